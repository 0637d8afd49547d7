/*
 * Shows the code-entry screen, or sends the user straight to UnlockActivity when preferences
 * already mark the app as unlocked and no "back" extra was passed. When a typed code matches a
 * Drug from MainApp.getDrug, the Medicine table is rewritten so only the medicines tied to that
 * code remain. Reminders that belonged to the previously stored code are switched off, and then
 * the code and the unlocked flag are saved before UnlockActivity starts. A links menu slides in
 * and out through Utility animations, whose start callbacks set the alpha of the dim overlay. Back
 * presses and outside touches close that menu before doing anything else.
 */
package com.solbetro.solutions.biogen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AlarmUtility;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.DisplayHelper;
import com.solbetro.solutions.biogen.utility.Internet;
import com.solbetro.solutions.biogen.utility.Utility;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Acts as the AnimationListener for its own menu animations, so the show and hide callbacks below
 * control the dim overlay.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, AnimationListener {

    /**
     * Bound only when onCreate takes the code-entry branch; the other branch inflates no layout
     * and finishes at once.
     */
    LinearLayout     llLinksMenu, llCode, llUnlockSuccessful;
    RelativeLayout   container;
    EditText         edCode;
    TextView         tvMedicineName;
    FrameLayout      dim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Cleared on every creation; onBackPressed sets it to true only when the links menu is
        // already closed.
        setCloseApp(false);
        
        // Code entry appears if the caller passed "back"=true, or if the UNLOCKED preference is
        // absent or false. For example, a normal launch after a successful unlock has no extra and
        // UNLOCKED true, so it goes to the else branch.
        if (getIntent().getBooleanExtra("back", false) ||
                !prefs.getBoolean(AppData.SP_KEY.UNLOCKED.value(), false)) {
            
            setContentView(R.layout.activity_main);
            llLinksMenu = (LinearLayout) findViewById(R.id.llLinksMenu);
            llCode = (LinearLayout) findViewById(R.id.llCode);
            container = (RelativeLayout) findViewById(R.id.container);
            edCode = (EditText) findViewById(R.id.edEnterCode);
            dim = (FrameLayout) findViewById(R.id.dim);
            // The overlay starts fully transparent; onShowAnimationStart raises it to 150 and
            // onHideAnimationStart drops it back to 0.
            dim.getForeground().setAlpha( 0);

            RelativeLayout btnUnlock = (RelativeLayout) findViewById(R.id.llUnlock);
            ImageView links = (ImageView) findViewById(R.id.links);
            links.setOnClickListener(this);
            btnUnlock.setOnClickListener(this);

            // this buttons is used for closing links menu
            ImageView btnMenuClose = (ImageView) findViewById(R.id.btnMenuClose);
            btnMenuClose.setOnClickListener(this);
            TextView tvDisclaimer = (TextView) findViewById(R.id.tvDisclaimer);
            tvDisclaimer.setOnClickListener(this);

            // The rotated side text is shown only in builds whose COUNTRY value is "denmark".
            if (BuildConfig.COUNTRY.equals("denmark")) {
                final TextView weirdText = (TextView) findViewById(R.id.weirdText);
                weirdText.setVisibility(View.VISIBLE);
                // Posting delays the work until after layout, when getHeight returns the measured
                // size rather than 0.
                weirdText.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = weirdText.getHeight();
                        int width = weirdText.getWidth();

                        // With the pivot at the top-left corner, a -90 degree rotation makes the
                        // text read bottom to top, standing above its old top edge. The
                        // translation then moves it right by the portrait width minus twice the
                        // text height. For example, a width of 720 and a height of 40 give
                        // translationX 640.
                        weirdText.setPivotX(0);
                        weirdText.setPivotY(0);
                        weirdText.setRotation(-90);
                        weirdText.setTranslationX(new DisplayHelper().getPortrate().width-height*2);
                    }
                });
            }
        } else {
            startActivity(new Intent(HomeActivity.this, UnlockActivity.class));
            finish();
        }

    }
    

    @Override
    protected String pageTitle() {
        return null;
    }

    
    @Override
    protected boolean hasHeader() {
        return false;
    }

    
    @Override
    public void onClick(View v) {
        // Handles the screen's own buttons by id; every click, handled here or not, is then passed
        // on to BaseActivity.onClick at the end.
        switch (v.getId()) {
            case R.id.links:
                if (llLinksMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else {
                    showMenu();
                }
                break;
            case R.id.btnMenuClose:
                hideMenu();
                break;
            case R.id.llUnlock:
                // While the menu is open, tapping unlock only closes the menu, and the typed code
                // is not checked.
                if (llLinksMenu.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else {
                    String code = edCode.getText().toString().toUpperCase();

                    // getDrug matches codes without regard to case, so the upper-casing only
                    // affects the value saved to preferences.
                    Drug drug = MainApp.getInstance().getDrug(code);
                    if (drug != null) {

                        addMedicine(drug);

                        MainApp.getInstance().setCurrentDrug(drug);

                        // Must run before CURRENT_MEDICINE is written below, because it compares
                        // against the code stored by the previous unlock. Writing first would make
                        // the codes equal and skip the cancellation.
                        cancelAlarmIfDifferentCode(drug);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString(AppData.SP_KEY.CURRENT_MEDICINE.value(), code);
                        editor.putBoolean(AppData.SP_KEY.UNLOCKED.value(), true);
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so UnlockActivity sees the new values.
                        editor.apply();

                        startActivity(new Intent(HomeActivity.this, UnlockActivity.class));
                        finish();
                    } else {
                        // An unknown code shows an alert and leaves the user on this screen with
                        // nothing changed.
                        Utility.showMessageAlertDialog(HomeActivity.this, getString(R.string.wrong_code_dialog_message), getString(R.string.wrong_code_dialog_title), null);
                    }
                }
                break;
            case R.id.tvDisclaimer:
                Utility.showMessageAlertDialog(HomeActivity.this, R.string.disclaimer_text, R.string.disclaimer, null);
                break;

        }
        super.onClick(v);
    }

    /**
     * For each recognised code, inserts the one or two medicine names it covers and removes the
     * remaining names from the five handled here. For example, DKD1002 inserts two names and
     * removes three. A code not listed leaves the table unchanged.
     */
    private void addMedicine(Drug drug){

        // insertMedicine and removeMedicine read this field, so it has to be assigned before any
        // branch runs.
        medicineDao = daoSession.getMedicineDao();

        if (drug.getCode().equals("DKD1001")){
            insertMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.tysabri));
            removeMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.plegridy));


        }else if (drug.getCode().equals("DKD2001")){
            insertMedicine(getString(R.string.tysabri));
            removeMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.plegridy));


        }else if (drug.getCode().equals("DKD3001")){
            insertMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.tysabri));
            removeMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.plegridy));

        }else if (drug.getCode().equals("DKD1002")){
            insertMedicine(getString(R.string.avonex));
            insertMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.tysabri));
            removeMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.plegridy));


        }else if (drug.getCode().equals("DKD2002")){
            insertMedicine(getString(R.string.tysabri));
            insertMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.plegridy));


        } else if (drug.getCode().equals("DKD4001")){
            insertMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.tysabri));
            removeMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.plegridy));


        } else if (drug.getCode().equals("DKD4002")){
            insertMedicine(getString(R.string.tecfidera));
            insertMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.tysabri));
            removeMedicine(getString(R.string.plegridy));


        } else if (drug.getCode().equals("DKD5001")){
            insertMedicine(getString(R.string.plegridy));
            removeMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.tysabri));

        } else if (drug.getCode().equals("DKD5002")){
            insertMedicine(getString(R.string.plegridy));
            insertMedicine(getString(R.string.fampyra));
            removeMedicine(getString(R.string.avonex));
            removeMedicine(getString(R.string.tecfidera));
            removeMedicine(getString(R.string.tysabri));

        }
    }
   
    private void hideMenu() {
        // Passing this as the listener makes onHideAnimationStart clear the dim overlay when the
        // menu starts sliding out.
        Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_out);
        Utility.hideAnimation(llLinksMenu, animBottom, this);
    }
    
    
    private void showMenu() {
        Animation animBottom = AnimationUtils.loadAnimation(this, R.anim.bottom_in);
        Utility.showAnimation(llLinksMenu, animBottom, this);
    }
    

    @Override
    public void onBackPressed() {
        // The first back press only closes an open menu; the next one marks the app for closing
        // and leaves the screen.
        if (llLinksMenu.getVisibility() == View.VISIBLE) {
            hideMenu();
        } else {
            setCloseApp(true);
            super.onBackPressed();
        }
    }

    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the menu is visible, an ACTION_DOWN outside its hit rectangle, at or above its
        // bottom edge, closes the menu and is consumed. Touches inside the menu, touches below its
        // bottom edge and non-down actions are dispatched normally. For example, with the menu
        // spanning y 800 to 1280, a tap at y 300 hides it and returns true.
        if (llLinksMenu.getVisibility() == View.VISIBLE) {
            Rect dialogBounds = new Rect();
            llLinksMenu.getHitRect(dialogBounds);
            boolean bellow;
            // bellow is false only for touches strictly below the menu's bottom edge.
            if (ev.getY() > dialogBounds.bottom) {
                bellow = false;
            } else {
                bellow = true;
            }
            
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN && bellow) {
                hideMenu();
            } else {
                return super.dispatchTouchEvent(ev);
            }
            
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    
    @Override
    public void onShowAnimationStart(View view) {
        // The listener may be called for other views, so only the links menu changes the dim
        // overlay.
        if (view.getId() == R.id.llLinksMenu) {
            dim.getForeground().setAlpha( 150);
        }
    }

    
    @Override
    public void onShowAnimationEnd(View view) {
        
    }

    
    @Override
    public void onHideAnimationStart(View view) {
        if (view.getId() == R.id.llLinksMenu) {
            dim.getForeground().setAlpha( 0);
        }
    }

    
    @Override
    public void onHideAnimationEnd(View view) {
        
    }

    /**
     * Maps each of the three link views to its URL resource. Any other id leaves link empty, so no
     * link is opened.
     */
    public void clickLink(View v) {
        String link = "";
        switch (v.getId()) {
            case R.id.tvHomeLink1:
                link = getString(R.string.link1_url);
                break;
            case R.id.tvHomeLink2:
                link = getString(R.string.link2_url);
                break;
            case R.id.tvHomeLink3:
                link = getString(R.string.link3_url);
                break;
        }
        if (!link.equals("")) {
            Internet.followLink(this, link);
        }
    }


    /**
     * Inserts a row with empty interval and pill values only when no row has exactly this name, so
     * repeated unlocks with the same code never add duplicates.
     */
    private void insertMedicine(String medicineName){

        QueryBuilder<Medicine> queryBuilder = medicineDao.queryBuilder();

        queryBuilder.where(MedicineDao.Properties.Name.eq(medicineName));
        List<Medicine> lista = queryBuilder.list();

        if (lista.size() == 0) {

            Medicine medicine = new Medicine();
            medicine.setName(medicineName);
            medicine.setInterval_hours("");
            medicine.setPills("");
            medicineDao.insert(medicine);
        }

    }

    /**
     * Deletes only the first row with this name; further rows with the same name are left in
     * place.
     */
    private void removeMedicine(String medicineName){


        QueryBuilder<Medicine> queryBuilder = medicineDao.queryBuilder();

        queryBuilder.where(MedicineDao.Properties.Name.eq(medicineName));
        List<Medicine> lista = queryBuilder.list();

        if (!lista.isEmpty()) {

            medicineDao.deleteByKey(lista.get(0).getId());
        }

    }


    /**
     * Does nothing on the first unlock, when no code is stored, or when the same code is entered
     * again. Otherwise it disables every reminder whose type is not in the kept set for the new
     * code.
     */
    private void cancelAlarmIfDifferentCode(Drug drug){

        String current_code = prefs.getString(AppData.SP_KEY.CURRENT_MEDICINE.value(), "");

        if (!current_code.equals("")){
            if (!drug.getCode().equals(current_code)) {

                Log.e("biogen","Canceling all other alarms exept " + drug.getCode());
                // disable all alarms that don't belong to the new code, reminders of type 3 get deleted

                reminderDao = daoSession.getReminderDao();
                QueryBuilder<Reminder> queryBuilder = reminderDao.queryBuilder();

                // Multiple conditions in one where call are joined with AND, so a reminder is
                // selected only if its type differs from every listed kept type. A code not
                // matched by any branch adds no condition, which selects all reminders.
                if (drug.getCode().equals("DKD1001")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_AVONEX),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                } else if (drug.getCode().equals("DKD2001")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_TYSABRI),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                } else if (drug.getCode().equals("DKD3001")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_FAMPYRA),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                } else if (drug.getCode().equals("DKD1002")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_AVONEX),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_FAMPYRA),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                } else if (drug.getCode().equals("DKD2002")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_TYSABRI),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_FAMPYRA),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                } else if (drug.getCode().equals("DKD4001")) {
                    // Only this code keeps TYPE_FILTER_PERSCRIPTION reminders, so only this code
                    // never deletes them in the loop below.
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_TECFIDERA),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_FILTER_PERSCRIPTION));

                } else if (drug.getCode().equals("DKD4002")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_TECFIDERA),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_FAMPYRA),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                } else if (drug.getCode().equals("DKD5001")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_PLEGRIDY),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                } else if (drug.getCode().equals("DKD5002")) {
                    queryBuilder.where(ReminderDao.Properties.Type.notEq(AppData.TYPE_PLEGRIDY),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_FAMPYRA),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_DOCTOR_VISIT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_HOSPITAL_VISITT),
                            ReminderDao.Properties.Type.notEq(AppData.TYPE_PHYSIO_VISIT));

                }

                List<Reminder> reminderList = queryBuilder.build().list();

                for (Reminder item : reminderList) {
                    // The disabled flag is saved before the row is deleted. For other types, the
                    // row is kept disabled so it can be shown later instead of disappearing.
                    item.setIs_enabled(false);
                    Log.e("biogen","Alarm off : " + item.getTitle() + " medicine : " + item.getMedicine() + " type : " + item.getType());
                    AlarmUtility.cancelAlarm(this, item);
                    reminderDao.insertOrReplace(item);
                    // For this type, the disable-and-save step is followed by deleting the row, so
                    // it does not stay in the table.
                    if (item.getType() == AppData.TYPE_FILTER_PERSCRIPTION){
                        reminderDao.delete(item);
                    }
                }

            }
        }



    }

}
