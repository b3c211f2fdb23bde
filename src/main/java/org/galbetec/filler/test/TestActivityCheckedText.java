/*
 * Exercises a CheckedTextView: each press of the push button reads the box's checked state, forces
 * it checked, and appends the states before and after to a text view.
 */
package org.galbetec.filler.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.TextView;

import org.galbetec.filler.R;

public class TestActivityCheckedText extends Activity implements View.OnClickListener{
	private Button push=null;
	private TextView text=null;
	private CheckedTextView chk=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_text_view_checked);
		
		push=(Button)findViewById(R.id.test_button_push);
		text=(TextView)findViewById(R.id.test_text);
		chk=(CheckedTextView)findViewById(R.id.test_text_chk);
		push.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.test_button_push:{
				String txt= ""+chk.isChecked();
				// Because the box is always set to true, every press after the first appends "true
				// -> true".
				chk.setChecked(true);
				text.append((txt+=" -> "+chk.isChecked())+"\n\n");
			}break;
		}
	}
	
}
