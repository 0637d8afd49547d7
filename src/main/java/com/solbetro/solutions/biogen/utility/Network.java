/*
 * Reports true only when an active network exists and is connected; no active network gives false.
 * NETWORK_STATE carries no logic here.
 */
package com.solbetro.solutions.biogen.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state of the device.
 */
public class Network {
	public enum NETWORK_STATE {
		ONLINE, OFFLINE
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
