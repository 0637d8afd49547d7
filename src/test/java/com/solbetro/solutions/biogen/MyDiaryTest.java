/*
 * Drives the diary screen, always reached through Flow.menu. It covers the day strip and the
 * feeling faces, the reminder form and list, alarms through the shadow AlarmManager,
 * notifications, the boot receiver that sets alarms again, a database upgrade, a rotation and the
 * mail share. Private helpers fill the reminder form through its dialogs, pick dialog items and
 * read the list's titles, and every tap is followed by looper idle time. Diary rows and reminders
 * outlive an activity instance within a test, and several tests rely on this by reopening the
 * screen. Expected dates are all derived from TODAY.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.solbetro.solutions.biogen.fancycoverflow.FancyCoverFlow;
import com.solbetro.solutions.biogen.receiver.BootReceiver;
import com.solbetro.solutions.biogen.service.AlarmBootService;
import com.solbetro.solutions.biogen.utility.AppData;

import java.io.File;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.solbetro.solutions.biogen.Flow.click;
import static com.solbetro.solutions.biogen.Flow.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My diary: feelings and notes per day, reminders, their alarms and their mail. */
@RunWith(RobolectricTestRunner.class)
public class MyDiaryTest {

    private static final LocalDate TODAY = LocalDate.now();

    @Test
    public void diaryKeepsFeelingsAndNotesPerDay() throws Exception {
        MenuActivity menu = Flow.menu("DKD1001");
        ActivityController<MyDiaryActivity> c = diary(menu);
        MyDiaryActivity a = c.get();
        // Zero-based index of a day that is not today: index 1 (the 2nd) when today is the 1st,
        // otherwise index 0 (the 1st). For example, on the 15th it is 0.
        int other = TODAY.getDayOfMonth() == 1 ? 1 : 0;
        // The strip has one item per day of the current month, for example 28 in a February
        // outside a leap year.
        assertEquals(TODAY.dayOfMonth().getMaximumValue(), a.adapter.getCount());
        assertEquals(TODAY.toDate(), a.adapter.getSelectedItem().getLocalDate().toDate());
        String month = text(a, R.id.tvMonth);
        // Going one month forward and one back must bring back the same month title.
        click(a, R.id.icCalNext);
        assertEquals(TODAY.plusMonths(1).dayOfMonth().getMaximumValue(), a.adapter.getCount());
        click(a, R.id.icCalPrev);
        assertEquals(month, text(a, R.id.tvMonth));

        click(a, R.id.tvHumor);
        // For a day with no entry, the faces open on position 2.
        FancyCoverFlow faces = faces(a);
        assertEquals(2, faces.getSelectedItemPosition());
        faces.setSelection(4); // the swipe
        faces.performItemClick(null, 3, 3); // a face off centre is not chosen
        assertEquals(View.VISIBLE, a.findViewById(R.id.llDiaryFeelingSelector).getVisibility());
        // Clicking the face that is centred, at position 4, chooses it and closes the selector.
        faces.performItemClick(faces.getSelectedView(), 4, 4);
        type(a, R.id.edSummary, "Tired");
        // Tapping another day saves the open day, shown by the toast, and clears the summary for
        // the day just selected.
        tap(a, other);
        assertEquals(a.getString(R.string.diary_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a, R.id.edSummary));
        // The summary for the other day is typed but not confirmed; the reopened screen still
        // shows it, so tearing the activity down saves the open entry.
        type(a, R.id.edSummary, "Calm");
        c.pause().stop().destroy();

        // A new activity reads everything back from storage: today keeps the summary and face 4,
        // and the other day keeps its own summary.
        a = diary(menu).get();
        assertEquals("Tired", text(a, R.id.edSummary));
        click(a, R.id.tvHumor);
        assertEquals(4, faces(a).getSelectedItemPosition());
        tap(a, other);
        assertEquals("Calm", text(a, R.id.edSummary));
    }

