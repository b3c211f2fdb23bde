/*
 * Runs once per process start, before any activity: it initializes StaticGameRes, applies
 * preference defaults and creates the score database only if it is not already initialized.
 */
package org.galbetec.filler;

import android.app.Application;
import android.preference.PreferenceManager;

import org.galbetec.filler.db.DBGameWorker;
import org.galbetec.filler.res.StaticGameRes;

public class FillerApplication extends Application {
	
	private static final String TAG = "DEBUG_FILL_APP";	
	
	@Override
	public void onCreate() {

		super.onCreate();
		
		StaticGameRes.initializeStaticResources(this);
		
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.filler_preferences, false);
		// With readAgain true, the hidden defaults are re-read on every launch and fill in missing
		// keys without overwriting stored values. The visible set is applied only on the first
		// run.
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.filler_preferences_hidden, true);
		
		if(!DBGameWorker.isScoreDBInitialized(getApplicationContext())){
			DBGameWorker.initializeScoreDB(getApplicationContext(), true);
		}
		
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
