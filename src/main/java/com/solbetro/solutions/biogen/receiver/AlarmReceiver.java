/*
 * Turns a scheduled reminder alarm into a user notification. onReceive takes the Alarm parcel from
 * the "reminder" extra. checkShouldTrigger then filters medicine reminders against the medicine
 * stored in default shared preferences. sendNotification first moves the stored reminder to its
 * next occurrence, then posts a notification that opens MyDiaryActivity. The context field is set
 * at the top of onReceive and read later by updateDatabaseEntry and getTypeText, so those two work
 * only after onReceive has run.
 */
package com.solbetro.solutions.biogen.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.solbetro.solutions.biogen.DaoMaster;
import com.solbetro.solutions.biogen.DaoSession;
import com.solbetro.solutions.biogen.MyDiaryActivity;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.Reminder;
import com.solbetro.solutions.biogen.ReminderDao;
import com.solbetro.solutions.biogen.model.Alarm;
import com.solbetro.solutions.biogen.utility.AlarmUtility;
import com.solbetro.solutions.biogen.utility.AppData;

import java.util.Date;

import org.joda.time.LocalDate;

public class AlarmReceiver extends BroadcastReceiver {
	public static final String ALARM_ALERT_ACTION = "com.tehnicomsolutions.biogen.ALARM_ALERT";
	/**
	 * Set on each onReceive before any helper runs; updateDatabaseEntry and getTypeText read it
	 * instead of taking a parameter.
	 */
	Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// The key matches AlarmUtility.ARGS_REMINDER. A missing extra, or an Alarm without a
		// Reminder, ends the call with no notification and no database change.
		Alarm reminderAlarm = intent.getParcelableExtra("reminder");
		Log.d(AppData.LOG_TAG,"AlarmReceiver >> onReceive: time "+ reminderAlarm);
		if(reminderAlarm!=null && reminderAlarm.getReminder()!=null){
			if ( checkShouldTrigger(context, reminderAlarm.getReminder())) {
				sendNotification(context, reminderAlarm.getReminder());
			}
		}
	}
	
	private void sendNotification(Context context, Reminder reminder){
		// Move the stored reminder on to its next occurrence
		updateDatabaseEntry(reminder);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(context, MyDiaryActivity.class);

		// Put the reminder date into intent extra
		resultIntent.putExtra(AppData.INTENT_NOTIFICATION_KEY, reminder.getDate().getTime());
		
		// Create the PendingIntent
		Log.e(AppData.LOG_TAG, "reminder.getId() : " + reminder.getId());
		// The request code is the reminder id, as in AlarmUtility.addAlarm, so each notification
		// keeps its own date.
		PendingIntent contentIntent = PendingIntent.getActivity(context, (int) reminder.getId().longValue(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		// getTypeText returns an empty string for an unlisted type, which gives a title ending in
		// " - ".
		mBuilder.setContentTitle(reminder.getTitle()+" - "+getTypeText(reminder.getType()));
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.bigText(reminder.getDescription());
		mBuilder.setStyle(bigTextStyle);
		mBuilder.setContentText(reminder.getDescription());
		mBuilder.setAutoCancel(true);
		mBuilder.setDefaults(Notification.DEFAULT_SOUND);
		mBuilder.setVibrate(AppData.VIBRATE_PATTERN);
		mBuilder.setContentIntent(contentIntent);
		// Using the reminder id as the notification id means a later notification for the same
		// reminder replaces the earlier one instead of stacking. The int cast keeps only the low
		// 32 bits of the id.
		mNotificationManager.notify((int) reminder.getId().longValue(), mBuilder.build());
	}
	
	/**
	 * Moves the stored reminder rather than the alarm: it adds the repeat interval to the
	 * reminder's time and writes the reminder back. Example: a DAILY reminder at 08:00 gets its
	 * time plus 86,400,000 ms, which is 08:00 the next day, and its date becomes the start of that
	 * day through LocalDate in the default time zone. A repeat code with no matching constant
	 * falls back to NO_REPEAT. The database is opened for this one write and closed after
	 * insertOrReplace.
	 */
	private void updateDatabaseEntry(Reminder reminder){
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, AppData.DB_TABLE_NAME, null);
		SQLiteDatabase db = helper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(db);
		DaoSession daoSession = daoMaster.newSession();
		ReminderDao reminderDao = daoSession.getReminderDao();
		long alarmTimeMillis = reminder.getTime().getTime();
		AlarmUtility.ALARM_REPEAT alarmRepeat = AlarmUtility.ALARM_REPEAT.get(reminder.getRepeat());
		if(alarmRepeat == null) alarmRepeat = AlarmUtility.ALARM_REPEAT.NO_REPEAT;
		Date dateNext = new Date(alarmTimeMillis + AlarmUtility.getAlarmRepeatInterval(alarmRepeat));
		reminder.setTime(dateNext);
		reminder.setDate(new LocalDate(dateNext).toDate());
		reminderDao.insertOrReplace(reminder);
		db.close();
	}
	
	/**
	 * Only medicine reminders are filtered. A reminder of one of the five medicine types fires
	 * only when the stored current medicine code is that medicine alone or one of its combinations
	 * with FAMPYRA. Every other type falls through the switch and returns true. With nothing
	 * stored, the default is an empty string that matches no code, so all medicine reminders are
	 * held back. Example: a stored AVONEX_FAMPYRA lets TYPE_AVONEX and TYPE_FAMPYRA through but
	 * blocks TYPE_TYSABRI.
	 */
	private boolean checkShouldTrigger(Context context, Reminder reminder){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String allowed_drug = sp.getString(AppData.SP_KEY.CURRENT_MEDICINE.value(), "");
		Log.e(AppData.LOG_TAG,"AlarmReceiver >> sendNotification: name " + reminder.getTitle()+ " type " +reminder.getType()
		+ " allowed_drug "+ allowed_drug);
		switch (reminder.getType()) {
		case AppData.TYPE_TECFIDERA:
			if(allowed_drug.equals(AppData.TECFIDERA) 
					|| allowed_drug.equals(AppData.TECFIDERA_FAMPYRA)){
			}
			else{
				return false;
			}
			break;
		case AppData.TYPE_AVONEX:
			if(allowed_drug.equals(AppData.AVONEX) 
					|| allowed_drug.equals(AppData.AVONEX_FAMPYRA)){
			}
			else{
				return false;
			}
			break;
		case AppData.TYPE_TYSABRI:
			if(allowed_drug.equals(AppData.TYSABRI) 
					|| allowed_drug.equals(AppData.TYSABRI_FAMPYRA)){
			}
			else{
				return false;
			}
			break;
		case AppData.TYPE_FAMPYRA:
			if(allowed_drug.equals(AppData.FAMPYRA) 
					|| allowed_drug.equals(AppData.AVONEX_FAMPYRA)
					|| allowed_drug.equals(AppData.TYSABRI_FAMPYRA)
					|| allowed_drug.equals(AppData.TECFIDERA_FAMPYRA)
					|| allowed_drug.equals(AppData.PLEGRIDY_FAMPYRA)){
			}
			else{
				return false;
			}
			break;
		case AppData.TYPE_PLEGRIDY:
			if(allowed_drug.equals(AppData.PLEGRIDY) 
					|| allowed_drug.equals(AppData.PLEGRIDY_FAMPYRA)){
			}
			else{
				return false;
			}
			break;
		}
		return true;
	}
	/**
	 * Maps a reminder type to its localized label through the context field; a type not listed
	 * keeps the empty default.
	 */
	private String getTypeText(int type){
		String typeText = "";
		switch (type) {
		case AppData.TYPE_OTHER:
			typeText = context.getString(R.string.other);
			break;

		case AppData.TYPE_HOSPITAL_VISITT:
			typeText = context.getString(R.string.hospital_visit);
			break;

		case AppData.TYPE_PHYSIO_VISIT:
			typeText = context.getString(R.string.physio_visit);
			break;

		case AppData.TYPE_FILTER_PERSCRIPTION:
			typeText = context.getString(R.string.perscription);
			break;

		case AppData.TYPE_TECFIDERA:
			typeText = context.getString(R.string.tecfidera);
			break;

		case AppData.TYPE_FAMPYRA:
			typeText = context.getString(R.string.fampyra);
			break;

		case AppData.TYPE_AVONEX:
			typeText = context.getString(R.string.avonex);
			break;

		case AppData.TYPE_TYSABRI:
			typeText = context.getString(R.string.tysabri);
			break;

		case AppData.TYPE_PLEGRIDY:
			typeText = context.getString(R.string.plegridy);
			break;

		case AppData.TYPE_DOCTOR_VISIT:
			typeText = context.getString(R.string.doctor_visit);
			break;
		}
		return typeText;
	}
}