    @Test
    public void remindersAreAddedListedEditedAndDeleted() throws Exception {
        MyDiaryActivity a = diary(Flow.menu("DKD1001")).get();
        // A day of this month other than today: the 2nd when today is the 1st, otherwise the 1st;
        // tap takes a zero-based index, hence the minus one.
        LocalDate day = TODAY.withDayOfMonth(TODAY.getDayOfMonth() == 1 ? 2 : 1);
        tap(a, day.getDayOfMonth() - 1); // the day chosen on the diary tab lists its reminders
        reminderTab(a);
        add(a, 1, "Dr. Hansen", day, 10, 1); // Doctor visit, daily
        add(a, 3, "Physio", day, 9, 2);      // Physiotherapy, weekly
        // Both reminders are listed because their date is the day tapped on the diary tab.
        assertEquals("Dr. Hansen,Physio,", titles(a));
        ShadowAlarmManager am = shadowOf(a.getSystemService(AlarmManager.class));
        // Clicking row 0 opens the form filled with that reminder's fields.
        list(a).performItemClick(null, 0, 0);
        assertEquals("Doctor visit", text(a, R.id.edType));
        type(a, R.id.edTitle, "Dr. Jensen");
        click(a, R.id.llAlarmEnabled); // unticked
        click(a, R.id.llSaveReminder);
        assertEquals("Dr. Jensen,Physio,", titles(a));
        // Turning the alarm off on save cancels that reminder's alarm, leaving only the weekly
        // one.
        assertEquals(1, am.getScheduledAlarms().size());

        list(a).performItemClick(null, 1, 1);
        // Delete asks first: the list stays the same until the dialog's positive button is
        // clicked, and the reminder's alarm is removed with it.
        click(a, R.id.llDeleteReminder);
        assertEquals("Dr. Jensen,Physio,", titles(a));
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle(500);
        assertEquals("Dr. Jensen,", titles(a));
        assertEquals(0, am.getScheduledAlarms().size());
    }

