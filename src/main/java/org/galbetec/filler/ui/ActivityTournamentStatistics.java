/*
 * Shows a statistics layout with no title bar and closes when its OK button is pressed. The title
 * feature is requested before setContentView, because the framework rejects it afterwards.
 */
package org.galbetec.filler.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import org.galbetec.filler.R;

public class ActivityTournamentStatistics extends Activity {

	
	private Button buttonOk = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.nonused_turn_game_statistics);
		
		buttonOk = (Button)findViewById(R.id.okbutton);
		
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
