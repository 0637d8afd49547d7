/*
 * Robolectric tests that run the app from start-up through code entry, the unlock screen and its
 * menus, checking the screens shown, the default shared preferences and the DaoMaster "biogen"
 * database. Each test seeds what it needs first, often an old-app database through oldApp(), then
 * starts the app with Start.boot() or a Flow helper and drives the screens with Flow. Results are
 * read back through small helpers: dao() opens a fresh session for every query, pref() reads raw
 * stored values and unlocked() takes the next unlock screen. Seeding has to come before the boot,
 * since the import is checked as happening only once.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.obsolete.database.A_DatabaseHelper;
import com.solbetro.solutions.biogen.utility.AlarmUtility.ALARM_REPEAT;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.AppData.SP_KEY;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartAndUnlockTest {

    /**
     * JUnit makes a new instance for each test, so both fields are read from the application
     * Robolectric set up for that test; the cast fails unless that application is a MainApp.
     */
    private final MainApp app = (MainApp) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** The old app's database with DKD4001 (drug _id 6) unlocked and events of type, state, interval, title. */
    private SQLiteDatabase oldApp(Object... e) {
        SQLiteDatabase old = new A_DatabaseHelper(app).getWritableDatabase();
        old.execSQL("insert into drugs_list (_id, drug_name) values (?,?)", new Object[]{6, "Tecfidera"});
        // The arguments are taken four at a time as one event row, so oldApp("DOCTOR VISIT", 0,
        // 365, "b") inserts one row with i = 0 only; a count that isn't a multiple of four throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < e.length; i += 4) {
            // Every row gets the same timestamp and drugId, so tests tell the events apart only by
            // the values passed, and reminders() sorts them by title.
            old.execSQL("insert into calendar_events_table (type, reminder_state, reminder_interval, title, iso8601date, drugId)"
                    + " values (?,?,?,?,?,?)", new Object[]{e[i], e[i + 1], e[i + 2], e[i + 3], "2015-03-04 10:30", 5});
        }
        return old;
    }

    private DaoSession dao() {
        // A new open helper on each call means every query sees what the app has written so far,
        // not a session kept from earlier.
        return new DaoMaster(new DaoMaster.DevOpenHelper(app, "biogen", null).getWritableDatabase()).newSession();
    }

    private List<Reminder> reminders() {
        // Sorting by title makes list indexes follow the titles given to oldApp: with titles "a"
        // and "b", get(0) is the first event passed and get(1) the second.
        return dao().getReminderDao().queryBuilder().orderAsc(ReminderDao.Properties.Title).list();
    }

    private String s(int id) {
        return app.getString(id);
    }

    private Object pref(SP_KEY key) {
        // getAll() returns the stored objects, so a Boolean compares with assertEquals(true, ...)
        // and a key never written gives null instead of a default.
        return prefs.getAll().get(key.value());
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The drug name on the unlock screen that the app opened. */
    private String unlocked() {
        // Relies on Flow.next to hand over the UnlockActivity the app started, so the app must
        // have opened that screen before this is called.
        return text(Flow.next(UnlockActivity.class), R.id.tvUnlockedDrugName);
    }

    private int tab(Activity activity) {
        // The tab's background must be a ColorDrawable; any other drawable throws
        // ClassCastException here.
        return ((ColorDrawable) activity.findViewById(R.id.tab).getBackground()).getColor();
    }

    /** Checks the links menu's visibility and the dim over the screen. */
    private void assertMenu(Activity activity, int visibility, int dim) {
        assertEquals(visibility, activity.findViewById(R.id.llLinksMenu).getVisibility());
        // The dim is the foreground alpha of the FrameLayout; the tests expect 150 with the menu
        // open and 0 with it closed.
        assertEquals(dim, ((FrameLayout) activity.findViewById(R.id.dim)).getForeground().getAlpha());
    }

    @Test
    public void startShowsSplashThenCodeEntryThenUnlockScreenAndLogsCrashes() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the splash to finish itself, for at most 200 rounds of Flow.idle(50) plus a
        // real 20 ms sleep that lets background threads progress; if it never finishes, the loop
        // just ends and the next step fails.
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Flow.idle(50);
            Thread.sleep(20);
        }
        // The unlock screen opened by code DKD1001 is taken and dropped, so that the one opened
        // after the second boot is the one read.
        Flow.enterCode(Flow.next(HomeActivity.class), "DKD1001");
        Flow.next(UnlockActivity.class);
        // Booting again must go straight to the unlock screen for the code already entered, which
        // shows Avonex.
        Start.boot();
        assertEquals(s(R.string.avonex), unlocked());

        // nanoTime makes the mark unique, so a log left from an earlier run can't pass the check.
        String mark = "crash " + System.nanoTime();
        // Throwing on its own thread sends the exception to the default uncaught-exception handler
        // instead of failing the test; join() returns only after that thread, and so the handler
        // on it, has finished.
        Thread crash = new Thread(() -> { throw new IllegalStateException(mark); });
        crash.start();
        crash.join();
        boolean logged = false;
        // listFiles() gives null when the folder is missing, which throws here; every file is
        // deleted after reading so later tests start without logs, and logged stays true once any
        // file holds the mark.
        for (File log : new File(AppData.CACHE_FULL_PATH).listFiles()) {
            logged |= new String(Files.readAllBytes(log.toPath())).contains(mark);
            log.delete();
        }
        assertTrue(logged);
    }

    @Test
    public void oldAppDataIsImportedOnce() throws Exception {
        // The pill "a" is enabled with interval 31 and the visit "b" disabled with interval 365;
        // the checks below expect 31 to become MONTHLY, 365 YEARLY, and state 1 or 0 to become
        // enabled or not.
        SQLiteDatabase old = oldApp("DOSING REMINDER TECFIDERA (DIMETHYLFUMARAT)", 1, 31, "a",
                "DOCTOR VISIT", 0, 365, "b");
        old.execSQL("insert into hospital_list (_id, name) values (?,?)", new Object[]{7, "Rigshospitalet"});
        // The doctor and the nurse both belong to hospital 7, and the count below expects both to
        // become doctors of clinic 7.
        old.execSQL("insert into doctor_list (name, hospitalId) values (?,?)", new Object[]{"Dr. Hansen", 7});
        old.execSQL("insert into nurse_list (name, hospitalId) values (?,?)", new Object[]{"Sister Jensen", 7});
        old.execSQL("insert into patient_info_list (name, email) values (?,?)", new Object[]{"Ole", "ole@example.dk"});
        // The old app's own preferences file holds the attack filter as false, which the import
        // must carry over, while the doctor-visit filter, absent here, is expected to come out
        // true.
        app.getSharedPreferences("BIOGEN_SHARED_PREFERENCES", 0).edit().putBoolean("chBoxAttak", false).commit();

        Start.boot();
        assertEquals(s(R.string.tecfidera), unlocked());
        assertEquals("DKD4001", pref(SP_KEY.CURRENT_MEDICINE));
        assertEquals(s(R.string.tecfidera), dao().getMedicineDao().loadAll().get(0).getName());
        List<Reminder> reminders = reminders();
        Reminder pill = reminders.get(0), visit = reminders.get(1);
        assertEquals(ALARM_REPEAT.MONTHLY, ALARM_REPEAT.get(pill.getRepeat()));
        assertEquals(ALARM_REPEAT.YEARLY, ALARM_REPEAT.get(visit.getRepeat()));
        assertEquals(AppData.TYPE_TECFIDERA, pill.getType());
        assertEquals(AppData.TYPE_DOCTOR_VISIT, visit.getType());
        assertTrue(pill.getIs_enabled() && !visit.getIs_enabled());
        // The old timestamp is split: the time keeps its hour and minute, and the date keeps the
        // day at midnight.
        assertEquals(new DateTime(2015, 3, 4, 10, 30).toDate(), pill.getTime());
        assertEquals(new DateTime(2015, 3, 4, 0, 0).toDate(), pill.getDate());
        assertEquals("Rigshospitalet", dao().getClinicDao().load(7L).getName());
        assertEquals(2, dao().getDoctorDao().queryBuilder().where(DoctorDao.Properties.ClinicId.eq(7)).count());
        assertEquals("ole@example.dk", pref(SP_KEY.PATIENT_INFO_EMAIL));
        assertEquals(false, pref(SP_KEY.FILTER_ATTAK));
        assertEquals(true, pref(SP_KEY.FILTER_DOCTOR_VISIT));

        // A second boot must not import again: the reminder count stays at the two imported rows.
        Start.boot();
        Flow.next(UnlockActivity.class);
        assertEquals(2, dao().getReminderDao().count());
    }

    @Test
    public void importEndsWhenTheSplashIsClosedWhileItRuns() throws Exception {
        oldApp("DOCTOR VISIT", 0, 365, "b");
        // Background tasks are held so the splash can be destroyed before any of them runs; the
        // checks then show the import still completes with no splash alive.
        List<Runnable> held = Flow.holdBackgroundTasks();
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        held.forEach(Runnable::run);
        Flow.idle(500);
        assertEquals(true, pref(SP_KEY.OLD_DB_IMPORTED));
        assertEquals("b", reminders().get(0).getTitle());
    }

    @Test
    public void codeUnlocksItsMedicinesAndAChangeOfCodeTurnsOffOtherReminders() throws Exception {
        // All three events are enabled; by title, "a" is Tecfidera, "b" Fampyra and "c" a doctor
        // visit.
        oldApp("DOSING REMINDER TECFIDERA (DIMETHYLFUMARAT)", 1, 1, "a",
                "DOSING REMINDER FAMPYRA (FAMPRIDIN)", 1, 1, "b", "DOCTOR VISIT", 1, 0, "c");
        Start.boot();
        UnlockActivity unlock = Flow.next(UnlockActivity.class);
        Flow.click(unlock, R.id.links);
        Flow.click(unlock, R.id.tvHomeLink2);
        assertEquals(s(R.string.link2_url), shadowOf(app).getNextStartedActivity().getDataString());
        Flow.click(unlock, R.id.tvChangeMedicine);
        HomeActivity home = Flow.next(HomeActivity.class);

        // An unknown code shows the wrong-code dialog and starts no screen.
        Flow.enterCode(home, "DKD9999");
        assertEquals(s(R.string.wrong_code_dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Lower-case input is accepted and stored in upper case.
        Flow.enterCode(home, "dkd1002");
        assertEquals(s(R.string.avonex_fampira), unlocked());
        assertEquals("DKD1002", pref(SP_KEY.CURRENT_MEDICINE));
        List<Medicine> medicines = dao().getMedicineDao().queryBuilder().orderAsc(MedicineDao.Properties.Name).list();
        assertEquals(2, medicines.size());
        assertEquals(s(R.string.avonex), medicines.get(0).getName());
        assertEquals(s(R.string.fampyra), medicines.get(1).getName());
        // After the switch to DKD1002, whose medicines are Avonex and Fampyra, the Tecfidera
        // reminder "a" is off while the Fampyra reminder and the doctor visit stay on.
        List<Reminder> reminders = reminders();
        assertFalse(reminders.get(0).getIs_enabled());
        assertTrue(reminders.get(1).getIs_enabled() && reminders.get(2).getIs_enabled());
    }

    @Test
    public void linksMenuLinksAndDisclaimerOnCodeEntry() throws Exception {
        HomeActivity home = Flow.home();
        Flow.click(home, R.id.links);
        // Each click on links toggles the menu; the touch at (5, 5), back and entering a code
        // below must each close it, with idle(500) letting the closing finish.
        assertMenu(home, View.VISIBLE, 150);
        Flow.click(home, R.id.links);
        assertMenu(home, View.GONE, 0);
        Flow.click(home, R.id.links);
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Flow.idle(500);
        assertMenu(home, View.GONE, 0);
        Flow.click(home, R.id.links);
        home.onBackPressed();
        Flow.idle(500);
        assertMenu(home, View.GONE, 0);
        Flow.click(home, R.id.links);
        // Entering a valid code while the menu is open only closes the menu: no unlock screen is
        // started.
        Flow.enterCode(home, "DKD1001");
        assertMenu(home, View.GONE, 0);
        assertNull(shadowOf(app).getNextStartedActivity());

        Flow.click(home, R.id.links);
        // links and urls are parallel arrays: each link must start an ACTION_VIEW intent for the
        // URL at the same index.
        int[] links = {R.id.tvHomeLink1, R.id.tvHomeLink2, R.id.tvHomeLink3};
        int[] urls = {R.string.link1_url, R.string.link2_url, R.string.link3_url};
        for (int i = 0; i < links.length; i++) {
            Flow.click(home, links[i]);
            Intent browser = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(s(urls[i]), browser.getDataString());
        }
        Flow.click(home, R.id.btnMenuClose);
        assertMenu(home, View.GONE, 0);
        Flow.click(home, R.id.tvDisclaimer);
        assertEquals(s(R.string.disclaimer), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void menuOpensItsSixScreensInTheDrugsColoursAndGoesBack() throws Exception {
        MenuActivity menu = Flow.menu("DKD1002");
        Drug drug = app.getDrug("DKD1002");
        // The menu and every screen it opens take the drug's colour and name, and the medicine
        // filters are true just for the code's medicines.
        assertEquals(drug.getColor(), tab(menu));
        assertEquals(drug.getName(), text(menu, R.id.tvMedicineName));
        assertEquals(true, pref(SP_KEY.FILTER_MEDICINE_AVONEX));
        assertEquals(true, pref(SP_KEY.FILTER_MEDICINE_FAMPYRA));
        assertEquals(false, pref(SP_KEY.FILTER_MEDICINE_TECFIDERA));
        // entries, screens and titles are parallel: the i-th entry must open the i-th screen with
        // the i-th page title, and that screen's back control must finish it.
        int[] entries = {R.id.tvMyDiary, R.id.tvDosingInstructions, R.id.tvMyMedicine, R.id.tvPatientInfoCard, R.id.tvReports, R.id.tvQandA};
        Class<?>[] screens = {MyDiaryActivity.class, DosingInstructionsActivity.class, MyMedicineAndDoctorsActivity.class,
                PatientInfoActivity.class, ReportsActivity.class, QandAActivity.class};
        int[] titles = {R.string.my_diary, R.string.dosing_instructions, R.string.my_medicine_and_doctor,
                R.string.patient_info_card, R.string.reports, R.string.qia};
        for (int i = 0; i < entries.length; i++) {
            Flow.click(menu, entries[i]);
            // asSubclass turns Class<?> into a Class of an Activity subtype, failing at run time
            // if an entry isn't an Activity.
            Activity screen = Flow.next(screens[i].asSubclass(Activity.class));
            assertEquals(drug.getName(), text(screen, R.id.tvMedicineName));
            assertEquals(s(titles[i]), text(screen, R.id.tvPageTitle));
            Flow.click(screen, R.id.linlayBack);
            assertTrue(screen.isFinishing());
        }
        // Back from the menu returns to the unlock screen of the same drug.
        menu.onBackPressed();
        assertEquals(drug.getName(), unlocked());
    }

    @Test
    public void myIllnessScreensOpenByIntentInTheDrugsStyle() throws Exception {
        Flow.unlock("DKD4001");
        // The intents carry no extras, so the name and colour these screens show must come from
        // the unlock done by Flow.unlock.
        Activity illness = Robolectric.buildActivity(MyIllnessActivity.class, new Intent(app, MyIllnessActivity.class)).setup().get();
        assertEquals(app.getDrug("DKD4001").getColor(), tab(illness));
        Activity records = Robolectric.buildActivity(MyIllnessPreviousRecordsActivity.class,
                new Intent(app, MyIllnessPreviousRecordsActivity.class)).setup().get();
        for (Activity screen : new Activity[]{illness, records}) {
            assertEquals(s(R.string.tecfidera), text(screen, R.id.tvMedicineName));
            assertEquals(s(R.string.my_illness), text(screen, R.id.tvPageTitle));
            Flow.click(screen, R.id.linlayBack);
            assertTrue(screen.isFinishing());
        }
    }
}
