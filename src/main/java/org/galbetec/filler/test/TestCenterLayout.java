/*
 * Displays the test_centre_layout resource and adds no behaviour of its own.
 */
package org.galbetec.filler.test;

import android.app.Activity;
import android.os.Bundle;

import org.galbetec.filler.R;

public class TestCenterLayout extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_centre_layout);
	}
}
