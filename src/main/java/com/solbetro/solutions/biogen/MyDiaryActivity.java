/*
 * Runs a diary and reminder screen: a horizontal strip with one item per day of a month sits above
 * a container that holds either the diary or the reminder fragment, and four slide-in menus
 * (add/edit reminder, reminder filter, send reminders, feeling picker) are registered with the
 * base class through addMenu. The inherited selectedDate drives the screen. The month arrows and
 * day taps change it, rebuild or reselect the strip, and pass it to whichever fragment is found by
 * tag. Saving a reminder validates the form, stores it through reminderDao, adds or cancels its
 * alarm and switches on the matching filter preference, which the filter menu then reads back.
 * Reminders that the fragments mark are kept in a static map keyed by id. sendReminder sorts them
 * by time and puts them in a share intent addressed to the chosen patient, clinic or doctor
 * emails.
 */
package com.solbetro.solutions.biogen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solbetro.solutions.biogen.adapter.CalendarAdapter;
import com.solbetro.solutions.biogen.adapter.DoctorClinicPickListAdapter;
import com.solbetro.solutions.biogen.dateslider.DateSlider;
import com.solbetro.solutions.biogen.dateslider.DateTimeSlider;
import com.solbetro.solutions.biogen.fancycoverflow.FancyCoverFlow;
import com.solbetro.solutions.biogen.fancycoverflow.FancyCoverFlowAdapter;
import com.solbetro.solutions.biogen.fragment.DiaryFragment;
import com.solbetro.solutions.biogen.fragment.ReminderFragment;
import com.solbetro.solutions.biogen.model.CalendarItem;
import com.solbetro.solutions.biogen.model.DoctorClinic;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AlarmUtility;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.AppData.SP_KEY;
import com.solbetro.solutions.biogen.utility.Utility;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * The activity is its own listener for tabs, clicks, day-strip taps, date-slider results, and
 * radio-group and checkbox changes, so each callback branches on the view id.
 */
