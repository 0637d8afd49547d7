/*
 * Runs the patient info card screen. It shows one PatientInfoFragment for the base class's
 * selectedDate, a slide-in form for the patient's name, address, phone and email kept in
 * SharedPreferences, and a send button. Saving writes the fields, refreshes the fragment, reloads
 * the form from preferences and hides it. Closing the form also reloads it from preferences, so
 * edits that were not saved are discarded. The send button builds a plain-text summary of every
 * stored reminder and opens a share chooser.
 */
package com.solbetro.solutions.biogen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solbetro.solutions.biogen.fragment.PatientInfoFragment;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class PatientInfoActivity extends MenuBaseActivity implements TabController.OnTabSelectedListener {
    MainApp app;
    FrameLayout fragmentContainer;
    TabController tabController;
    Drug drug;
    RelativeLayout tab;
    ImageView caret;
    LinearLayout llAddPatientInfo;
    EditText edPatientAddress, edPatientName, edPatientPhone, edPatientEmail;
    /**
     * Used both for the mail header time and for each reminder time, with full weekday and month
     * names in the Danish locale.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy, HH:mm", AppData.LOCALE_DANISH);
    List<String> typeList = Utility.createFullTypeList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = MainApp.getInstance();
        drug = app.getCurrentDrug();

        setContentView(R.layout.activity_patient_info_card);

        tab = (RelativeLayout) findViewById(R.id.tab);

        caret = (ImageView) findViewById(R.id.caret);
        caret.setImageResource(drug.getCaretRes());
        tab.setBackgroundColor(drug.getColor());

        fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
        // Set before the fragment and the send button are set up.
        reminderDao = daoSession.getReminderDao();
        // The index is ignored by onTabSelected; it always shows the fragment for selectedDate.
        onTabSelected(0);
        setupAddPatientMenu();

        ImageView imgSend = (ImageView) findViewById(R.id.imgSend);
        imgSend.setImageResource(MainApp.getInstance().getCurrentDrug().getBtnSendMailRes());
        imgSend.setOnClickListener(this);
    }

    @Override
    protected String pageTitle() {
        return getString(R.string.patient_info_card);
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public void onTabSelected(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, PatientInfoFragment.newInstance(selectedDate), "patient_info");
        transaction.commit();
    }

    private void setupAddPatientMenu() {
        ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseAddPatientInfo);
        btnMenuClose.setOnClickListener(this);
        llAddPatientInfo = (LinearLayout) findViewById(R.id.llAddPatientInfo);

        LinearLayout llSavePatient = (LinearLayout) findViewById(R.id.llSavePatient);
        llSavePatient.setBackgroundColor(drug.getColor());
        llSavePatient.setOnClickListener(this);

        edPatientName = (EditText) findViewById(R.id.edPatientName);
        edPatientAddress = (EditText) findViewById(R.id.edPatientAddress);
        edPatientPhone = (EditText) findViewById(R.id.edPatientPhone);
        edPatientEmail = (EditText) findViewById(R.id.edPatientEmail);

        edPatientName.setBackgroundResource(drug.getEdBackRes());
        edPatientAddress.setBackgroundResource(drug.getEdBackRes());
        edPatientPhone.setBackgroundResource(drug.getEdBackRes());
        edPatientEmail.setBackgroundResource(drug.getEdBackRes());

        // Empty defaults mean the form shows blank fields until something has been saved.
        String patientName = prefs.getString(AppData.SP_KEY.PATIENT_INFO_NAME.value(), "");
        String patientAddress = prefs.getString(AppData.SP_KEY.PATIENT_INFO_ADDRESS.value(), "");
        String patientPhone = prefs.getString(AppData.SP_KEY.PATIENT_INFO_PHONE.value(), "");
        String patientEmail = prefs.getString(AppData.SP_KEY.PATIENT_INFO_EMAIL.value(), "");

        edPatientName.setText(patientName);
        edPatientAddress.setText(patientAddress);
        edPatientPhone.setText(patientPhone);
        edPatientEmail.setText(patientEmail);

        addMenu(llAddPatientInfo);
    }

    private void savePatientInfo() {
        // Only the name is required; address, phone and email may be saved empty.
        if (!edPatientName.getText().toString().equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppData.SP_KEY.PATIENT_INFO_NAME.value(), edPatientName.getText().toString());
            editor.putString(AppData.SP_KEY.PATIENT_INFO_ADDRESS.value(), edPatientAddress.getText().toString());
            editor.putString(AppData.SP_KEY.PATIENT_INFO_PHONE.value(), edPatientPhone.getText().toString());
            editor.putString(AppData.SP_KEY.PATIENT_INFO_EMAIL.value(), edPatientEmail.getText().toString());
            // commit writes synchronously, so the refresh and reload that follow read the new
            // values.
            editor.commit();
            refreshReminder(selectedDate);
            setupAddPatientMenu();
            hideMenu(llAddPatientInfo);
        } else {
            Utility.showToast(this, getString(R.string.user_edittext_name_not_entered));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCloseAddPatientInfo:
                hideMenu(llAddPatientInfo);
                break;
            case R.id.imgSend:
                sendReminder();
                break;
            case R.id.llSavePatient:
                savePatientInfo();
                break;

        }
        super.onClick(v);
    }

    public void showAddPatientMenu() {
        showMenu(llAddPatientInfo);
    }


    protected void refreshReminder(LocalDate localDate) {
        FragmentRefreshListener patientFragmentListener = (PatientInfoFragment) getSupportFragmentManager().findFragmentByTag("patient_info");
        if (patientFragmentListener != null)
            patientFragmentListener.refreshFragment(localDate);
    }

    @Override
    protected void onMenuClosed(View menu) {
        Log.d("biogen", "onMenuClosed");
        // For the patient form, refills the fields from preferences and refreshes the fragment.
        // Whatever was typed but not saved is lost.
        if (menu.getId() == R.id.llAddPatientInfo) {
            setupAddPatientMenu();
            refreshReminder(selectedDate);
        }
        super.onMenuClosed(menu);
    }

    private void sendReminder() {
        List<Reminder> list = getReminderDao().loadAll();
        StringBuilder mailBody = new StringBuilder();
        Date today = new Date();
        mailBody.append(timeFormat.format(today.getTime()));
        mailBody.append('\n');
        String patientName = prefs.getString(AppData.SP_KEY.PATIENT_INFO_NAME.value(), "");
        if (!patientName.equals("")) {
            mailBody.append(patientName);
            mailBody.append('\n');
        }
        mailBody.append(getString(R.string.patient_of)).append(" ").append(Utility.fixNewLine(MainApp.getInstance().getCurrentDrug().getName()));
        mailBody.append('\n');
        String diaryStartingNote = "";
        // A single reminder gets the "notes from diary" prefix. With more than one, each gets the
        // single-note text and a number starting at 1, for example three reminders are numbered 1,
        // 2 and 3. With no reminders only the header is sent.
        if (list.size() == 1) {
            diaryStartingNote = getString(R.string.notes_from_diary);
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.size() > 1) {
                diaryStartingNote = getString(R.string.single_note) + (i + 1) + " ";
            }
            mailBody.append(generateReminderString(list.get(i), diaryStartingNote));
            mailBody.append('\n');
        }

        // ACTION_SEND with text/plain, wrapped in a chooser, lets the user pick any app that
        // accepts shared text; the app name is used as the subject.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mailBody.toString());
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    private String generateReminderString(Reminder r, String startingNote) {
        // Each entry starts with a blank line, then the prefix and time, the title, and the
        // description, each on its own line. A numbered prefix already ends with a space, so two
        // spaces come before its time.
        return "\n" + startingNote + " " + timeFormat.format(r.getTime()) + "\n" + r.getTitle() + "\n" + r.getDescription();
    }

    public interface FragmentRefreshListener {
        void refreshFragment(LocalDate localDate);
    }
}
