// Stands in for the Crashlytics SDK class: reports go to the device log instead of a crash
// reporting service.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public class Crashlytics {

	private static final String TAG = "Crashlytics";

	public static void start(Context context) {
		Log.i(TAG, "started for " + context.getPackageName());
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "caught exception", throwable);
	}
}
