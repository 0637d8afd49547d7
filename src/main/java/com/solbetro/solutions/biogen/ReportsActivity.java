/*
 * Shows one report page per symptom in a swipeable pager, with week and month tabs, and lets the
 * user email a PDF of the current week's or month's diary entries. Switching tabs keeps the same
 * fragments and pushes the new view type to each one through the adapter's getItemPosition hook.
 * The mail button opens a recipient menu built from the patient's own address and clinic and
 * doctor addresses. If there are no recipients, it goes straight to building the PDF. ATCreatePdf
 * queries the diary off the main thread, writes the PDF and then opens a share chooser with the
 * file attached.
 */
package com.solbetro.solutions.biogen;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.solbetro.solutions.biogen.adapter.DoctorClinicPickListAdapter;
import com.solbetro.solutions.biogen.fragment.FragmentUpdateListener;
import com.solbetro.solutions.biogen.fragment.ReportFragment;
import com.solbetro.solutions.biogen.fragment.ReportFragment.FEELING;
import com.solbetro.solutions.biogen.fragment.ReportFragment.VIEW_TYPE;
import com.solbetro.solutions.biogen.model.DoctorClinic;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.pdf.PDFUtils;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.AppData.SP_KEY;
import com.solbetro.solutions.biogen.utility.Utility;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class ReportsActivity extends MenuBaseActivity implements TabController.OnTabSelectedListener,
        View.OnClickListener {
    ViewPager pager;
    /**
     * Page order follows this array: the adapter's getItem maps position i to feelings[i], so six
     * entries give six pages.
     */
    FEELING[] feelings;
    ReportsPagerAdapter adapter;
    CirclePageIndicator dots;
    Drug drug;
    TabController tabController;
    int selectedTab = 0; //index of selected tab
    SimpleDateFormat timeFormat;

    /**
     * Static so getHandler can reach it without an activity reference; each onCreate replaces it
     * with a handler bound to the newest activity.
     */
    private static Handler handler;

    // Send reminders menu
    LinearLayout llSave, llSendRemindersMenu;
    ListView lvDoctorClinic;
    /**
     * Built lazily on the first showSendRemindersMenu and kept for the activity's lifetime; only
     * the checked flags are reset between openings.
     */
    List<DoctorClinic> doctorClinicList;
    DoctorClinicPickListAdapter doctorClinicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        drug = app.getCurrentDrug();
        // The first tab is added as selected, matching onTabSelected(0) below, so index 0 is
        // weekly and index 1 is monthly.
        tabController = new TabController(this, this, drug);
        tabController.addTab(R.drawable.reports_weekly_tab_selector, getString(R.string.weekly), true);
        tabController.addTab(R.drawable.reports_monthly_tab_selector, getString(R.string.monthly), false);
        timeFormat = new SimpleDateFormat("EEEE, MMM dd, yyyy, HH:mm", AppData.LOCALE_DANISH);

        diaryDao = daoSession.getDiaryDao();
        clinicDao = daoSession.getClinicDao();

        // The pager must be found before onTabSelected(0) attaches the adapter to it, and feelings
        // must be set before the adapter is asked for its count.
        pager = (ViewPager) findViewById(R.id.viewPager);
        feelings = new FEELING[] { FEELING.HUDIRRITATION, FEELING.SMERTER, FEELING.TRAETHED, FEELING.HUMOR,
                FEELING.LOREM, FEELING.KONCENTRATION };
        onTabSelected(0);
        // The handler is static so other classes can reach it through getHandler.
        // HANDLER_REPORT_REFRESH_ADAPTER makes the pages refresh their graph data.
        handler = new ReportHandler(this);

        ImageView btnSendMail = (ImageView) findViewById(R.id.btnSendMail);
        btnSendMail.setImageResource(drug.getBtnSendMailRes());
        btnSendMail.setOnClickListener(this);

        // For the "denmark" build the mail button is hidden, so the recipient menu cannot be
        // opened from it.
        if (BuildConfig.COUNTRY.equals("denmark")) {
            btnSendMail.setVisibility(View.GONE);
        }

        setupSendRemindersMenu();

    }

    @Override
    protected String pageTitle() {
        return getString(R.string.reports);
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public void onTabSelected(int index) {
        selectedTab = index;
        // The first call creates the adapter for the chosen view type. Later calls only swap the
        // type and notify, which runs getItemPosition for each live fragment instead of recreating
        // fragments.
        if (adapter == null) {
            adapter = new ReportsPagerAdapter(getSupportFragmentManager(), index == 0 ? VIEW_TYPE.WEEK
                    : VIEW_TYPE.MONTH);
            pager.setAdapter(adapter);
        } else {
            adapter.setViewType(index == 0 ? VIEW_TYPE.WEEK : VIEW_TYPE.MONTH);
            adapter.notifyDataSetChanged();
        }

        // The indicator is bound once, after the pager already has its adapter, and is colored
        // from the current drug.
        if (dots == null) {
            dots = (CirclePageIndicator) findViewById(R.id.dots);
            dots.setViewPager(pager);
            dots.setFillColor(drug.getPagerIndicatorFillColor());
            dots.setPageColor(drug.getPagerIndicatorPageColor());
        }
    }

    class ReportsPagerAdapter extends FragmentPagerAdapter {
        VIEW_TYPE viewType;

        public ReportsPagerAdapter(FragmentManager fm, VIEW_TYPE viewType) {
            super(fm);
            this.viewType = viewType;
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when it has no fragment for position i, so
            // later view type changes reach existing pages through getItemPosition, not here.
            return ReportFragment.newInstance(feelings[i], viewType);
        }

        @Override
        public int getCount() {
            return feelings.length;
        }

        public void setViewType(VIEW_TYPE viewType) {
            this.viewType = viewType;
        }

        // Refresh fragments as underlying data changes
        @Override
        public int getItemPosition(Object object) {
            if (object instanceof FragmentUpdateListener) {
                ((FragmentUpdateListener) object).onFragmentUpdated(viewType);
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Handles the close, mail and send buttons, and then always passes the click to the base class
     * as well.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCloseSendRemindersMenu:
                hideMenu(llSendRemindersMenu);
                break;
            case R.id.btnSendMail:
                showSendRemindersMenu();
                break;
            case R.id.llSendReminderButton:
                sendReminder();
                break;
        }
        super.onClick(v);
    }

    /**
     * Gets the selected view type based on which tab user currently has selected
     *
     * @return Selected view type
     */
    public VIEW_TYPE getSelectedViewType() {
        // Any tab index other than 0 is treated as monthly; for example, selectedTab 1 gives
        // MONTH.
        return selectedTab == 0 ? VIEW_TYPE.WEEK : VIEW_TYPE.MONTH;
    }

    /**
     * Wires the close and send buttons to onClick, tints the send button with the drug color and
     * registers the menu layout through addMenu.
     */
    private void setupSendRemindersMenu() {
        ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseSendRemindersMenu);
        btnMenuClose.setOnClickListener(this);
        llSave = (LinearLayout) findViewById(R.id.llSendReminderButton);
        llSave.setBackgroundColor(drug.getColor());
        llSave.setOnClickListener(this);
        llSendRemindersMenu = (LinearLayout) findViewById(R.id.llSendRemindersMenu);
        lvDoctorClinic = (ListView) findViewById(R.id.doctorClinicList);
        addMenu(llSendRemindersMenu);
    }

    public void showSendRemindersMenu() {
        if (doctorClinicList == null) {
            doctorClinicList = getClinicsAndDoctors();
        }

        // Clears earlier selections so each opening of the menu starts with nothing checked.
        for (DoctorClinic item : doctorClinicList) {
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }

        // With no recipients at all, the PDF is built and shared at once; the chooser then opens
        // with no preset addresses.
        if (doctorClinicList.isEmpty()) {
            sendReminder();
        } else {
            doctorClinicAdapter = new DoctorClinicPickListAdapter(this, doctorClinicList);
            lvDoctorClinic.setAdapter(doctorClinicAdapter);
            showMenu(llSendRemindersMenu);
        }
    }

    /**
     * Order of the result: the patient entry first, only when both name and email are non-empty,
     * then each clinic with an email (third argument true) followed by its doctors with an email.
     * For example, a clinic with an email and two doctors, one without an email, adds two entries.
     */
    private List<DoctorClinic> getClinicsAndDoctors() {
        List<DoctorClinic> doctorClinics = new ArrayList<DoctorClinic>();
        List<Clinic> clinics = clinicDao.loadAll();
        String patientName = prefs.getString(SP_KEY.PATIENT_INFO_NAME.value(), "");
        String patientEmail = prefs.getString(SP_KEY.PATIENT_INFO_EMAIL.value(), "");

        // Add the patient's information if the fields are both filled in
        if (!patientName.equals("") && !patientEmail.equals("")) {
            DoctorClinic myEmail = new DoctorClinic(patientName, patientEmail, false);
            doctorClinics.add(myEmail);
        }

        for (Clinic c : clinics) {
            // add clinics
            if (c.getEmail() != null && !c.getEmail().equals("")) {
                doctorClinics.add(new DoctorClinic(c.getName(), c.getEmail(), true));
            }

            // add doctors
            List<Doctor> doctors = c.getDoctors();
            for (Doctor d : doctors) {
                if (d.getEmail() != null && !d.getEmail().equals("")) {
                    doctorClinics.add(new DoctorClinic(d.getName(), d.getEmail(), false));
                }
            }
        }

        return doctorClinics;
    }

    /**
     * The task runs asynchronously, so the menu is hidden right away, before the PDF is ready.
     */
    private void sendReminder() {
        ATCreatePdf task = new ATCreatePdf(this);
        task.execute();
        hideMenu(llSendRemindersMenu);
    }

    private void sendPdf() {
        // If reading the checked addresses throws (for example, when no adapter was ever created
        // because the list was empty), the exception is logged and the mail goes out with no
        // preset recipients.
        List<String> emailList = null;
        try {
            emailList = doctorClinicAdapter.getCheckedEmails();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        if (emailList == null) {
            emailList = new ArrayList<String>();
        }

        // The body has the current date and time, the patient name when set, and the "patient of"
        // text with the current drug's name passed through fixNewLine.
        StringBuilder mailBody = new StringBuilder();
        // Add current date/time to email body
        Date today = new Date();
        mailBody.append(timeFormat.format(today.getTime())).append('\n');

        // Add patient's name to email body
        String patientName = prefs.getString(SP_KEY.PATIENT_INFO_NAME.value(), "");
        if (!patientName.equals("")) {
            mailBody.append(patientName).append('\n');
        }

        mailBody.append(getApplicationContext().getString(R.string.patient_of)).append(" ")
                .append(Utility.fixNewLine(MainApp.getInstance().getCurrentDrug().getName())).append('\n');

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/octet-stream");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mailBody.toString());

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getApplicationContext().getResources().getString(R.string.app_name));
        // EXTRA_EMAIL is only added when there is at least one checked address, so an empty
        // selection leaves the recipient field to the mail app.
        String[] arraySendEmail = new String[emailList.size()];
        if (!emailList.isEmpty()) {
            for (int i = 0; i < emailList.size(); i++) {
                arraySendEmail[i] = emailList.get(i);
            }
            shareIntent.putExtra(Intent.EXTRA_EMAIL, arraySendEmail);
        }

        // Attach the pdf
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + AppData.EXTERNAL_FOLDER_DATA + File.separator
                + "report_biogen.pdf"));

        startActivity(Intent.createChooser(shareIntent, getApplicationContext().getString(R.string.share)));

    }

    /**
     * Returns null before the first onCreate; after the activity is gone, the returned handler
     * ignores messages once its weak reference is cleared.
     */
    public static Handler getHandler() {
        return handler;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tabController = null;
        for (FEELING feeling : feelings) {
            feeling = null;
        }
        feelings = null;
        dots = null;
        pager = null;
        adapter = null;
        drug = null;
        // timeFormat being null is the signal ATCreatePdf.onPostExecute uses to skip its work.
        timeFormat = null;
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a destroyed activity from
     * being garbage collected.
     */
    public static class ReportHandler extends Handler {

        private final WeakReference<ReportsActivity> act;

        public ReportHandler(ReportsActivity activity) {
            super();
            act = new WeakReference<ReportsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null here means the activity was collected, and the message is dropped.
            ReportsActivity activity = act.get();
            if (activity != null) {

                switch (msg.what) {
                    // graph data updated
                    case AppData.HANDLER_REPORT_REFRESH_ADAPTER:
                        activity.adapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }

    /**
     * An inner class, so it reads the outer activity's diary DAO, selected tab and timeFormat. The
     * context passed in is used for the dialog and the PDF writer.
     */
    class ATCreatePdf extends AsyncTask<Void, Void, Boolean> {
        private ProgressDialog progressDialog;
        private Context context;

        ATCreatePdf(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is indeterminate and cannot be cancelled by the user, so it stays up
            // until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(context, "", context.getString(R.string.loading_pdf), true, false);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Get first and last day of week / month depending on selected tab (view type)
            LocalDate firstDay = null, lastDay = null;
            Calendar cal = Calendar.getInstance(AppData.LOCALE_DANISH);
            cal.setTime(ReportFragment.today.toDate());
            // Read before the calendar is moved, from the month that contains
            // ReportFragment.today.
            int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            VIEW_TYPE viewType = getSelectedViewType();
            switch (viewType) {
                // Example: if the calendar's first day of the week is Monday and today is Thursday
                // the 10th, firstDay becomes Monday the 7th and lastDay becomes Sunday the 13th.
                case WEEK:
                    // first day of week for the calendar's locale
                    cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                    firstDay = new LocalDate(cal);
                    // move calendar 6 days ahead to arrive at last day of week
                    cal.add(Calendar.DAY_OF_WEEK, 6);
                    lastDay = new LocalDate(cal);
                    break;
                // Example: in a 30-day month with today on the 17th, firstDay is the 1st, and
                // adding 29 days gives lastDay on the 30th.
                case MONTH:
                    // first day of month is 1
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    firstDay = new LocalDate(cal);
                    // now move calendar ahead to last day of month
                    cal.add(Calendar.DAY_OF_MONTH, daysInMonth - 1);
                    lastDay = new LocalDate(cal);
                    break;
            }

            QueryBuilder<Diary> builder = diaryDao.queryBuilder();
            // The between condition includes both ends, covering diary dates from firstDay through
            // lastDay as the Dates that toDate produces.
            builder.where(DiaryDao.Properties.Date.between(firstDay.toDate(), lastDay.toDate()));

            List<Diary> list = builder.list();
            PDFUtils utils = new PDFUtils(context, list, ReportFragment.today, firstDay, lastDay, viewType);
            // The boolean from writePdf becomes the task result; true leads to sendPdf, and false
            // leads to the failure alert.
            return utils.writePdf();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onDestroy has nulled timeFormat, and the dialog's window is gone, when the screen was
            // closed or rotated while the PDF was built.
            if (timeFormat == null) return;
            // The progress dialog is dismissed after either branch, once the chooser or the alert
            // has been started.
            if (result) {
                sendPdf();
            } else {
                Utility.showMessageAlertDialog(ReportsActivity.this, getString(R.string.pdf_failed), null, null);
            }
            progressDialog.dismiss();
        }
    }
}
