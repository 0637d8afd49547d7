// Stands in for the Google Analytics SDK class: a tracker, which the app only keeps.
package com.google.android.gms.analytics;

public class Tracker {
}
