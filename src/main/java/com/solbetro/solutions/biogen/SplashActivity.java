/*
 * Shows a splash screen while it copies data from an older version of the app into the current
 * storage, then opens HomeActivity. onCreate starts the ATImportOldData task and a background
 * HandlerThread. onResume posts run() to that thread after a minimum delay. run() blocks on a
 * shared lock until the task's onPostExecute sets dataImportComplete and notifies it. The task
 * reads the old SQLite database through A_DbAdapter, writes medicines, reminders, clinics and
 * doctors through a DaoSession, and copies patient details and filter settings into the default
 * preferences.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.solbetro.solutions.biogen.obsolete.database.A_DbAdapter;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SplashActivity extends Activity implements Runnable {

    // -- [ CONTROLS ] --
    TextView tvSplashText;

    /**
     * Bound to the splash HandlerThread's looper, so run() blocks that thread rather than the UI
     * thread.
     */
    private Handler handler;
    /**
     * Monitor shared by run(), which waits on it, and onPostExecute, which notifies it.
     */
    final Object lock = new Object();

    // -- [ SYSTEM ] -----------------------
    SharedPreferences prefs;
    HandlerThread thread;
    /**
     * Set to true only in onPostExecute, once the import task has finished.
     */
    private boolean dataImportComplete = false;


    /**
     * General methods
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creating the looper thread and starting the import here, before onResume posts run(),
        // means the handler exists when onResume uses it.
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        setContentView(R.layout.activity_splash);
        Log.e("biogen", ">>> APP START");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Resets the unlocked state once, the first time the reset flag is missing
        if (!prefs.getBoolean(AppData.SP_KEY.RESET.value(), false)) {
            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean(AppData.SP_KEY.UNLOCKED.value(), false);
            editor.putBoolean(AppData.SP_KEY.RESET.value(), true);

            editor.apply();
        }


        // -- [ INIT ] -------------------------
        thread = new HandlerThread("splash_handler");
        thread.start();
        handler = new Handler(thread.getLooper());


        new ATImportOldData().execute();
    }

    /**
     * The splash stays up at least AppData.SPLASH_MINIMUM_STAY_TIME, and longer if the import is
     * still running when the delay ends.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.v("biogen", "SplashActivity :: onResume");

        // Removing any pending run() first keeps a second onResume from queuing a second run,
        // which would start HomeActivity twice.
        handler.removeCallbacks(this);
        handler.postDelayed(this, AppData.SPLASH_MINIMUM_STAY_TIME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("biogen", "SplashActivity :: onPause");
    }

    /**
     * Pending runs are removed before the looper thread quits, so no delayed run() starts
     * HomeActivity after the splash is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(this);
        thread.quit();
        handler = null;
        prefs = null;
        tvSplashText = null;
    }

    /**
     * Handler runnable
     */

    @Override
    public void run() {
        Log.d("biogen", "SplashActivity::run() start");

        // The flag is checked again after every wake-up, so an InterruptedException or an early
        // return from wait() does not skip the import. It is checked under the lock before waiting,
        // so a notify sent after the loop's check is not missed.
        while (!dataImportComplete) {
            synchronized (lock) {
                try {
                    if (!dataImportComplete) lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d("biogen", "HANDLER_SPLASH_COMPLETE");

        // Forward to the home screen once the import has finished
        final Intent homeIntent = new Intent(SplashActivity.this, HomeActivity.class);

        // Called on the handler thread; finish() takes the splash off the back stack, so Back from
        // the home screen does not return here.
        SplashActivity.this.startActivity(homeIntent);
        SplashActivity.this.finish();

        Log.d("biogen", "SplashActivity::run() end");
    }

    // -- [ INNER CLASSES ] ------------------------------------------------------------------------------------

    private class ATImportOldData extends AsyncTask<Void, Void, Boolean> {
        // The task keeps its own preferences, which onDestroy does not null.
        private final SharedPreferences prefs = SplashActivity.this.prefs;

        /**
         * Always returns false. The OLD_DB_IMPORTED flag is written only in onPostExecute, so an
         * import cut short before then runs again at the next launch.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            Log.d("biogen", "ATImportOldData::doInBackground() start");


            // On later launches this early return skips all copying, but onPostExecute still runs
            // and releases run().
            if (prefs.getBoolean(AppData.SP_KEY.OLD_DB_IMPORTED.value(), false)) {
                return result;
            }

            // Import patient data from old sqlLite database
            File oldDb = getDatabasePath("solbetro_solutions_db");

            // Order matters: medicines, reminders, clinics and doctors go to the new database
            // before patient info goes to preferences, and both databases are closed last.
            if (oldDb.exists()) {
                // --- INIT ---
                A_DbAdapter dbAdapter = new A_DbAdapter();
                dbAdapter.open();

                // Opens the new database named "biogen" and starts a session whose DAOs receive
                // all converted rows.
                DaoSession daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(SplashActivity.this, "biogen", null).getWritableDatabase()).newSession();
                String unlockedDrug = getUnlockedDrug(dbAdapter);

                if (unlockedDrug != null) {
                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putBoolean(AppData.SP_KEY.UNLOCKED.value(), true);
                    editor.putString(AppData.SP_KEY.CURRENT_MEDICINE.value(), unlockedDrug.toUpperCase());

                    editor.apply();

                    List<Medicine> medicines = new ArrayList<>();

                    // Each code adds one or two medicine names from resources; a code with no case
                    // leaves the list empty, so the insert below writes nothing.
                    switch (unlockedDrug) {
                        case "DKD1001":
                            medicines.add(createMedicine(getString(R.string.avonex)));
                            break;
                        case "DKD2001":
                            medicines.add(createMedicine(getString(R.string.tysabri)));
                            break;
                        case "DKD3001":
                            medicines.add(createMedicine(getString(R.string.fampyra)));
                            break;
                        case "DKD1002":
                            medicines.add(createMedicine(getString(R.string.avonex)));
                            medicines.add(createMedicine(getString(R.string.fampyra)));
                            break;
                        case "DKD2002":
                            medicines.add(createMedicine(getString(R.string.tysabri)));
                            medicines.add(createMedicine(getString(R.string.fampyra)));
                            break;
                        case "DKD4001":
                            medicines.add(createMedicine(getString(R.string.tecfidera)));
                            break;
                        case "DKD4002":
                            medicines.add(createMedicine(getString(R.string.tecfidera)));
                            medicines.add(createMedicine(getString(R.string.fampyra)));
                            break;
                        case "DKD5001":
                            medicines.add(createMedicine(getString(R.string.plegridy)));
                            break;
                        case "DKD5002":
                            medicines.add(createMedicine(getString(R.string.plegridy)));
                            medicines.add(createMedicine(getString(R.string.fampyra)));
                            break;
                        default:
                            break;
                    }

                    // insertOrReplaceInTx writes the whole list in one transaction and replaces
                    // rows whose key already exists.
                    daoSession.getMedicineDao().insertOrReplaceInTx(medicines);
                }

                List<Reminder> reminders = getRemindersFromCursor(dbAdapter);

                daoSession.getReminderDao().insertOrReplaceInTx(reminders);

                List<Clinic> clinics = getClinics(dbAdapter);
                daoSession.getClinicDao().insertOrReplaceInTx(clinics);

                List<Doctor> doctorList = getDoctors(dbAdapter);
                daoSession.getDoctorDao().insertOrReplaceInTx(doctorList);

                setPatientInfo(dbAdapter);
                dbAdapter.close();
                daoSession.getDatabase().close();
            }

            // Resolves to the app's shared_prefs directory next to its files directory, where the
            // old preferences file would be stored.
            File oldSp = new File(new File(getFilesDir(), "../shared_prefs"), "BIOGEN_SHARED_PREFERENCES.xml");

            // Each filter flag defaults to true when the old file lacks its key.
            if (oldSp.exists()) {
                SharedPreferences SP = getSharedPreferences("BIOGEN_SHARED_PREFERENCES", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                // CHECKBOXES
                editor.putBoolean(AppData.SP_KEY.FILTER_ATTAK.value(), SP.getBoolean("chBoxAttak", true));
                editor.putBoolean(AppData.SP_KEY.FILTER_PHYSIO_VISIT.value(), SP.getBoolean("chBoxPhysioVisit", true));
                editor.putBoolean(AppData.SP_KEY.FILTER_DOCTOR_VISIT.value(), SP.getBoolean("chBoxDoctorVisit", true));
                editor.putBoolean(AppData.SP_KEY.FILTER_HOSPITAL_VISIT.value(), SP.getBoolean("chBoxHospitalVisit", true));

                editor.apply();
            }

            result = false;

            Log.d("biogen", "ATImportOldData::doInBackground() end");

            return result;
        }

        /**
         * Seven codes. getUnlockedDrug indexes them by old row _id minus one; getEventFromCursor
         * indexes them by drugId as it stands; an index at or past 7 gives null in both.
         */
        private final String[] drugCodes = new String[]{
                "DKD1001",
                "DKD2001",
                "DKD3001",
                "DKD1002",
                "DKD2002",
                "DKD4001",
                "DKD4002"
        };

        /**
         * Only the name is filled in; interval and pill count are set to empty strings.
         */
        private Medicine createMedicine(String name) {
            Medicine drug = new Medicine();

            drug.setName(name);
            drug.setInterval_hours("");
            drug.setPills("");

            return drug;
        }

        /**
         * Copies the first patient row's name, address, phone and email into preferences; with no
         * row it writes nothing.
         */
        private void setPatientInfo(A_DbAdapter dbAdapter) {
            Cursor cPatientInfo = dbAdapter.getPatientInformation();
            startManagingCursor(cPatientInfo);

            if (cPatientInfo.moveToFirst()) {
                SharedPreferences.Editor editor = prefs.edit();

                editor.putString(AppData.SP_KEY.PATIENT_INFO_NAME.value(), cPatientInfo.getString(cPatientInfo.getColumnIndex("name")));
                editor.putString(AppData.SP_KEY.PATIENT_INFO_ADDRESS.value(), cPatientInfo.getString(cPatientInfo.getColumnIndex("address")));
                editor.putString(AppData.SP_KEY.PATIENT_INFO_PHONE.value(), cPatientInfo.getString(cPatientInfo.getColumnIndex("phone")));
                editor.putString(AppData.SP_KEY.PATIENT_INFO_EMAIL.value(), cPatientInfo.getString(cPatientInfo.getColumnIndex("email")));

                editor.apply();

                // Any existing profile image file is deleted before decoding, so if the old image
                // cannot be decoded no profile image file is left.
                if (!TextUtils.isEmpty(cPatientInfo.getString(cPatientInfo.getColumnIndex("image_url")))) {
                    File myDir = new File(AppData.EXTERNAL_FOLDER_DATA);
                    myDir.mkdirs();
                    String finalPath = "/" + "image_biogen_profile" + ".jpg";
                    File newFile = new File(myDir, finalPath);
                    newFile.delete();

                    Bitmap bitMap = BitmapFactory.decodeFile(cPatientInfo.getString(cPatientInfo.getColumnIndex("image_url")));

                    if (bitMap != null) {
                        Utility.saveSmallerImage(bitMap, newFile);
                    }
                }
            }

            cPatientInfo.close();
        }

        /**
         * Doctors and nurses go into one list of Doctor objects, told apart only by the type
         * string from resources.
         */
        private List<Doctor> getDoctors(A_DbAdapter dbAdapter) {
            List<Doctor> doctorList = new ArrayList<>();
            String doctor = getString(R.string.doctor);
            String nurse = getString(R.string.nurse);

            // Doctors
            Cursor cursor = dbAdapter.getDoctorList();
            startManagingCursor(cursor);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    doctorList.add(getDoctorFromCursor(cursor, doctor));
                    cursor.moveToNext();
                }
            }

            cursor.close();

            // Nurses
            cursor = dbAdapter.getNurseList();
            startManagingCursor(cursor);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    doctorList.add(getDoctorFromCursor(cursor, nurse));
                    cursor.moveToNext();
                }
            }

            cursor.close();

            return doctorList;
        }

        private Doctor getDoctorFromCursor(Cursor cursor, String type) {
            Doctor doctor = new Doctor();

            // The old hospitalId is kept as clinicId, which matches the Clinic ids that
            // getClinicFromCursor copies from the old _id.
            int clinicId = cursor.getInt(cursor.getColumnIndex("hospitalId"));
            String doctorName = cursor.getString(cursor.getColumnIndex("name"));

            doctor.setClinicId(clinicId);
            doctor.setName(doctorName);
            doctor.setType(type);

            return doctor;
        }

        /**
         * Returns an empty list when the old table has no rows.
         */
        private List<Clinic> getClinics(A_DbAdapter dbAdapter) {
            List<Clinic> clinicList = new ArrayList<>();

            Cursor cursor = dbAdapter.getHospitalInformation();
            startManagingCursor(cursor);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    clinicList.add(getClinicFromCursor(cursor));

                    cursor.moveToNext();
                }
            }

            cursor.close();

            return clinicList;
        }

        private Clinic getClinicFromCursor(Cursor cursor) {
            Clinic clinic = new Clinic();

            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String address = cursor.getString(cursor.getColumnIndex("address"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));
            String email = cursor.getString(cursor.getColumnIndex("email"));

            // Keeping the old _id as the key keeps doctors' clinicId links valid, and makes a
            // repeated import replace rows instead of duplicating them.
            clinic.setId((long) id);
            clinic.setName(name);
            clinic.setAddress(address);
            clinic.setPhone(phone);
            clinic.setEmail(email);

            return clinic;
        }

        /**
         * Only the first unlocked row is read. Example: _id 4 gives index 3 and code "DKD1002";
         * _id 8 gives index 7, which fails the length check and returns null.
         */
        private String getUnlockedDrug(A_DbAdapter dbAdapter) {
            String id = null;

            Cursor drugs = dbAdapter.getUnlockedDrugs();
            startManagingCursor(drugs);

            if (drugs.moveToFirst()) {
                int index = drugs.getInt(drugs.getColumnIndex("_id")) - 1;

                if (index < drugCodes.length) {
                    id = drugCodes[index];
                }
            }

            return id;
        }

        /**
         * Runs on the main thread after doInBackground returns.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The flag is set before notify, so the woken run() loop sees it and exits instead of
            // waiting again.
            dataImportComplete = true;
            synchronized (lock) {
                lock.notify();
            }

            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean(AppData.SP_KEY.OLD_DB_IMPORTED.value(), true);
            editor.apply();
        }

        private List<Reminder> getRemindersFromCursor(A_DbAdapter dbAdapter) {
            Cursor cursor = dbAdapter.getCalendarEvents();

            List<Reminder> reminderList = new ArrayList<>();
            startManagingCursor(cursor);

            // Checking the count first means moveToFirst is called only when there is a row to
            // read.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    reminderList.add(getEventFromCursor(cursor));

                    cursor.moveToNext();
                }
            }

            cursor.close();

            return reminderList;
        }

        /**
         * Converts one old calendar event into a Reminder; the type starts as TYPE_OTHER and stays
         * so for any label that matches no case below.
         */
        private Reminder getEventFromCursor(Cursor cursor) {
            Reminder e = new Reminder();

            e.setType(AppData.TYPE_OTHER);

            // A reminder_state of 1 means enabled; any other value disables the reminder.
            int state = cursor.getInt(cursor.getColumnIndex("reminder_state"));
            int calendarInterval = cursor.getInt(cursor.getColumnIndex("reminder_interval"));
            String isoDate = cursor.getString(cursor.getColumnIndex("iso8601date"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String description = cursor.getString(cursor.getColumnIndex("description"));
            String eventType = cursor.getString(cursor.getColumnIndex("type"));
            int drugId = cursor.getInt(cursor.getColumnIndex("drugId"));

            e.setIs_enabled(state == 1);

            // Map the old interval in days to the repeat mode
            switch (calendarInterval) {
                // Example: an interval of 7 gives repeat 2, and an interval such as 14, which no
                // case matches, gives repeat 0.
                case 1:
                    e.setRepeat(1);
                    break;
                case 7:
                    e.setRepeat(2);
                    break;
                case 31:
                    e.setRepeat(4);
                    break;
                case 365:
                    e.setRepeat(5);
                    break;
                default:
                    e.setRepeat(0);
                    break;
            }

            // If the stored string does not parse, both date and time are null.
            Date[] datetime = parseISO8601Date(isoDate);
            e.setDate(datetime[0]);
            e.setTime(datetime[1]);
            e.setTitle(title);
            e.setDescription(description);
            e.setMedicine(drugId < drugCodes.length ? drugCodes[drugId] : null);

            // Each target type has two label strings; either one selects it.
            switch (eventType) {
                case "ATTAK":
                    // Attack reminders keep the default type
                    break;
                case "HOSPITALS BES\u00d8G":
                case "HOSPITAL VISIT":
                    e.setType(AppData.TYPE_HOSPITAL_VISITT);
                    break;
                case "PHYSIO BES\u00d8G":
                case "PHYSIO VISIT":
                    e.setType(AppData.TYPE_PHYSIO_VISIT);
                    break;
                case "L\u00c6GE BES\u00d8G":
                case "DOCTOR VISIT":
                    e.setType(AppData.TYPE_DOCTOR_VISIT);
                    break;
                case "MEDICIN P\u00c5MINDELSE AVONEX (INTERFERON BETA-1A)":
                case "DOSING REMINDER AVONEX (INTERFERON BETA-1A)":
                    e.setType(AppData.TYPE_AVONEX);
                    break;
                case "MEDICIN P\u00c5MINDELSE TYSABRI (NATALIZUMAB)":
                case "DOSING REMINDER TYSABRI (NATALIZUMAB)":
                    e.setType(AppData.TYPE_TYSABRI);
                    break;
                case "MEDICIN P\u00c5MINDELSE FAMPYRA (FAMPRIDIN)":
                case "DOSING REMINDER FAMPYRA (FAMPRIDIN)":
                    e.setType(AppData.TYPE_FAMPYRA);
                    break;
                case "MEDICIN P\u00c5MINDELSE TECFIDERA (DIMETHYLFUMARAT)":
                case "DOSING REMINDER TECFIDERA (DIMETHYLFUMARAT)":
                    e.setType(AppData.TYPE_TECFIDERA);
                    break;
            }

            return e;
        }

        /**
         * Despite its name, this expects the pattern "yyyy-MM-dd HH:mm", not the ISO form with a
         * "T". For an input at 08:30, time holds that day at 08:30 and date holds that day at
         * midnight in the default time zone. If parsing fails, the exception is printed and both
         * entries are null.
         */
        public Date[] parseISO8601Date(String strDate) {
            DateTimeFormatter formatter;
            DateTime dateTime;
            Date date = null, time = null;

            try {
                formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                dateTime = formatter.parseDateTime(strDate);

                time = dateTime.toDate();
                date = new LocalDate(dateTime).toDate();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            return new Date[] { date, time };
        }
    }
}
