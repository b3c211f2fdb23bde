/*
 * Preference screen for the hidden settings XML, opened from the database test screen. It has no
 * title bar and uses the same menu background; the title request precedes super.onCreate.
 */
package org.galbetec.filler.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

import org.galbetec.filler.R;

public class FillerPreferencesHidden extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.andre_menu_fon);
		addPreferencesFromResource(R.xml.filler_preferences_hidden);
	}
}