    @Test
    public void alarmsAreScheduledFiredAndSetAgainAfterBoot() throws Exception {
        MyDiaryActivity a = reminders(Flow.menu("DKD1001"));
        add(a, 3, "Physio", TODAY, 21, 2); // weekly alarm
        add(a, 2, "Scan", TODAY, 8, -1);   // Hospital visit, no alarm
        ShadowAlarmManager am = shadowOf(a.getSystemService(AlarmManager.class));
        // Only the reminder whose alarm was turned on is scheduled.
        assertEquals(1, am.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm physio = am.getScheduledAlarms().get(0);
        // The trigger is the reminder's date at 21:00 local time, with a repeat interval of seven
        // days.
        assertEquals(TODAY.toDateTime(new LocalTime(21, 0)).getMillis(), physio.getTriggerAtMs());
        assertEquals(7 * AlarmManager.INTERVAL_DAY, physio.getIntervalMs());
        // Each row's toggle adds or cancels that reminder's alarm: turning on the second row gives
        // two, and turning the first row off and on again ends with two.
        list(a).getChildAt(1).findViewById(R.id.icAlarmToggle).performClick();
        assertEquals(2, am.getScheduledAlarms().size());
        list(a).getChildAt(0).findViewById(R.id.icAlarmToggle).performClick();
        assertEquals(1, am.getScheduledAlarms().size());
        list(a).getChildAt(0).findViewById(R.id.icAlarmToggle).performClick();

        physio.operation.send();
        idle(500);
        Notification n = notifications(a).getAllNotifications().get(0);
        // The notification title is the reminder title and its type name, joined by a dash.
        assertEquals("Physio - Physiotherapy", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        for (ShadowAlarmManager.ScheduledAlarm s : am.getScheduledAlarms()) {
            if (s.getTriggerAtMs() != physio.getTriggerAtMs()) s.operation.send(); // Scan, today
        }
        idle(500);
        MyDiaryActivity b = Robolectric.buildActivity(MyDiaryActivity.class,
                shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        idle(500);
        // After both alarms fired, the list holds only the weekly reminder, now dated one week
        // later, and the one-off reminder is gone.
        assertEquals("Physio,", titles(b));
        assertEquals(TODAY.plusWeeks(1).toDate(), ((Reminder) list(b).getAdapter().getItem(0)).getDate());

        for (ShadowAlarmManager.ScheduledAlarm s : am.getScheduledAlarms()) {
            a.getSystemService(AlarmManager.class).cancel(s.operation); // the reboot
        }
        assertEquals(0, am.getScheduledAlarms().size());
        // setClass makes the broadcast explicit, so it reaches BootReceiver.
        a.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(a, BootReceiver.class));
        idle(500);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmBootService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the service is built from the
        // recorded intent; the loop then waits up to 100 × 20 ms = 2 s of real time for both
        // alarms to appear.
        Robolectric.buildIntentService(AlarmBootService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < 100 && am.getScheduledAlarms().size() < 2; i++) Thread.sleep(20);
        assertEquals(2, am.getScheduledAlarms().size());
    }

    @Test
    public void alarmOfAnotherOrNoCodesMedicineShowsNothing() throws Exception {
        // The UnlockActivity is kept so that its change-medicine entry can be used after the alarm
        // is set.
        UnlockActivity u = Flow.unlock("DKD1001");
        click(u, R.id.llUnlock);
        MyDiaryActivity a = reminders(Flow.next(MenuActivity.class));
        add(a, 5, "Injection", TODAY, 20, 1); // Avonex, daily
        PendingIntent alarm = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms().get(0).operation;
        click(u, R.id.tvChangeMedicine);
        // Entering another code changes the current medicine before the alarm fires.
        Flow.enterCode(Flow.next(HomeActivity.class), "DKD2001");
        // The alarm belongs to a medicine that is no longer current, so firing it posts no
        // notification.
        alarm.send();
        idle(500);
        assertEquals(0, notifications(a).getAllNotifications().size());
        // Removing the stored current medicine covers the case where no code is set at all.
        PreferenceManager.getDefaultSharedPreferences(a).edit().remove(AppData.SP_KEY.CURRENT_MEDICINE.value()).commit();
        alarm.send();
        idle(500);
        assertEquals(0, notifications(a).getAllNotifications().size());
    }

    @Test
    public void diaryOfTheLastVersionStaysAfterAnUpdate() throws Exception {
        // Builds the database file the app will open: all current tables, one diary row for today,
        // and a version one below SCHEMA_VERSION, so opening the diary runs the upgrade, which
        // must keep the row.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("biogen");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        DaoMaster.createAllTables(old, false);
        new DaoMaster(old).newSession().getDiaryDao().insert(new Diary(TODAY.toDate(), "Tired", "", 2, 2, 2, 2, 2, 2));
        old.setVersion(DaoMaster.SCHEMA_VERSION - 1);
        old.close();
        assertEquals("Tired", text(diary(Flow.menu("DKD1001")).get(), R.id.edSummary));
    }

    @Test
    public void chosenDateStaysThroughARotation() throws Exception {
        ActivityController<MyDiaryActivity> c = diary(Flow.menu("DKD1001"));
        MyDiaryActivity a = reminderTab(c.get());
        click(a, R.id.imgAdd);
        // updateDate takes a zero-based month, so 0 is January, while LocalDate numbers January as
        // 1.
        click(a, R.id.edDateTime);
        ((DatePicker) dateDialog(a).findViewById(R.id.datePicker)).updateDate(2030, 0, 15);
        // recreate restores the date_dialog fragment with the picked date, so Done on the new
        // instance writes that date into the field.
        a = c.recreate().get();
        dateDialog(a).getButton(BUTTON_POSITIVE).performClick();
        idle(500);
        // Formatted as the field shows it, MMM dd, yyyy in the Danish locale from AppData.
        assertTrue(text(a, R.id.edDateTime).contains(new LocalDate(2030, 1, 15).toString("MMM dd, yyyy", AppData.LOCALE_DANISH)));
    }

    @Test
    public void checkedRemindersAreMailedToCheckedRecipients() throws Exception {
        MenuActivity menu = Flow.menu("DKD1001");
        click(menu, R.id.tvPatientInfoCard);
        PatientInfoActivity p = Flow.next(PatientInfoActivity.class);
        // The patient's name and mail address saved on the info card become the only recipient and
        // appear in the body.
        click(p, R.id.ll_text_pack);
        type(p, R.id.edPatientName, "Ida Holm");
        type(p, R.id.edPatientEmail, "ida@example.com");
        click(p, R.id.llSavePatient);

        MyDiaryActivity a = reminders(menu);
        add(a, 3, "Physio", TODAY, 15, -1);
        add(a, 2, "Scan", TODAY, 8, -1);
        add(a, 0, "Unsent", TODAY, 9, -1);
        // Rows 0 and 1 are ticked and the third reminder is not, so it must stay out of the mail.
        list(a).getChildAt(0).findViewById(R.id.checkbox).performClick();
        list(a).getChildAt(1).findViewById(R.id.checkbox).performClick();
        click(a, R.id.imgSend);
        ListView to = (ListView) a.findViewById(R.id.doctorClinicList);
        assertEquals(1, to.getAdapter().getCount());
        to.getChildAt(0).findViewById(R.id.cbClinicName).performClick();
        click(a, R.id.llSendReminderButton);

        // The app starts a chooser around the ACTION_SEND, and shared unwraps it.
        Intent send = shared();
        assertArrayEquals(new String[] {"ida@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Ida Holm") && body.contains("Avonex") && !body.contains("Unsent"));
        // The reminder at 08:00 comes before the one at 15:00 even though it was added later, so
        // the body is ordered by time and not by when reminders were added.
        assertTrue(body, body.indexOf("Scan") < body.indexOf("Physio"));
    }

    @Test
    public void saveRefusesAnIncompleteReminderAndShareWithoutRecipientsOpensAtOnce() throws Exception {
        MyDiaryActivity a = reminders(Flow.menu("DKD1001"));
        click(a, R.id.imgAdd);
        // Each incomplete save is refused with its own toast, checked in the order type, date,
        // title, then repeat once the alarm is on.
        save(a, R.string.reminder_type_not_selected);
        click(a, R.id.edType);
        pick(0);
        save(a, R.string.date_not_selected);
        setTime(a, TODAY, 12);
        save(a, R.string.title_not_selected);
        type(a, R.id.edTitle, "Check-up");
        click(a, R.id.llAlarmEnabled);
        save(a, R.string.alarm_repeat_not_selected);
        assertEquals("", titles(a));
        // Choosing a type again after a date was set replaces that date with the type's default
        // date.
        click(a, R.id.edType);
        pick(4); // Prescription renewal: 11 months on
        assertTrue(text(a, R.id.edDateTime).contains(
                TODAY.plusMonths(11).toString("MMM dd, yyyy", AppData.LOCALE_DANISH)));

        // With nothing ticked, one tap on send starts the chooser straight away, without the
        // recipient list.
        click(a, R.id.imgSend);
        assertNull(shared().getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void filterAndSearchNarrowTheList() throws Exception {
        MenuActivity menu = Flow.menu("DKD1001");
        MyDiaryActivity a = reminders(menu);
        add(a, 3, "Physio", TODAY, 10, -1);
        add(a, 2, "Scan", TODAY, 11, -1);
        // Three days back is outside today's list but inside last week's.
        add(a, 2, "Earlier scan", TODAY.minusDays(3), 9, -1);
        assertEquals("Physio,Scan,", titles(a));

        click(a, R.id.imgFilter);
        click(a, R.id.rbLastWeek);
        click(a, R.id.cbPhysioVisit);
        assertEquals("Physio,Scan,", titles(a)); // narrowed only when it closes
        click(a, R.id.btnCloseRemFilterMenu);
        idle(1000);
        // Once the filter is closed, last week's reminders show without the physiotherapy one, so
        // the checkbox click took that type out of the filter.
        assertEquals("Scan,Earlier scan,", titles(a));

        // A new diary instance keeps the filter, so it is stored beyond the activity.
        a = reminders(menu);
        assertEquals("Scan,Earlier scan,", titles(a));
        click(a, R.id.imgSearch);
        // The search ignores case, so a lower-case word matches a capitalised title.
        type(a, R.id.edSearch, "earlier");
        assertEquals("Earlier scan,", titles(a));
        // Every description is the title plus " note", so this text matches both scans through
        // their descriptions.
        type(a, R.id.edSearch, "Scan note"); // the descriptions
        assertEquals("Scan,Earlier scan,", titles(a));
    }

    private static ActivityController<MyDiaryActivity> diary(MenuActivity menu) {
        click(menu, R.id.tvMyDiary);
        // The activity is built by hand from the started intent, unlike Flow.next, so the
        // controller is returned for pause, stop, destroy and recreate.
        ActivityController<MyDiaryActivity> c = Robolectric.buildActivity(MyDiaryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle(500);
        return c;
    }

    /** My diary on the reminder tab. */
    private static MyDiaryActivity reminders(MenuActivity menu) {
        return reminderTab(diary(menu).get());
    }

    private static MyDiaryActivity reminderTab(MyDiaryActivity a) {
        ((ViewGroup) a.findViewById(R.id.tabContainer)).getChildAt(1).performClick();
        idle(500);
        return a;
    }

    /** Adds a reminder through the form; repeat -1 leaves the alarm off. */
    private static void add(MyDiaryActivity a, int type, String title, LocalDate day, int hour, int repeat) {
        // type and repeat are item indexes in the dialogs that the type and repeat fields open;
        // the description is the title plus " note", which the search test relies on; save expects
        // the reminder_added toast, so a refused form fails here.
        click(a, R.id.imgAdd);
        click(a, R.id.edType);
        pick(type);
        setTime(a, day, hour);
        type(a, R.id.edTitle, title);
        type(a, R.id.edDescription, title + " note");
        if (repeat >= 0) {
            click(a, R.id.llAlarmEnabled);
            click(a, R.id.edRepeat);
            pick(repeat);
        }
        save(a, R.string.reminder_added);
    }

    /** Moves the date and time sliders and taps Done. */
    private static void setTime(MyDiaryActivity a, LocalDate day, int hour) {
        click(a, R.id.edDateTime);
        AlertDialog d = dateDialog(a);
        ((DatePicker) d.findViewById(R.id.datePicker)).updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        TimePicker time = (TimePicker) d.findViewById(R.id.timePicker);
        time.setHour(hour);
        time.setMinute(0);
        d.getButton(BUTTON_POSITIVE).performClick();
        idle(500);
    }

    private static AlertDialog dateDialog(MyDiaryActivity a) {
        // The pickers live in a DialogFragment tagged date_dialog, looked up through the support
        // fragment manager, so the lookup also finds it after recreation.
        return (AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("date_dialog")).getDialog();
    }

    private static void save(MyDiaryActivity a, int toast) {
        click(a, R.id.llSaveReminder);
        // Every save shows a toast, whether it succeeds or is refused, so the expected string
        // tells which path was taken.
        assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static void pick(int item) {
        // Clicks an item of the most recent alert dialog, which is the list that the tapped field
        // opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle(500);
    }

    /** The ACTION_SEND inside the chooser that the app started. */
    private static Intent shared() {
        // The started activity is a chooser whose EXTRA_INTENT holds the actual share intent.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    private static ShadowNotificationManager notifications(Activity a) {
        return shadowOf(a.getSystemService(NotificationManager.class));
    }

    private static FancyCoverFlow faces(MyDiaryActivity a) {
        return (FancyCoverFlow) a.findViewById(R.id.fancyCoverFlow);
    }

    private static ListView list(MyDiaryActivity a) {
        return (ListView) a.findViewById(R.id.alarmList);
    }

    private static String titles(MyDiaryActivity a) {
        Adapter adapter = list(a).getAdapter();
        String titles = "";
        // Each title is followed by a comma, for example "Physio,Scan,", and an empty list gives
        // "".
        for (int i = 0; i < adapter.getCount(); i++) titles += ((Reminder) adapter.getItem(i)).getTitle() + ",";
        return titles;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // android.widget.TextView is imported here, so this reads EditTexts and the app's own
        // TextView subclass alike.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a day of the shown month in the strip. */
    private static void tap(MyDiaryActivity a, int day) {
        // Calls the activity's item-click handler directly, with position and id both set to the
        // zero-based day, instead of dispatching a touch on the strip.
        a.onItemClick(a.list, null, day, day);
        idle(500);
    }
}
