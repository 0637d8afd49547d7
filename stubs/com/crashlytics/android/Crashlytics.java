package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the Crashlytics SDK class: reports go to the device log instead of a crash
 * reporting service.
 */
public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void start(Context context) {
		Log.i(TAG, "started for " + context.getPackageName());
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "caught exception", throwable);
	}
}
