/*
 * Shows an expandable list backed by TestStackExpandAdapter in a window without a title bar.
 * Whenever one group expands, every other group is collapsed. onClick closes the screen when it
 * receives the view with the bottom button's id.
 */
package org.galbetec.filler.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupExpandListener;

import org.galbetec.filler.R;

public class TestStackedActivity extends Activity implements OnClickListener {

	private Button							b_bottom = null;
	private ExpandableListView				exListView = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView; Android rejects it
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_stacked_activity);
		
		b_bottom = (Button)findViewById(R.id.test_stacked_button0);
		exListView = (ExpandableListView) findViewById(R.id.test_stacked_ex_list);
		
		final TestStackExpandAdapter 			adapter = new TestStackExpandAdapter(this);
		exListView.setAdapter(adapter);
		// keep only one group expanded at a time
		exListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			public void onGroupExpand(int groupPosition) {
				// The group count is read again on each expand, and every group other than the one
				// just opened is collapsed.
				int				ng = adapter.getGroupCount();
				
				for(int i=0; i<ng; i++)
					if(i!=groupPosition)
						exListView.collapseGroup(i);
			}});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish() ends this screen and returns to the activity that started it.
		case R.id.test_stacked_button0:
			finish();
			break;
		}
	}

}
