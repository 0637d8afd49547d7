package com.google.android.gms.analytics;

/**
 * Stands in for the Google Analytics SDK class: a tracker built from one configuration resource.
 */
public class Tracker {

	private final int configResId;

	Tracker(int configResId) {
		this.configResId = configResId;
	}
}
