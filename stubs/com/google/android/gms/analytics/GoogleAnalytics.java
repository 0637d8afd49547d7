// Stands in for the Google Analytics SDK class: one shared instance that hands out trackers and
// writes screen starts and stops to the device log instead of sending them.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static final String TAG = "GoogleAnalytics";
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * Each call returns a new tracker for the given tracker configuration resource.
	 */
	public Tracker newTracker(int configResId) {
		Log.d(TAG, "new tracker for resource 0x" + Integer.toHexString(configResId));
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		Log.d(TAG, "activity start " + activity.getClass().getSimpleName());
	}

	public void reportActivityStop(Activity activity) {
		Log.d(TAG, "activity stop " + activity.getClass().getSimpleName());
	}
}
