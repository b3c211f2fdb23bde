/*
 * Activity that, on creation, shows the test_bottom_tabs layout as its whole content and keeps no
 * state.
 */
package org.galbetec.filler.test;

import android.app.Activity;
import android.os.Bundle;

import org.galbetec.filler.R;

public class TestBottomTabs extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Shows test_bottom_tabs and nothing else.
		setContentView(R.layout.test_bottom_tabs);
	}
}
