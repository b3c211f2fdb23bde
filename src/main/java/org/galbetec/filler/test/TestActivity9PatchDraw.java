/*
 * Starts an activity with the title bar removed and sets no content view, so its window stays
 * empty.
 */
package org.galbetec.filler.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class TestActivity9PatchDraw extends Activity {
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
