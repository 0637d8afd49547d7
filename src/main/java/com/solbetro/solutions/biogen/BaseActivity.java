/*
 * Shared base for the app's screens. onCreate opens the SQLite file and a greenDAO session,
 * onStart fills an optional header and paints the screen with the current drug's background, and
 * onResume finishes the screen while the static close flag is set. Subclasses supply hasHeader and
 * pageTitle and must call setContentView in onCreate, because onStart reads views from the layout.
 */
package com.solbetro.solutions.biogen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.joda.time.LocalDate;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected SQLiteDatabase db;
    MainApp app;
    protected DaoMaster daoMaster;
    protected DaoSession daoSession;
    protected DoctorDao doctorDao;
    protected ClinicDao clinicDao;
    protected MedicineDao medicineDao;
    protected DiaryDao diaryDao;
    protected ReminderDao reminderDao;
    LocalDate selectedDate = LocalDate.now();
    SharedPreferences prefs;
    /**
     * Static, so it is shared by every instance: after setCloseApp(true), each screen that resumes
     * finishes itself.
     */
    private static boolean closeApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // DevOpenHelper keeps the stored tables when the schema version changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "biogen", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // The database and session exist before super.onCreate, so code that runs inside the
        // superclass call, such as restored fragments, already finds them.
        super.onCreate(savedInstanceState);

        app = MainApp.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        MainApp.getInstance().getTracker(MainApp.TrackerName.APP_TRACKER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(hasHeader()) initHeader();
        // Home and unlock screens keep their own background; on every other screen the first child
        // of the content view gets the current drug's background.
        if (!(this instanceof HomeActivity) && !(this instanceof UnlockActivity)) {
            ViewGroup vg = (ViewGroup) findViewById(android.R.id.content);
            View v = vg.getChildAt(0);
            v.setBackgroundResource(app.getCurrentDrug().getMainBgRes());
        }

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    protected abstract boolean hasHeader();
    protected abstract String pageTitle();

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // -1 means the extra is absent; when a value is present the close flag is reset first, so
        // a screen opened from a notification stays open.
        long selected_reminder_date = intent.getLongExtra("notification_key", -1);
        if(selected_reminder_date != -1){
            setCloseApp(false);
        }
        if(isCloseApp()) finish();
    }

    public void showNotificationDialog(){
    }

    /**
     * A layout without tvMedicineName, tvPageTitle, linlayBack or btnBack makes this throw a
     * NullPointerException.
     */
    private void initHeader() {
        final TextView tvMedicineName = (TextView) findViewById(R.id.tvMedicineName);
        final TextView tvPageTitle = (TextView) findViewById(R.id.tvPageTitle);


        tvMedicineName.setText(app.getCurrentDrug().getName());
        tvPageTitle.setText(pageTitle());

        tvMedicineName.setTextColor(MainApp.getInstance().getCurrentDrug().getHeaderTextColor());

        LinearLayout linLayBack = (LinearLayout) findViewById(R.id.linlayBack);
        linLayBack.setOnClickListener(this);


        ImageView imgBack = (ImageView) findViewById(R.id.btnBack);
        imgBack.setImageResource(app.getCurrentDrug().getBackRes());
    }

    public DoctorDao getDoctorDao() {
        return doctorDao;
    }

    public ClinicDao getClinicDao() {
        return clinicDao;
    }

    public MedicineDao getMedicineDao(){
        return medicineDao;
    }

    public DiaryDao getDiaryDao(){
        return diaryDao;
    }

    public ReminderDao getReminderDao(){
        return reminderDao;
    }


    @Override
    public void onClick(View v) {
        // Only the back row is handled; a subclass that overrides onClick must pass linlayBack on
        // to this method, or the header's back button stops working.
        switch (v.getId()){
            case R.id.linlayBack:
                onBackPressed();
                break;
            default:
                break;

        }
    }

    public void setSelectedDate(LocalDate selectedDate){
        this.selectedDate = selectedDate;
    }

    public static boolean isCloseApp(){
        return closeApp;
    }

    public static void setCloseApp(boolean value){
        Log.e("biogen", "setCloseApp - " + value);
        closeApp = value;
    }

}
