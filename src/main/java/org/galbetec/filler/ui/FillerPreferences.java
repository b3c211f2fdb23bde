/*
 * Preference screen built from the filler_preferences XML, shown with no title bar over the menu
 * background. The no-title request comes before super.onCreate, so it takes effect before any
 * content is set.
 */
package org.galbetec.filler.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import org.galbetec.filler.R;

public class FillerPreferences extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	getWindow().setBackgroundDrawableResource(R.drawable.andre_menu_fon);
        addPreferencesFromResource(R.xml.filler_preferences);
    }
}
