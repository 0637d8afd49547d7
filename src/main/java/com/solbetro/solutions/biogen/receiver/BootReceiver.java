/*
 * Starts AlarmBootService whenever this receiver gets a broadcast; it never checks the intent's
 * action, so any broadcast routed here has the same effect.
 */
package com.solbetro.solutions.biogen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solbetro.solutions.biogen.service.AlarmBootService;

/**
 * Receive a broadcast to start {@link AlarmBootService}
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent myIntent = new Intent(context, AlarmBootService.class);
		context.startService(myIntent);

	}
}
