/*
 * Holds process-wide state for the app: the Drug list built from the COUNTRY build value, the
 * current drug cached from preferences, network state and its dialog, the foreground activity, a
 * profile photo, and analytics trackers. onCreate builds the drug list, starts Crashlytics, stores
 * the application context and registers itself as the shared instance. It also turns on greenDAO
 * SQL logging and installs a default uncaught-exception handler. Callers reach this state through
 * getInstance, and getCurrentDrug depends on the static context that onCreate sets.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.ExceptionHandler;
import com.solbetro.solutions.biogen.utility.Network;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainApp extends Application {
    
    /**
     * Stored for callers through the setter; nothing in this class reads it.
     */
    private Activity foregroundActivity = null;

    private Network.NETWORK_STATE networkState;
    /**
     * Assigned in onCreate; getInstance constructs an instance with new only if called before
     * that.
     */
    private static MainApp mainApp = null;
    private AlertDialog networkDialog;
    private static Context context;
    private List<Drug> drugs;
    private Drug currentDrug = null;
    private Bitmap profilePhoto = null;

    public static synchronized MainApp getInstance() {
        if (mainApp == null) {
            mainApp = new MainApp();
        }
        return mainApp;
    }
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Safe before context is assigned, because initDrugs resolves strings and resources
        // through this instance rather than the static field.
        initDrugs();
        Crashlytics.start(this);
        context = getApplicationContext();
        // Replaces any instance that getInstance may have built earlier, so later callers get the
        // framework-created application.
        mainApp = this;

        // Makes greenDAO log the SQL built by every QueryBuilder, including the reminder and
        // medicine queries in HomeActivity.
        QueryBuilder.LOG_SQL = true;
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(AppData.CACHE_FULL_PATH));
    }
    

    /**
     * One tracker per TrackerName, created lazily from the app_tracker XML config and reused after
     * that.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public enum TrackerName {
        APP_TRACKER,
    }

    /**
     * Synchronized so that two threads making the first request for a name cannot create two
     * trackers.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            Tracker t = GoogleAnalytics.getInstance(this)
                    .newTracker(R.xml.app_tracker);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Builds one Drug per code, pairing drug_code[i] with drug_names[i]. The two arrays must stay
     * the same length: nine entries each for "denmark", one each otherwise. All Drugs get the same
     * colour and drawable set; only the code and the name differ.
     */
    private void initDrugs() {
        String[] drug_code;
        if (BuildConfig.COUNTRY.equals("denmark")) {
            drug_code = new String[]{"DKD1001", "DKD2001", "DKD3001",
                    "DKD1002", "DKD2002", "DKD4001", "DKD4002",
                    "DKD5001", "DKD5002"};
        } else {
            drug_code = new String[]{"DKD1001"};
        }
        
        String[] drug_names;
        if (BuildConfig.COUNTRY.equals("denmark")) {
            drug_names = new String[]{getString(R.string.avonex), getString(R.string.tysabri), getString(R.string.fampyra), getString(R.string.avonex_fampira),
                    getString(R.string.tysabry_fampira), getString(R.string.tecfidera), getString(R.string.tecfidera_fampyra),
                    getString(R.string.plegridy), getString(R.string.plegridy_fampyra)};
        } else {
            drug_names = new String[]{getString(R.string.avonex)};
        }
        
        // Replaces the whole list, so calling this again from getDrug discards any list set
        // through setDrugs.
        drugs = new ArrayList<>();
        
        for (int i = 0; i < drug_code.length; i++) {
            Drug drug = new Drug();
            drug.setCode(drug_code[i]);
            drug.setColor(getResources().getColor(R.color.avonex_blue));
            drug.setColorSelected(getResources().getColor(R.color.avonex_blue_selected));
            
            drug.setListSelectorRes(R.drawable.list_selector_avonex);
            drug.setBackRes(R.drawable.avonex_btn_arrow_back_selector);
            drug.setCaretRes(R.drawable.avonex_bg_subheader_caret);
            drug.setCaretSelectedRes(R.drawable.avonex_bg_subheader_caret_pressed);
            
            drug.setMyDiaryIconRes(R.drawable.avonex_my_diary_selector);
            drug.setMyMedicineIconRes(R.drawable.avonex_my_medicine_selector);
            drug.setMyIllnessIconRes(R.drawable.avonex_my_illness_selector);
            drug.setReportsIconRes(R.drawable.avonex_reports_selector);
            drug.setQaIconRes(R.drawable.avonex_qa_selector);
            
            // Names are resolved from resources here, so they follow the device language that is
            // active when the list is built.
            drug.setName(drug_names[i]);
            drug.setHeaderTextColor(getResources().getColor(R.color.avonex_blue_title));
            
            drug.setTabNormalRes(R.drawable.avonex_tab_selector);
            
            drug.setIcCalNextRes(R.drawable.avonex_btn_arrow_calendar_next_selector);
            drug.setIcCalPrevRes(R.drawable.avonex_btn_arrow_calendar_prev_selector);
            drug.setAddButtonRes(R.drawable.avonex_btn_add_selector);


            //TODO: replace with different colors and images
            drug.setMood1BigRes(R.drawable.smile_big_blue_1);
            drug.setMood2BigRes(R.drawable.smile_big_blue_2);
            drug.setMood3BigRes(R.drawable.smile_big_blue_3);
            drug.setMood4BigRes(R.drawable.smile_big_blue_4);
            drug.setMood5BigRes(R.drawable.smile_big_blue_5);
            
            drug.setMood1SmallRes(R.drawable.smile_small_blue_1);
            drug.setMood2SmallRes(R.drawable.smile_small_blue_2);
            drug.setMood3SmallRes(R.drawable.smile_small_blue_3);
            drug.setMood4SmallRes(R.drawable.smile_small_blue_4);
            drug.setMood5SmallRes(R.drawable.smile_small_blue_5);

            drug.setMood1GreyRes(R.drawable.smile_gray_1);
            drug.setMood2GreyRes(R.drawable.smile_gray_2);
            drug.setMood3GreyRes(R.drawable.smile_gray_3);
            drug.setMood4GreyRes(R.drawable.smile_gray_4);
            drug.setMood5GreyRes(R.drawable.smile_gray_5);
            
            drug.setEdBackRes(R.drawable.avonex_textfield);
            
            drug.setBtnFilterRes(R.drawable.avonex_btn_filter_selector);
            drug.setBtnSearchRes(R.drawable.avonex_btn_search_selector);
            drug.setBtnMailRes(R.drawable.avonex_btn_mail_selector);
            
            drug.setCircleRes(R.drawable.avonex_circle);
            
            drug.setCheckboxRes(R.drawable.avonex_btn_checkbox_selector);
            
            drug.setAlarmDisabledRes(R.drawable.avonex_btn_alarm_disabled);
            drug.setAlarmEnabledRes(R.drawable.avonex_btn_alarm_enabled);
            drug.setListArrowRes(R.drawable.avonex_btn_arrow_list_selector);
            
            drug.setIcMedicinePillsRes(R.drawable.avonex_ic_pills);
            drug.setIcMedicineClockRes(R.drawable.avonex_ic_hours);
            drug.setIcEdit(R.drawable.avonex_btn_edit);
            drug.setPagerIndicatorFillColor(getResources().getColor(R.color.avonex_blue));
            drug.setPagerIndicatorPageColor(getResources().getColor(R.color.avonex_blue_light));
            
            drug.setClinicIconRes(R.drawable.avonex_ic_clinic);
            drug.setDoctorIconRes(R.drawable.avonex_ic_clinic_doctor);
            drug.setNurseIconRes(R.drawable.avonex_ic_clinic_nurse);
            
            drug.setDescribeConditionRes(R.drawable.avonex_ic_feature_condition);
            drug.setSendOverMailRes(R.drawable.avonex_ic_feature_mail);
            drug.setReadPrevRecRes(R.drawable.avonex_ic_feature_archive);
            drug.setBtnSendMailRes(R.drawable.avonex_btn_send_mail_selector);
            drug.setRadioButtonRes(R.drawable.avonex_radiobutton_selector);
            drug.setMainBgRes(R.drawable.avonex_main_bg);

            drug.setDosingInstructionsIconRes(R.drawable.avonex_ic_dosing_instructions);
            drug.setPatientInfoIconRes(R.drawable.avonex_ic_patient_info_card);
            
            drugs.add(drug);
        }

    }
    
    public static Context getContext() {
        return context;
    }
    
    public Network.NETWORK_STATE getNetworkState() {
        return networkState;
    }
    
    
    public void setNetworkState(Network.NETWORK_STATE networkState) {
        this.networkState = networkState;
    }
    
    
    public AlertDialog getNetworkDialog() {
        return networkDialog;
    }
    
    
    public void setNetworkDialog(AlertDialog networkDialog) {
        this.networkDialog = networkDialog;
    }
    
    
    public Activity getForegroundActivity() {
        return foregroundActivity;
    }
    
    
    public void setForegroundActivity(Activity foregroundActivity) {
        this.foregroundActivity = foregroundActivity;
    }
    
    
    public List<Drug> getDrugs() {
        return drugs;
    }
    
    
    /**
     * Rebuilds the list first if it is null or empty, then searches it in order, ignoring case. It
     * returns null for an unknown code or a null code, since equalsIgnoreCase(null) is false.
     */
    public Drug getDrug(String code) {
        if (drugs == null || drugs.size() == 0) {
            initDrugs();
        }
        for (Drug drug : drugs) {
            if (drug.getCode().equalsIgnoreCase(code)) {
                return drug;
            }
        }
        return null;
    }
    
    
    public void setDrugs(List<Drug> drugs) {
        this.drugs = drugs;
    }
    
    
    /**
     * Loads the drug on first use from the CURRENT_MEDICINE preference through the static context.
     * If no code is stored, getDrug(null) returns null, and the lookup is tried again on the next
     * call.
     */
    public Drug getCurrentDrug() {
        if (currentDrug == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String code = prefs.getString(AppData.SP_KEY.CURRENT_MEDICINE.value(), null);
            currentDrug = getDrug(code);
        }

        Log.d("biogen", String.valueOf(currentDrug));
        return currentDrug;
    }
    
    
    /**
     * Updates only the cached value; HomeActivity also writes the code to preferences so that
     * getCurrentDrug can restore it in a new process.
     */
    public void setCurrentDrug(Drug currentDrug) {
        this.currentDrug = currentDrug;
    }
    
    
    public Bitmap getProfilePhoto() {
        return profilePhoto;
    }
    
    
    public void setProfilePhoto(Bitmap profilePhoto) {
        this.profilePhoto = profilePhoto;
    }
}
