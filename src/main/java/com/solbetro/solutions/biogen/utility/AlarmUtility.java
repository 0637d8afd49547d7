/*
 * Schedules and cancels the AlarmManager alarms that deliver reminders to AlarmReceiver. Each
 * alarm is a broadcast PendingIntent keyed by the reminder id, carrying an Alarm parcel under
 * ARGS_REMINDER. The stored repeat code chooses between a one-shot and a repeating alarm.
 * getAlarmRepeatInterval supplies the period, which AlarmReceiver also uses to move the stored
 * reminder forward.
 */
package com.solbetro.solutions.biogen.utility;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbetro.solutions.biogen.Reminder;
import com.solbetro.solutions.biogen.model.Alarm;
import com.solbetro.solutions.biogen.receiver.AlarmReceiver;

import java.util.HashMap;
import java.util.Map;

public class AlarmUtility {
	public static final String ARGS_REMINDER = "reminder";
	public enum ALARM_REPEAT {
		NO_REPEAT(0), DAILY(1), WEEKLY(2), TWO_WEEKLY(3), MONTHLY(4), YEARLY(5);

		/**
		 * Maps the stored integer repeat codes to constants. get returns null for an unknown code,
		 * and both callers in this document treat that as NO_REPEAT.
		 */
		private static final Map<Integer, ALARM_REPEAT> lookup = new HashMap<Integer, AlarmUtility.ALARM_REPEAT>();
		static {
			for (ALARM_REPEAT d : values())
				lookup.put(d.value(), d);
		}
		private final int mValue;
		private ALARM_REPEAT(int value) {
			mValue = value;
		}
		public int value() {
			return mValue;
		}
		public static ALARM_REPEAT get(int code) {
			return lookup.get(code);
		}
	}

	public static void addAlarm(Context context, Reminder reminder) {
		// get the AlarmManager instance
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// create a PendingIntent that will perform a
		// broadcast
		Intent intent = new Intent(context, AlarmReceiver.class);
		Alarm alarm= new Alarm(reminder);
		intent.putExtra(ARGS_REMINDER, alarm);
		// Reusing the reminder id as the request code with FLAG_UPDATE_CURRENT means a second call
		// for the same reminder refreshes the extra. AlarmManager then replaces the earlier alarm
		// held by that PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,(int) reminder.getId().longValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		ALARM_REPEAT alarmRepeat = ALARM_REPEAT.get(reminder.getRepeat());
		if(alarmRepeat == null) alarmRepeat = ALARM_REPEAT.NO_REPEAT;
		if (alarmRepeat == ALARM_REPEAT.NO_REPEAT) {
			am.set(AlarmManager.RTC_WAKEUP, reminder.getTime().getTime(),pendingIntent);
		} else {
			am.setRepeating(AlarmManager.RTC_WAKEUP,reminder.getTime().getTime(),getAlarmRepeatInterval(alarmRepeat), pendingIntent);
		}
		Log.d(AppData.LOG_TAG,"AlarmUtility >> addAlarm: time "+reminder.getTime().toString());
	}

	public static void cancelAlarm(Context context, Reminder reminder) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// PendingIntent matching ignores extras, so an intent for the same receiver and request
		// code finds the alarm set by addAlarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int) reminder.getId().longValue(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		intent.putExtra(ARGS_REMINDER, new Alarm(reminder));
		am.cancel(pendingIntent);

	}

	/**
	 * Returns fixed periods in milliseconds: MONTHLY is always 30 days and YEARLY 365 days. For
	 * example, 30 × 86,400,000 = 2,592,000,000 ms, which fits because INTERVAL_DAY is a long.
	 * NO_REPEAT gives -1, which addAlarm never passes to setRepeating.
	 */
	public static long getAlarmRepeatInterval(ALARM_REPEAT alarmRepeat) {
		switch (alarmRepeat) {
		case NO_REPEAT:
			return -1;
		case DAILY:
			return AlarmManager.INTERVAL_DAY;
		case WEEKLY:
			return 7 * AlarmManager.INTERVAL_DAY;
		case TWO_WEEKLY:
			return 14 * AlarmManager.INTERVAL_DAY;
		case MONTHLY:
			return 30 * AlarmManager.INTERVAL_DAY;
		case YEARLY:
			return 365 * AlarmManager.INTERVAL_DAY;
		default:
			throw new IllegalArgumentException("'alarmRepeat must be one of the following constants: NO_REPEAT, DAILY, WEEKLY, TWO_WEEKLY, MONTHLY, YEARLY'");
		}
	}
}
