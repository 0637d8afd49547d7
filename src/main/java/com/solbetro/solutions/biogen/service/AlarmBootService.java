/*
 * Runs once per start intent on the service's worker thread, reading the enabled reminders in one
 * query and handing each to AlarmUtility.
 */
package com.solbetro.solutions.biogen.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.solbetro.solutions.biogen.DaoMaster;
import com.solbetro.solutions.biogen.Reminder;
import com.solbetro.solutions.biogen.ReminderDao;
import com.solbetro.solutions.biogen.utility.AlarmUtility;
import com.solbetro.solutions.biogen.utility.AppData;

import java.util.List;

/**
 * Started by BootReceiver. Alarms do not survive a reboot, so every stored reminder with its alarm
 * on is scheduled again. The work runs off the main thread and the service stops itself after.
 */
public class AlarmBootService extends IntentService {

	public AlarmBootService() {
		super("AlarmBootService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		SQLiteDatabase db = new DaoMaster.DevOpenHelper(this, AppData.DB_TABLE_NAME, null).getWritableDatabase();
		// The query reads every matching row into memory at once, so the loop needs no open
		// cursor.
		List<Reminder> reminders = new DaoMaster(db).newSession().getReminderDao().queryBuilder()
				.where(ReminderDao.Properties.Is_enabled.eq(true)).list();
		for (Reminder reminder : reminders) {
			AlarmUtility.addAlarm(this, reminder);
		}
		// Closing comes after the loop, so every addAlarm call has run before the database is
		// released.
		db.close();
	}
}