public class MyDiaryActivity extends MenuBaseActivity implements
		TabController.OnTabSelectedListener, View.OnClickListener,
		AdapterView.OnItemClickListener, DateSlider.OnDateSetListener,
		RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

	TabController tabController;

	CalendarAdapter adapter;

	ImageView icCalPrev, icCalNext;
	TextView tvMonth, tvFeelingName;
	FrameLayout fragmentContainer;

	HListView list;

	Drug drug;

	/**
	 * The one format used both to show and to parse edDateTime. saveReminder and
	 * showPickTimeDialog parse the field's text back with it, so any text written there must come
	 * from this format.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat(
			"EEEE, MMM dd, yyyy, HH:mm", AppData.LOCALE_DANISH);

	// Add REminder menu options
	LinearLayout llAddReminderMenu, llSave, llDelete,
			llAlarmEnabled, llSendRemindersMenu;

	CheckBox cbAlarmEnabled;

	/**
	 * edType, edDateTime and edRepeat are filled only by the dialogs their clicks open. On save
	 * their text is mapped back to list indexes.
	 */
	EditText edType, edDateTime, edRepeat, edTitle, edDescription;
	SharedPreferences prefs;

	/**
	 * A reminder's repeat value is the index of its label in this resource list.
	 */
	List<String> reminderRepeat;
	/**
	 * Type labels offered for the current drug. Their order differs from FULL_TYPE_LIST, so stored
	 * types go through getTypeFromFullList and getTypePosisionForTempList, never straight by
	 * index.
	 */
	List<String> reminderType;
	/**
	 * The index in this list is the stored reminder type. It maps a chosen label to a type and
	 * prints a type in sent mail.
	 */
	List<String> FULL_TYPE_LIST;

	/**
	 * The reminder being edited, or null when the add menu was opened for a new one.
	 */
	Reminder reminder;

	// Filter Reminders menu options
	LinearLayout llFilterRemindersMenu;

	RadioGroup rgDateFilter;

	RadioButton rbToday, rbLastWeek, rbLastMonth, rbLastYear;

	CheckBox cbMedicineReminderAvonex, cbMedicineReminderTysabri,
			cbMedicineReminderFampyra, cbMedicineReminderTecfidera,
			cbMedicineReminderPlegridy, cbDoctorVisit, cbHospitalVisit,
			cbPhysioVisit, cbPerscription;

	// Diary feeling popup menu
	LinearLayout llDiaryFeelingSelector;
	/**
	 * View id of the diary item whose feeling is being picked. showMoodDialog sets it, and
	 * selectFeeling hands it back to the diary fragment.
	 */
	private int feeling_option = 0;

	MainApp app;
	// Diary feeling popup menu
	FancyCoverFlow fancyCoverFlow;

	// ------  reminde choose clinic\docktor menu ----

	ListView lvDoctorClinic;
	DoctorClinicPickListAdapter doctorClinicAdapter;

	// -----------------------------------------------


	List<DoctorClinic> doctorClinicList;


	/**
	 * Static so the fragments can mark and unmark reminders through the static helpers below
	 * without a reference to the activity. It is keyed by reminder id, so marking the same
	 * reminder twice keeps one entry.
	 */
	private static HashMap<Long, Reminder> allSelectedMap = new HashMap<Long, Reminder>();

	/**
	 * Implemented by the fragments that refreshDiary and refreshReminder look up, so the activity
	 * can pass a new date to whichever one is attached.
	 */
	public interface FragmentRefreshListener {
		void refreshFragment(LocalDate selectedDate);
	}

	/**
	 * Tags under which onTabSelected adds the fragments. refreshDiary, refreshReminder and
	 * selectFeeling find the fragments by these same tags.
	 */
	private static final String FRAGMENT_NAME_DIARY = "diary";
	private static final String FRAGMENT_NAME_REMINDER = "reminder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the field is already set while base-class setup runs.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_diary);

		app = MainApp.getInstance();
		// The current drug sets the colours and drawables of every menu below, and which medicine
		// types and filters are offered. It must be loaded before any setup method runs.
		drug = app.getCurrentDrug();
		FULL_TYPE_LIST = Utility.createFullTypeList();

		tabController = new TabController(this, this, drug);

		tabController.addTab(R.drawable.my_diary_tab_selector,
				getString(R.string.diary), true);
		tabController.addTab(R.drawable.my_reminder_tab_selector,
				getString(R.string.reminder), false);

		fragmentContainer = (FrameLayout) findViewById(R.id.fragmentContainer);
		// The diary fragment is built with the value selectedDate holds at this moment.
		// initCalendar then reassigns selectedDate through refreshCalendar.
		onTabSelected(0);

		initCalendar();


		// Kept in fields for saving, deleting, loading clinics, and for the DAO getters the
		// fragments call.
		diaryDao = daoSession.getDiaryDao();
		reminderDao = daoSession.getReminderDao();
		clinicDao = daoSession.getClinicDao();

		setupAddMenu();
		setupFilterMenu();
		setupSendRemindersMenu();
		setupFeelingPopup();

		// Each new activity starts with an empty selection, so reminders marked in an earlier
		// instance are dropped.
		allSelectedMap = new HashMap<Long, Reminder>();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A notification opens this activity with a reminder time in milliseconds under this
		// extra, and -1 means there is none. Its date part becomes selectedDate and the reminder
		// tab is shown.
		long selected_reminder_date =getIntent().getLongExtra("notification_key", -1l);
		if(selected_reminder_date != -1l){
			LocalDate date = new LocalDate(selected_reminder_date);
			Log.e("biogen","notifikacija + " + date);
			selectedDate = date;
			onTabSelected(1);
		}
	}
	/**
	 * Builds the add/edit reminder menu. It loads the repeat and type label lists, tints every
	 * field and button with the drug's colour and resources, and registers the panel with the base
	 * class.
	 */
	private void setupAddMenu() {
		ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseAddMenu);
		btnMenuClose.setOnClickListener(this);

		// Arrays.asList gives a fixed-size list, which is enough because it is only read by index
		// and by indexOf.
		reminderRepeat = Arrays.asList(getResources().getStringArray(
				R.array.repeat));
		reminderType = createReminderTypeList();

		llAddReminderMenu = (LinearLayout) findViewById(R.id.llAddReminderMenu);

		edType = (EditText) findViewById(R.id.edType);
		edDateTime = (EditText) findViewById(R.id.edDateTime);
		edRepeat = (EditText) findViewById(R.id.edRepeat);
		edTitle = (EditText) findViewById(R.id.edTitle);
		edDescription = (EditText) findViewById(R.id.edDescription);

		llSave = (LinearLayout) findViewById(R.id.llSaveReminder);
		llSave.setBackgroundColor(drug.getColor());
		llSave.setOnClickListener(this);

		llDelete = (LinearLayout) findViewById(R.id.llDeleteReminder);
		llDelete.setBackgroundColor(drug.getColor());
		llDelete.setOnClickListener(this);


		edType.setOnClickListener(this);
		edRepeat.setOnClickListener(this);
		edDateTime.setOnClickListener(this);


		// Background subject to color cod changes \\
		edType.setBackgroundResource(drug.getEdBackRes());
		edDateTime.setBackgroundResource(drug.getEdBackRes());
		edRepeat.setBackgroundResource(drug.getEdBackRes());
		edTitle.setBackgroundResource(drug.getEdBackRes());
		edDescription.setBackgroundResource(drug.getEdBackRes());


		// The alarm checkbox has no change listener. Its state is read only when the form is
		// saved.
		cbAlarmEnabled = (CheckBox) findViewById(R.id.cbAlarmEnabled);
		cbAlarmEnabled.setButtonDrawable(drug.getCheckboxRes());

		// The whole row toggles the checkbox (see onClick), so a tap anywhere on it flips the
		// alarm.
		llAlarmEnabled = (LinearLayout) findViewById(R.id.llAlarmEnabled);
		llAlarmEnabled.setOnClickListener(this);


		addMenu(llAddReminderMenu);
	}

	/**
	 * Builds the filter menu and restores its state from preferences. saveReminder calls it again
	 * after each save, so it runs more than once. Listeners are attached after the stored values
	 * are applied, so the first run restores without writing back. On later runs the listeners
	 * from the first run are still attached and store the same values again.
	 */
	private void setupFilterMenu() {
		ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseRemFilterMenu);
		btnMenuClose.setOnClickListener(this);

		llFilterRemindersMenu = (LinearLayout) findViewById(R.id.llFilterRemindersMenu);

		rgDateFilter = (RadioGroup) findViewById(R.id.rgDateFilter);

		rbToday = (RadioButton) findViewById(R.id.rbSelectedDate);
		rbLastWeek = (RadioButton) findViewById(R.id.rbLastWeek);
		rbLastMonth = (RadioButton) findViewById(R.id.rbLastMonth);
		rbLastYear = (RadioButton) findViewById(R.id.rbLastYear);

		// Background subject to color cod changes \\

		rbToday.setButtonDrawable(drug.getRadioButtonRes());
		rbLastWeek.setButtonDrawable(drug.getRadioButtonRes());
		rbLastMonth.setButtonDrawable(drug.getRadioButtonRes());
		rbLastYear.setButtonDrawable(drug.getRadioButtonRes());

		cbMedicineReminderAvonex = (CheckBox) findViewById(R.id.cbMedicineReminderAvonex);
		cbMedicineReminderTysabri = (CheckBox) findViewById(R.id.cbMedicineReminderTysabri);
		cbMedicineReminderFampyra = (CheckBox) findViewById(R.id.cbMedicineReminderFampyra);
		cbMedicineReminderTecfidera = (CheckBox) findViewById(R.id.cbMedicineReminderTecfidera);
		cbMedicineReminderPlegridy = (CheckBox) findViewById(R.id.cbMedicineReminderPlegridy);

		cbDoctorVisit = (CheckBox) findViewById(R.id.cbDoctorVisit);
		cbHospitalVisit = (CheckBox) findViewById(R.id.cbHospitalVisit);
		cbPhysioVisit = (CheckBox) findViewById(R.id.cbPhysioVisit);
		cbPerscription = (CheckBox) findViewById(R.id.cbPerscription);

		// Background subject to color cod changes \\
		cbMedicineReminderAvonex.setButtonDrawable(drug.getCheckboxRes());
		cbMedicineReminderTysabri.setButtonDrawable(drug.getCheckboxRes());
		cbMedicineReminderFampyra.setButtonDrawable(drug.getCheckboxRes());
		cbMedicineReminderTecfidera.setButtonDrawable(drug.getCheckboxRes());
		cbMedicineReminderPlegridy.setButtonDrawable(drug.getCheckboxRes());

		// Hides every medicine checkbox, then shows only those that match the current drug code.
		filterVisibilityCheck();

		cbDoctorVisit.setButtonDrawable(drug.getCheckboxRes());
		cbHospitalVisit.setButtonDrawable(drug.getCheckboxRes());
		cbPhysioVisit.setButtonDrawable(drug.getCheckboxRes());
		cbPerscription.setButtonDrawable(drug.getCheckboxRes());

		// A stored value of 0 to 3 picks one of the four radio buttons. Any other value leaves the
		// group with no button checked.
		int dateFilter = prefs.getInt(SP_KEY.FILTER_DATE.value(), 0);
		switch (dateFilter) {
			case 0:
				rgDateFilter.check(rbToday.getId());
				break;
			case 1:
				rgDateFilter.check(rbLastWeek.getId());
				break;
			case 2:
				rgDateFilter.check(rbLastMonth.getId());
				break;
			case 3:
				rgDateFilter.check(rbLastYear.getId());
				break;
		}

		// Every filter defaults to true, so when nothing has been saved all kinds of reminder
		// pass.
		cbMedicineReminderAvonex.setChecked(prefs.getBoolean(
				SP_KEY.FILTER_MEDICINE_AVONEX.value(), true));
		cbMedicineReminderTysabri.setChecked(prefs.getBoolean(
				SP_KEY.FILTER_MEDICINE_TYSABRI.value(), true));
		cbMedicineReminderFampyra.setChecked(prefs.getBoolean(
				SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), true));
		cbMedicineReminderTecfidera.setChecked(prefs.getBoolean(
				SP_KEY.FILTER_MEDICINE_TECFIDERA.value(), true));
		cbMedicineReminderPlegridy.setChecked(prefs.getBoolean(
				SP_KEY.FILTER_MEDICINE_PLEGRIDY.value(), true));

		cbDoctorVisit.setChecked(prefs.getBoolean(SP_KEY.FILTER_DOCTOR_VISIT.value(), true));
		cbHospitalVisit.setChecked(prefs.getBoolean(
				SP_KEY.FILTER_HOSPITAL_VISIT.value(), true));
		cbPhysioVisit.setChecked(prefs.getBoolean(SP_KEY.FILTER_PHYSIO_VISIT.value(), true));
		// The prescription checkbox is stored under FILTER_ATTAK, the same key that saveReminder
		// and the checkbox listener use for it.
		cbPerscription.setChecked(prefs.getBoolean(SP_KEY.FILTER_ATTAK.value(), true));

		rgDateFilter.setOnCheckedChangeListener(this);

		cbMedicineReminderAvonex.setOnCheckedChangeListener(this);
		cbMedicineReminderTysabri.setOnCheckedChangeListener(this);
		cbMedicineReminderFampyra.setOnCheckedChangeListener(this);
		cbMedicineReminderTecfidera.setOnCheckedChangeListener(this);
		cbMedicineReminderPlegridy.setOnCheckedChangeListener(this);

		// Medicine labels go through Utility.fixNewLine, the same conversion used for the type
		// labels, so the texts stay in step.
		cbMedicineReminderAvonex.setText(Utility
				.fixNewLine(R.string.avonex));
		cbMedicineReminderTysabri.setText(Utility
				.fixNewLine(R.string.tysabri));
		cbMedicineReminderFampyra.setText(Utility
				.fixNewLine(R.string.fampyra));
		cbMedicineReminderTecfidera.setText(Utility
				.fixNewLine(R.string.tecfidera));
		cbMedicineReminderPlegridy.setText(Utility
				.fixNewLine(R.string.plegridy));

		cbDoctorVisit.setOnCheckedChangeListener(this);
		cbHospitalVisit.setOnCheckedChangeListener(this);
		cbPhysioVisit.setOnCheckedChangeListener(this);
		cbPerscription.setOnCheckedChangeListener(this);

		addMenu(llFilterRemindersMenu);
	}

	/**
	 * Builds the send-reminders panel with its close and send buttons and the recipient list view.
	 * The list is filled later, in showSendRemindersMenu.
	 */
	private void setupSendRemindersMenu() {
		ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseSendRemindersMenu);
		btnMenuClose.setOnClickListener(this);

		// From here on llSave refers to the send button. The save button keeps the click listener
		// set in setupAddMenu.
		llSave = (LinearLayout) findViewById(R.id.llSendReminderButton);
		llSave.setBackgroundColor(drug.getColor());
		llSave.setOnClickListener(this);
		llSendRemindersMenu = (LinearLayout) findViewById(R.id.llSendRemindersMenu);

		lvDoctorClinic = (ListView) findViewById(R.id.doctorClinicList);


		addMenu(llSendRemindersMenu);
	}
	/**
	 * The recipient list is built once and cached, and each opening clears earlier ticks. When
	 * there are no recipients at all, the share intent is started at once with no addresses, and
	 * the panel is never shown.
	 */
	public void showSendRemindersMenu() {
		if (doctorClinicList==null) doctorClinicList=getClinicsAndDoctors();
		for(DoctorClinic item:doctorClinicList){
			if(item.isChecked()){item.setChecked(false);}
		}
		if (doctorClinicList.isEmpty()){sendReminder();}
		else {
			doctorClinicAdapter = new DoctorClinicPickListAdapter(this, doctorClinicList);
			lvDoctorClinic.setAdapter(doctorClinicAdapter);
			lvDoctorClinic.setAdapter(doctorClinicAdapter);
			showMenu(llSendRemindersMenu);
		} }
	/**
	 * Builds the recipients in a set order. The patient comes first, and only if both a name and
	 * an email are saved. Then comes each clinic that has an email, followed by those of its
	 * doctors that have one. The third argument is true only for clinic entries. Example: a clinic
	 * with no email and two doctors with emails adds just the two doctor entries.
	 */
	private List<DoctorClinic> getClinicsAndDoctors() {
		List<DoctorClinic> doctorClinics = new ArrayList<>();

		String patientName = prefs.getString(AppData.SP_KEY.PATIENT_INFO_NAME.value(), "");
		String patientEmail = prefs.getString(AppData.SP_KEY.PATIENT_INFO_EMAIL.value(), "");
		if (!patientName.equals("") && !patientEmail.equals("")) {
			DoctorClinic myEmail = new DoctorClinic(patientName, patientEmail, false);
			doctorClinics.add(myEmail);
		}

		List<Clinic> clinics = clinicDao.loadAll();
		for (Clinic c : clinics) {
			if (c.getEmail() != null && !c.getEmail().equals("")) {
				doctorClinics.add(new DoctorClinic(c.getName(), c.getEmail(), true));
			}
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
	 * Tints the month arrows, attaches an empty CalendarAdapter to the strip and fills it for
	 * selectedDate. The item listener is attached only after the strip has been filled.
	 */
	private void initCalendar() {

		// A local copy from the same source as the drug field set in onCreate.
		Drug drug = app.getCurrentDrug();

		tvMonth = (TextView) findViewById(R.id.tvMonth);
		icCalNext = (ImageView) findViewById(R.id.icCalNext);
		icCalPrev = (ImageView) findViewById(R.id.icCalPrev);

		icCalNext.setImageResource(drug.getIcCalNextRes());
		icCalPrev.setImageResource(drug.getIcCalPrevRes());

		icCalNext.setOnClickListener(this);
		icCalPrev.setOnClickListener(this);

		list = (HListView) findViewById(R.id.list);
		adapter = new CalendarAdapter(this, 0, new ArrayList<CalendarItem>());
		list.setAdapter(adapter);

		refreshCalendar(selectedDate);
		list.setOnItemClickListener(this);
	}

	@Override
	protected String pageTitle() {
		return getString(R.string.my_diary);
	}

	@Override
	protected boolean hasHeader() {
		return true;
	}

	/**
	 * Replaces the container's content with a new fragment built from the current selectedDate.
	 * Any index other than 0 or 1 commits an empty transaction. Exceptions, such as
	 * IllegalStateException from committing after state has been saved, are printed and swallowed.
	 */
	@Override
	public void onTabSelected(int index) {
		try {

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();

			switch (index) {
				case 0:// Diary
					transaction.replace(R.id.fragmentContainer,
							DiaryFragment.newInstance(selectedDate),
							FRAGMENT_NAME_DIARY);
					break;
				case 1:// Reminder
					transaction.replace(R.id.fragmentContainer,
							ReminderFragment.newInstance(selectedDate),
							FRAGMENT_NAME_REMINDER);
					break;
			}

			transaction.commit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// minusMonths keeps the day of month, but refreshCalendar then resets selectedDate to
			// today or to day 1 before the fragments are refreshed. Example: selected 15th while
			// today is in the current month, then going back gives the 15th of the previous month,
			// and refreshCalendar finds no today there and sets the 1st.
			case R.id.icCalPrev:
				selectedDate = selectedDate.minusMonths(1);
				refreshCalendar(selectedDate);
				refreshDiary(selectedDate);
				refreshReminder(selectedDate);
				break;
			case R.id.icCalNext:
				selectedDate = selectedDate.plusMonths(1);
				refreshCalendar(selectedDate);
				refreshDiary(selectedDate);
				refreshReminder(selectedDate);
				break;
			case R.id.btnCloseAddMenu:
				hideMenu(llAddReminderMenu);
				break;
			case R.id.btnCloseRemFilterMenu:
				hideMenu(llFilterRemindersMenu);
				break;
			case R.id.btnCloseSendRemindersMenu:
				hideMenu(llSendRemindersMenu);
				break;
			case R.id.btnCloseDiaryFeelingSelector:
				hideMenu(llDiaryFeelingSelector);
				break;
			case R.id.edType:
				showChooseTypeDialog();
				break;
			case R.id.edDateTime:
				showPickTimeDialog();
				break;
			case R.id.llAlarmEnabled:
				// Flips the checkbox state, so a tap on the row acts like a tap on the box.
				cbAlarmEnabled.setChecked(cbAlarmEnabled.isChecked() ? false
						: true);
				break;
			case R.id.edRepeat:
				showChooseRepeatDialog();
				break;
			case R.id.llSaveReminder:
				// Only the type is checked here. saveReminder checks the date, the title and the
				// repeat value itself.
				if (edType.getText().toString().trim().length() > 0) {
					saveReminder();
				} else {
					Utility.showToast(this, R.string.reminder_type_not_selected);
				}
				break;
			case R.id.llDeleteReminder:
				showConfirmDeleteDialog(reminder, null, null, null,-1);
				break;
			case R.id.llSendReminderButton:
				sendReminder();
				break;
			default:
				break;
		}
		
		// Runs for every id, including those handled above, so the base class also sees each
		// click.
		super.onClick(v);
		
	}

	/**
	 * Refills the strip with one item per day of localDate's month, each given a weekday letter
	 * from DAY_OF_WEEK, which runs 1 = Sunday to 7 = Saturday, hence days[day - 1]. Today is
	 * selected if it falls in that month, otherwise day 1, and selectedDate is overwritten to
	 * match. Callers therefore pass selectedDate to the fragments only after this call. Example:
	 * for a 30-day month without today, 30 items are added, pos stays 0, and selectedDate becomes
	 * the 1st.
	 */
	protected void refreshCalendar(LocalDate localDate) {
		adapter.clear();

		Calendar calendar = Calendar.getInstance(AppData.LOCALE_DANISH);
		calendar.setTime(localDate.toDate());
		String month = calendar.getDisplayName(Calendar.MONTH,
				Calendar.LONG, AppData.LOCALE_DANISH);
		tvMonth.setText(month + " " + calendar.get(Calendar.YEAR));

		int pos = 0;
		int numDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] days = { "S", "M", "T", "W", "T", "F", "S" };

		for (int i = 0; i < numDays; i++) {
			// Each pass moves the shared calendar to the next day, so after the loop it sits on
			// the last day. That is why it is set back to pos + 1 before selectedDate is taken.
			calendar.set(Calendar.DAY_OF_MONTH, i + 1);
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			String dayLetter = days[day - 1];
			LocalDate ld = new LocalDate(calendar);

			boolean isToday = false;
			if (ld.compareTo(LocalDate.now()) == 0) {
				isToday = true;
			}

			adapter.add(new CalendarItem(dayLetter, i + 1, isToday, false, ld));

			if (isToday) {
				pos = i;
			}
		}

		adapter.setSelectedItem(pos);
		adapter.notifyDataSetChanged();

		calendar.set(Calendar.DAY_OF_MONTH, pos + 1);
		selectedDate = LocalDate.fromCalendarFields(calendar);
		final int finalPos = pos;
		// Posted so the scroll happens after the list has laid out the new items.
		list.post(new Runnable() {
			@Override
			public void run() {
				list.setSelection(finalPos);
			}
		});
	}

	@Override
	public DiaryDao getDiaryDao() {
		return diaryDao;
	}

	@Override
	public ReminderDao getReminderDao() {
		return reminderDao;
	}

	/**
	 * Selects the tapped day, makes it selectedDate, and refreshes both fragments. Each refresh is
	 * a no-op when its fragment is not attached.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		adapter.setSelectedItem(position);
		selectedDate = adapter.getItem(position).getLocalDate();
		this.refreshDiary(adapter.getItem(position).getLocalDate());
		this.refreshReminder(adapter.getItem(position).getLocalDate());
	}

	/**
	 * Validates in a fixed order: date, then title, then a repeat value, which is required only
	 * when the alarm is on. Each failure shows its own toast and returns before anything is
	 * stored.
	 */
	private void saveReminder() {
		try {
			boolean check_date = edDateTime.getText().toString().equals("");
			boolean check_title= edTitle.getText().toString().equals("");
			if (check_date){
				Utility.showToast(MyDiaryActivity.this,getString(R.string.date_not_selected));
				return;
			}
			if (check_title){
				Utility.showToast(MyDiaryActivity.this, getString(R.string.title_not_selected));
				return;
			}

			if (cbAlarmEnabled.isChecked()
					&& edRepeat.getText().toString().trim().equals("")) {
				Utility.showToast(MyDiaryActivity.this,
						getString(R.string.alarm_repeat_not_selected));
				return;
			}

			SharedPreferences.Editor editor = prefs.edit();

			Reminder rem;
			
			
			// Editing reuses the same entity, so insertOrReplace overwrites it instead of adding a
			// copy.
			if (reminder == null) {
				rem = new Reminder();
			} else {
				rem = reminder;
			}
			// Any ParseException from this text ends in the catch below with the failed-to-save
			// toast.
			Date time = timeFormat.parse(edDateTime.getText().toString());
			// Resets the stored date filter to option 0, the selected-date button.
			editor.putInt(SP_KEY.FILTER_DATE.value(), 0);
			// date keeps only the day taken from the parsed time, while time keeps the full
			// timestamp.
			rem.setDate(new LocalDate(time).toDate());
			rem.setTime(time);
			rem.setTitle(edTitle.getText().toString());
			rem.setDescription(edDescription.getText().toString());
			// indexOf returns -1 for empty or unknown text, which is the case when the alarm is
			// off and no repeat was chosen. It is clamped to 0.
			rem.setRepeat(reminderRepeat.indexOf(edRepeat.getText().toString()
					.trim()));
			if (rem.getRepeat() < 0) {
				rem.setRepeat(0);
			}

			rem.setMedicine(MainApp.getInstance().getCurrentDrug().getCode());

			rem.setIs_enabled(cbAlarmEnabled.isChecked());
			// The label is looked up in FULL_TYPE_LIST, so the stored type is its index there and
			// not its position in the dialog. A label that is not found gives -1.
			rem.setType(getTypeFromFullList(edType.getText().toString().trim()));

			// Switches on the filter for the saved type, so a filter the user had turned off does
			// not hide the new reminder. The other type shares the doctor-visit key, and -1
			// matches no case.
			switch (rem.getType()) {
				case AppData.TYPE_DOCTOR_VISIT:
				case AppData.TYPE_OTHER:
					editor.putBoolean(SP_KEY.FILTER_DOCTOR_VISIT.value(),
							true);
					break;
				case AppData.TYPE_HOSPITAL_VISITT:
					editor.putBoolean(SP_KEY.FILTER_HOSPITAL_VISIT.value(),
							true);
					break;
				case AppData.TYPE_PHYSIO_VISIT:
					editor.putBoolean(SP_KEY.FILTER_PHYSIO_VISIT.value(), true);
					break;
				case AppData.TYPE_FILTER_PERSCRIPTION:
					editor.putBoolean(SP_KEY.FILTER_ATTAK.value(), true);
					break;
				case AppData.TYPE_AVONEX:
					editor.putBoolean(SP_KEY.FILTER_MEDICINE_AVONEX.value(),
							true);
					break;
				case AppData.TYPE_TYSABRI:
					editor.putBoolean(SP_KEY.FILTER_MEDICINE_TYSABRI.value(),
							true);
					break;
				case AppData.TYPE_FAMPYRA:
					editor.putBoolean(SP_KEY.FILTER_MEDICINE_FAMPYRA.value(),
							true);
					break;
				case AppData.TYPE_TECFIDERA:
					editor.putBoolean(SP_KEY.FILTER_MEDICINE_TECFIDERA.value(),
							true);
					break;
				case AppData.TYPE_PLEGRIDY:
					editor.putBoolean(SP_KEY.FILTER_MEDICINE_PLEGRIDY.value(),
							true);
					break;
			}

			// Filter flags are applied before the entity is stored. The setupFilterMenu call below
			// then shows them in the checkboxes.
			editor.apply();
			reminderDao.insertOrReplace(rem);
			// A checked box adds the alarm, an unchecked one cancels it.
			if (cbAlarmEnabled.isChecked()) {
				AlarmUtility.addAlarm(MyDiaryActivity.this, rem);
			} else {
				AlarmUtility.cancelAlarm(MyDiaryActivity.this, rem);
			}

			Utility.showToast(MyDiaryActivity.this,
					getString(R.string.reminder_added));

			refreshReminder(selectedDate);

			hideMenu(llAddReminderMenu);
			setupFilterMenu();

		} catch (Exception e) {
			e.printStackTrace();
			Utility.showToast(MyDiaryActivity.this,
					getString(R.string.failed_to_save_reminder));
		}
		// Reached after a successful save or a caught exception, but not after the early
		// validation returns. A failed validation therefore keeps the edited reminder for the next
		// tap.
		reminder = null;
	}

	/**
	 * Fills the form from an existing reminder and shows the delete button, or clears the form for
	 * a new one. The reminder stays in the field until saveReminder decides between an update and
	 * an insert.
	 */
	public void showAddReminderMenu(Reminder reminder) {

		this.reminder = reminder;
		if (reminder != null) {
			// Turns the stored full-list type back into the label the type dialog shows. An
			// unknown type gives null, and the field is left empty.
			edType.setText(getTypePosisionForTempList(reminder.getType()));
			edDateTime.setText(timeFormat.format(reminder.getTime()));
			edRepeat.setText(getReminderRepeatText(reminder.getRepeat()));
			edTitle.setText(reminder.getTitle());
			edDescription.setText(reminder.getDescription());
			cbAlarmEnabled.setChecked(reminder.getIs_enabled());
			llDelete.setVisibility(View.VISIBLE);

		} else {
			edType.setText("");
			edDateTime.setText("");
			edRepeat.setText("");
			edTitle.setText("");
			edDescription.setText("");
			cbAlarmEnabled.setChecked(false);
			// INVISIBLE rather than GONE, so the button row keeps its layout when there is nothing
			// to delete.
			llDelete.setVisibility(View.INVISIBLE);
		}

		showMenu(llAddReminderMenu);
	}

	public void showFilterRemindersMenu() {
		showMenu(llFilterRemindersMenu);
	}

	/**
	 * Returns the label at index typeValue, or an empty string when it is out of range, for
	 * example -1 or the list size.
	 */
	private String getReminderRepeatText(int typeValue) {
		String text = "";
		for (int i = 0; i < reminderRepeat.size(); i++) {
			if (typeValue == i) {
				text = reminderRepeat.get(i);
				break;
			}
		}
		return text;
	}

	/**
	 * Same lookup on the dialog's type list. An out-of-range index gives an empty string.
	 */
	private String getReminderTypeText(int typeValue) {
		String text = "";
		for (int i = 0; i < reminderType.size(); i++) {
			if (typeValue == i) {
				text = reminderType.get(i);
				break;
			}
		}
		return text;
	}

	/**
	 * Lists the drug-specific type labels. Picking the prescription label also fills the date
	 * field 11 months after the selected day, at the current hour and minute. If no day is
	 * selected, it uses 11 months from now.
	 */
	private void showChooseTypeDialog() {
		final CharSequence[] items = new CharSequence[reminderType.size()];

		for (int i = 0; i < items.length; i++) {
			items[i] = reminderType.get(i);
		}

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.choose_reminder_type);
		b.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edType.setText(getReminderTypeText(which));

				if (getReminderTypeText(which).equals(
						getString(R.string.perscription))) {
					Calendar time = Calendar.getInstance();

					CalendarItem calendarItem = adapter.getSelectedItem();
					if (calendarItem != null) {
						time.setTime(calendarItem.getLocalDate().toDate());
						Calendar now = Calendar.getInstance();
						time.set(Calendar.HOUR_OF_DAY,
								now.get(Calendar.HOUR_OF_DAY));
						time.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
					}

					// Example: selected day the 10th, current time 09:15, gives the 10th eleven
					// months later at 09:15.
					time.add(Calendar.MONTH, 11);
					edDateTime.setText(timeFormat.format(time.getTime()));
				}
			}
		});
		b.show();
	}

	private void showChooseRepeatDialog() {
		final CharSequence[] items = new CharSequence[reminderRepeat.size()];

		for (int i = 0; i < items.length; i++) {
			items[i] = reminderRepeat.get(i);
		}

		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(R.string.set_alarm_repeat);
		b.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				edRepeat.setText(getReminderRepeatText(which));
			}
		});
		b.show();
	}

	/**
	 * Starts the slider from the time already in the field. If that text does not parse, it starts
	 * from the selected strip day at the current hour and minute, or from now when no day is
	 * selected.
	 */
	private void showPickTimeDialog() {
		Calendar time = Calendar.getInstance();
		try {
			time.setTime(timeFormat.parse(edDateTime.getText().toString()));
		} catch (Exception e) {
			CalendarItem calendarItem = adapter.getSelectedItem();
			if (calendarItem != null) {
				time.setTime(calendarItem.getLocalDate().toDate());
				Calendar now = Calendar.getInstance();
				time.set(Calendar.HOUR_OF_DAY,
						now.get(Calendar.HOUR_OF_DAY));
				time.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
			}
		}

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		DateTimeSlider newFragment = new DateTimeSlider(MyDiaryActivity.this,
				time);
		newFragment.show(ft, "date_dialog");
	}

	@Override
	public void onDateSet(DateSlider view, Calendar selectedDate) {
		edDateTime.setText(timeFormat.format(selectedDate.getTime()));
	}

	/**
	 * Stores the date filter as 0 to 3 in the order of the radio buttons, the reverse of the
	 * mapping in setupFilterMenu. An unknown id stores 0. The list is refreshed only when the menu
	 * closes.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SharedPreferences.Editor editor = prefs.edit();

		int dateFilterType = 0;

		switch (checkedId) {
			case R.id.rbSelectedDate:
				dateFilterType = 0;
				break;
			case R.id.rbLastWeek:
				dateFilterType = 1;
				break;
			case R.id.rbLastMonth:
				dateFilterType = 2;
				break;
			case R.id.rbLastYear:
				dateFilterType = 3;
				break;
		}
		editor.putInt(SP_KEY.FILTER_DATE.value(), dateFilterType);
		editor.apply();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = prefs.edit();

		switch (buttonView.getId()) {
			case R.id.cbDoctorVisit:
				editor.putBoolean(SP_KEY.FILTER_DOCTOR_VISIT.value(), isChecked);
				break;
			case R.id.cbHospitalVisit:
				editor.putBoolean(SP_KEY.FILTER_HOSPITAL_VISIT.value(),
						isChecked);
				break;
			case R.id.cbPhysioVisit:
				editor.putBoolean(SP_KEY.FILTER_PHYSIO_VISIT.value(), isChecked);
				break;
			case R.id.cbPerscription:
				editor.putBoolean(SP_KEY.FILTER_ATTAK.value(), isChecked);
				break;
			case R.id.cbMedicineReminderAvonex:
				editor.putBoolean(SP_KEY.FILTER_MEDICINE_AVONEX.value(),
						isChecked);
				break;
			case R.id.cbMedicineReminderTysabri:
				editor.putBoolean(SP_KEY.FILTER_MEDICINE_TYSABRI.value(),
						isChecked);
				break;
			case R.id.cbMedicineReminderFampyra:
				editor.putBoolean(SP_KEY.FILTER_MEDICINE_FAMPYRA.value(),
						isChecked);
				break;
			case R.id.cbMedicineReminderTecfidera:
				editor.putBoolean(SP_KEY.FILTER_MEDICINE_TECFIDERA.value(),
						isChecked);
				break;
			case R.id.cbMedicineReminderPlegridy:
				editor.putBoolean(SP_KEY.FILTER_MEDICINE_PLEGRIDY.value(),
						isChecked);
				break;

		}
		editor.apply();
	}

	@Override
	protected void onMenuClosed(View menu) {
		// Filter changes are written at once but reach the reminder list only here, when the
		// filter menu closes.
		if (menu.getId() == R.id.llFilterRemindersMenu) {
			refreshReminder(selectedDate);
		}
		super.onMenuClosed(menu);
	}

	/**
	 * Removes the reminder from the send selection and cancels its alarm before deleting it, so it
	 * cannot be mailed or fire afterwards.
	 */
	@Override
	protected void deleteReminder(Reminder reminder) {
		removeOnDelete(reminder);
		AlarmUtility.cancelAlarm(this, reminder);
		reminderDao.delete(reminder);
		refreshReminder(selectedDate);
		hideMenu(llAddReminderMenu);
	}

	/**
	 * Refreshes the reminder fragment if it is attached, and does nothing otherwise.
	 */
	protected void refreshReminder(LocalDate localDate) {
		FragmentRefreshListener reminderFragmentListener = (ReminderFragment) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_NAME_REMINDER);
		if (reminderFragmentListener != null) {
			reminderFragmentListener.refreshFragment(localDate);
		}
	}

	/**
	 * Same lookup for the diary fragment.
	 */
	protected void refreshDiary(LocalDate localDate) {
		FragmentRefreshListener diaryFragmentListener = (DiaryFragment) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_NAME_DIARY);
		if (diaryFragmentListener != null) {
			diaryFragmentListener.refreshFragment(localDate);
		}
	}
	/**
	 * Formats one reminder as a blank line, a heading with its time and its type label from
	 * FULL_TYPE_LIST, then the title and description on separate lines.
	 */
	private String generateReminderString(Reminder r, String startingNote){
		String typeString = FULL_TYPE_LIST.get(r.getType());
		return "\n" + startingNote + " " + timeFormat.format(r.getTime()) + " " + typeString + "\n" + r.getTitle() + "\n" + r.getDescription();
	}
	/**
	 * Builds a plain-text body: the current time, the patient name if saved, the drug line, then
	 * each marked reminder in time order. It is sent with the app name as subject through a share
	 * chooser.
	 */
	private void sendReminder(){
		List<Reminder> list = getAllSelectedList();

		List<String> emailList=null;
		try {
			// doctorClinicAdapter exists only after the send menu was shown with recipients.
			// Otherwise the exception is swallowed, and emailList becomes empty below.
			emailList = doctorClinicAdapter.getCheckedEmails();

		}catch (Exception e){}

		StringBuilder mailBody = new StringBuilder();
		Date today = new Date();
		mailBody.append(timeFormat.format(today.getTime()));
		mailBody.append('\n');

		String patientName = prefs.getString(SP_KEY.PATIENT_INFO_NAME.value(), "");
		if (!patientName.equals("")) {
			mailBody.append(patientName);
			mailBody.append('\n');
		}
		mailBody.append(getString(R.string.patient_of) + " " + Utility.fixNewLine(MainApp.getInstance().getCurrentDrug().getName()));
		mailBody.append('\n');

		// A single reminder gets the notes-from-diary heading. Several get a numbered heading
		// each. Example: three marked reminders get numbers 1, 2 and 3. With none, only the header
		// lines are sent.
		String diaryStartingNote = "";
		if (list.size() == 1) {
			diaryStartingNote =getString(R.string.notes_from_diary);
		}

		// Adding all reminders
		for (int i = 0; i < list.size(); i++) {
			if (list.size() > 1) {
				diaryStartingNote = getString(R.string.single_note) + (i+1) + " ";
			}
			mailBody.append(generateReminderString(list.get(i), diaryStartingNote));
			mailBody.append('\n');
		}
		// clinic's / doctor's email(s)
		if(emailList==null){emailList = new ArrayList<>();}


		Intent shareIntent = new Intent(Intent.ACTION_SEND);

		// A generic MIME type, so the chooser offers any app that accepts ACTION_SEND of that
		// type, not only mail apps.
		shareIntent.setType("application/octet-stream");
		shareIntent .putExtra(Intent.EXTRA_TEXT, mailBody.toString());

		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));

		String[] arraySendEmail =new String[emailList.size()];
		// EXTRA_EMAIL is added only when at least one recipient is ticked, so without ticks the
		// receiving app fills in the address.
		if(!emailList.isEmpty()){
			for(int i=0; i<emailList.size(); i++){
				arraySendEmail[i]=emailList.get(i);
			}
			shareIntent.putExtra(Intent.EXTRA_EMAIL, arraySendEmail);
		}
		startActivity(Intent.createChooser(shareIntent,getString(R.string.share)));
		hideMenu(llSendRemindersMenu);
	}
	/**
	 * Returns a new list of the marked reminders sorted by ascending time. Reordering it leaves
	 * the map as it is.
	 */
	private static List<Reminder> getAllSelectedList() {
		if (allSelectedMap == null) {
			allSelectedMap = new HashMap<Long, Reminder>();
		}
		List<Reminder> rawList = new ArrayList<Reminder>(allSelectedMap.values());
		Collections.sort(rawList, new Comparator<Reminder>() {
			@Override
			public int compare(Reminder lhs, Reminder rhs) {
				// ascending by reminder time
				long t1 = lhs.getTime().getTime();
				long t2 = rhs.getTime().getTime();
				// A three-way compare without subtraction, so times far apart cannot overflow an
				// int result.
				return t1 < t2 ? -1 : ((t1 == t2) ? 0 : 1);
			}
		});

		return rawList;
	}

	/**
	 * Tells whether a reminder with the same id is marked. Null gives false.
	 */
	public static boolean testIfChecked(Reminder r) {
		if (r != null) {
			Reminder test = allSelectedMap.get(r.getId());
			if (test != null) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Unmarks the reminder if it is marked and returns the removed entry, otherwise null.
	 * deleteReminder calls it so a deleted reminder cannot be sent.
	 */
	public static Reminder removeOnDelete(Reminder r) {
		if (r != null) {
			Reminder test = allSelectedMap.get(r.getId());
			if (test != null) {
				return allSelectedMap.remove(test.getId());
			}
		}
		return null;
	}
	/**
	 * An entry with the same id is replaced, so the latest object for that id is the one sent.
	 */
	public static void addCheckedToMap(Reminder r) {
		Log.d("biogen", "addCheckedToMap: " + r.getId() + ", " + r.getTitle());

		allSelectedMap.put(r.getId(), r);
	}
	/**
	 * Removing an id that is not marked leaves the map unchanged.
	 */
	public static void removeCheckedFromMap(Reminder r) {
		Log.d("biogen", "removeCheckedFromMap: " + r.getId() + ", " + r.getTitle());
		allSelectedMap.remove(r.getId());
	}

	/**
	 * Puts other at index 0, then the resource types, then the medicine labels for the current
	 * drug code. A code that matches no branch adds no medicine label. The branches mirror
	 * filterVisibilityCheck.
	 */
	private List<String> createReminderTypeList() {
		List<String> list = new ArrayList<String>(
				Arrays.asList(getResources().getStringArray(R.array.reminder_type)));
		list.add(0, getString(R.string.other));

		if (drug.getCode().equals("DKD1001")) {
			list.add(Utility.fixNewLine(R.string.avonex));
		} else if (drug.getCode().equals("DKD2001")) {
			list.add(Utility.fixNewLine(R.string.tysabri));
		} else if (drug.getCode().equals("DKD3001")) {
			list.add(Utility.fixNewLine(R.string.fampyra));
		} else if (drug.getCode().equals("DKD1002")) {
			list.add(Utility.fixNewLine(R.string.avonex));
			list.add(Utility.fixNewLine(R.string.fampyra));
		} else if (drug.getCode().equals("DKD2002")) {
			list.add(Utility.fixNewLine(R.string.tysabri));
			list.add(Utility.fixNewLine(R.string.fampyra));
		} else if (drug.getCode().equals("DKD4001")) {
			list.add(Utility.fixNewLine(R.string.tecfidera));
		} else if (drug.getCode().equals("DKD4002")) {
			list.add(Utility.fixNewLine(R.string.tecfidera));
			list.add(Utility.fixNewLine(R.string.fampyra));
		} else if (drug.getCode().equals("DKD5001")) {
			list.add(Utility.fixNewLine(R.string.plegridy));
		} else if (drug.getCode().equals("DKD5002")) {
			list.add(Utility.fixNewLine(R.string.plegridy));
			list.add(Utility.fixNewLine(R.string.fampyra));
		}

		return list;
	}

	/**
	 * Linear search for the first equal label. Returns -1 when there is none, including for empty
	 * text.
	 */
	private int getTypeFromFullList(String type) {
		for (int i = 0; i < FULL_TYPE_LIST.size(); i++) {
			if (type.equals(FULL_TYPE_LIST.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The reverse of the type dialog: maps a stored full-list type to its label. Any type not
	 * listed gives null.
	 */
	private String getTypePosisionForTempList(int fullListType) {
		String string = null;

		switch (fullListType) {
			case AppData.TYPE_OTHER:
				string = getString(R.string.other);
				break;
			case AppData.TYPE_HOSPITAL_VISITT:
				string = getString(R.string.hospital_visit);
				break;
			case AppData.TYPE_PHYSIO_VISIT:
				string = getString(R.string.physio_visit);
				break;
			case AppData.TYPE_FILTER_PERSCRIPTION:
				string = getString(R.string.perscription);
				break;
			case AppData.TYPE_AVONEX:
				string = Utility.fixNewLine(R.string.avonex);
				break;
			case AppData.TYPE_TYSABRI:
				string = Utility.fixNewLine(R.string.tysabri);
				break;
			case AppData.TYPE_FAMPYRA:
				string = Utility.fixNewLine(R.string.fampyra);
				break;
			case AppData.TYPE_TECFIDERA:
				string = Utility.fixNewLine(R.string.tecfidera);
				break;
			case AppData.TYPE_PLEGRIDY:
				string = Utility.fixNewLine(R.string.plegridy);
				break;
			case AppData.TYPE_DOCTOR_VISIT:
				string = getString(R.string.doctor_visit);
				break;
		}
		return string;
	}

	/**
	 * Uses the same drug-code branches as createReminderTypeList, so the filter shows exactly the
	 * medicines the type dialog offers.
	 */
	private void filterVisibilityCheck() {
		cbMedicineReminderAvonex.setVisibility(View.GONE);
		cbMedicineReminderTysabri.setVisibility(View.GONE);
		cbMedicineReminderFampyra.setVisibility(View.GONE);
		cbMedicineReminderTecfidera.setVisibility(View.GONE);
		cbMedicineReminderPlegridy.setVisibility(View.GONE);

		if (drug.getCode().equals("DKD1001")) {
			cbMedicineReminderAvonex.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD2001")) {
			cbMedicineReminderTysabri.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD3001")) {
			cbMedicineReminderFampyra.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD1002")) {
			cbMedicineReminderAvonex.setVisibility(View.VISIBLE);
			cbMedicineReminderFampyra.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD2002")) {
			cbMedicineReminderTysabri.setVisibility(View.VISIBLE);
			cbMedicineReminderFampyra.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD4001")) {
			cbMedicineReminderTecfidera.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD4002")) {
			cbMedicineReminderTecfidera.setVisibility(View.VISIBLE);
			cbMedicineReminderFampyra.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD5001")) {
			cbMedicineReminderPlegridy.setVisibility(View.VISIBLE);
		} else if (drug.getCode().equals("DKD5002")) {
			cbMedicineReminderPlegridy.setVisibility(View.VISIBLE);
			cbMedicineReminderFampyra.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets up the feeling picker as a flat cover flow of five faces, using maxRotation 0, and
	 * registers it as a menu.
	 */
	private void setupFeelingPopup() {
		ImageView btnMenuClose = (ImageView) findViewById(R.id.btnCloseDiaryFeelingSelector);
		btnMenuClose.setOnClickListener(this);

		llDiaryFeelingSelector = (LinearLayout) findViewById(R.id.llDiaryFeelingSelector);

		fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		fancyCoverFlow.setMaxRotation(0);
		fancyCoverFlow.setAdapter(new ViewGroupExampleAdapter(this));

		fancyCoverFlow
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(
							android.widget.AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A tap on an item other than the current selection does not choose it, so
						// only the centred face can be picked.
						if (fancyCoverFlow.getSelectedItemPosition() == position) {
							selectFeeling(position);
						}
					}
				});

		tvFeelingName = (TextView) findViewById(R.id.tvFeelingName);

		addMenu(llDiaryFeelingSelector);
	}

	/**
	 * -1 means nothing has been chosen yet, so the middle of the five faces is preselected.
	 */
	public void showFeelingPopup(int selected) {
		if (selected == -1) {
			selected = 2;
		}
		fancyCoverFlow.setSelection(selected);
		// The title comes from feeling_option, which showMoodDialog sets before calling this.
		tvFeelingName.setText(getFeelingText(feeling_option));
		showMenu(llDiaryFeelingSelector);
	}

	/**
	 * Sends the item id and the chosen face index to the diary fragment found by tag, then closes
	 * the picker.
	 */
	public void selectFeeling(int position) {
		DiaryFragment fragment = (DiaryFragment) getSupportFragmentManager()
				.findFragmentByTag(FRAGMENT_NAME_DIARY);
		fragment.selectFeeling(feeling_option, position);
		hideMenu(llDiaryFeelingSelector);
	}

	/**
	 * The entry point for the diary fragment: it records which item is being rated, then opens the
	 * picker.
	 */
	public void showMoodDialog(int option, int selected) {
		this.feeling_option = option;
		showFeelingPopup(selected);
	}

	/**
	 * Maps the diary item's view id to its title. Any other id gives an empty string.
	 */
	private String getFeelingText(int feeling_option) {
		String string = "";
		switch (feeling_option) {

			case R.id.tvHudirritation:
				string = getString(R.string.hudirritation);
				break;

			case R.id.tvSmarter:
				string = getString(R.string.smerter);
				break;

			case R.id.tvTraethed:
				string = getString(R.string.traethed);
				break;

			case R.id.tvHumor:
				string = getString(R.string.humor);
				break;

			case R.id.tvLorem:
				string = getString(R.string.lorem);
				break;

			case R.id.tvKoncentration:
				string = getString(R.string.koncentration);
				break;
		}

		return string;
	}
	/**
	 * Supplies the five faces. images and texts are matched by index, and the item id is the index
	 * itself.
	 */
	private static class ViewGroupExampleAdapter extends
			FancyCoverFlowAdapter {

		private Activity activity;

		public ViewGroupExampleAdapter(Activity activity) {
			this.activity = activity;
		}

		// =============================================================================
		// Supertype overrides
		// =============================================================================
		private int[] images = { R.drawable.smile_big_blue_1, R.drawable.smile_big_blue_2, R.drawable.smile_big_blue_3,
				R.drawable.smile_big_blue_4, R.drawable.smile_big_blue_5 };

		private int[] texts = { R.string.feeling_text_1, R.string.feeling_text_2, R.string.feeling_text_3,
				R.string.feeling_text_4, R.string.feeling_text_5 };

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Integer getItem(int i) {
			return images[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getCoverFlowItem(int i, View reuseableView,
									 ViewGroup viewGroup) {
			CustomViewGroup customViewGroup = null;

			if (reuseableView != null) {
				customViewGroup = (CustomViewGroup) reuseableView;
			} else {
				// New views are sized 100 by 180 dp. Reused views keep their size and only get a
				// new image and text.
				customViewGroup = new CustomViewGroup(viewGroup.getContext());
				customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(
						calcDp(100), calcDp(180)));
			}

			customViewGroup.getImageView().setImageResource(getItem(i));
			customViewGroup.getTextView().setText(texts[i]);

			return customViewGroup;


		}

		/**
		 * Converts dp to pixels, rounding to the nearest whole number. Example: 100 dp at density
		 * 2.625 gives 262.5 + 0.5, which truncates to 263.
		 */
		private int calcDp(float dp) {
			DisplayMetrics metrics = activity.getResources()
					.getDisplayMetrics();
			return (int) ((dp * metrics.density) + 0.5f);
		}
	}

	// =============================================================================
	// Embedded Classes
	// =============================================================================

	private static class CustomViewGroup extends LinearLayout {

		/**
		 * A vertical pair, image above text, that the feeling adapter creates once and reuses.
		 */
		private TextView textView;
		private ImageView imageView;

		private CustomViewGroup(Context context) {
			super(context);
			this.setOrientation(LinearLayout.VERTICAL);

			// The project's own TextView subclass, kept in a field of the platform TextView type.
			textView = new com.solbetro.solutions.biogen.widget.TextView(context);
			imageView = new ImageView(context);

			// A single params object is shared by both children, and both fill the parent.
			LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			textView.setLayoutParams(layoutParams);

			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 10, 0, 0);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);

			this.addView(imageView);
			this.addView(textView);

		}

		private TextView getTextView() {
			return textView;
		}

		private ImageView getImageView() {
			return imageView;
		}

	}

}
