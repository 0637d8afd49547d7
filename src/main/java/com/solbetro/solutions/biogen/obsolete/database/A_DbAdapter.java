package com.solbetro.solutions.biogen.obsolete.database;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.obsolete.model.CalendarEvent;
import com.solbetro.solutions.biogen.obsolete.model.HospitalInfo;
import com.solbetro.solutions.biogen.obsolete.model.PatientInfoDetails;

import java.util.ArrayList;

/**
 * Thin wrapper over a single SQLiteDatabase opened by open(). Every statement runs directly on
 * that handle, with no transactions.
 */
public class A_DbAdapter {

	private final String LOG_TAG = "A_DbAdapter";
	// Unique Key Row
	public static final String KEY_ROW_UNIQUE_ID = "_id";
	// QNA LIST
	public static final String KEY_ROW_DRUG_ID = "_drugId";
	public static final String KEY_ROW_TIMESTAMP = "_timestamp";
	// SIMPLE TABLES
	public static final String KEY_ROW_SIMPLE_TABLE_KEY_ROW_DRUG_ID = "_id";
	public static final String KEY_ROW_SIMPLE_TABLE_DRUG_NAME = "drug_name";
	public static final String KEY_ROW_SIMPLE_TABLE_DRUG_IMAGE = "drug_image";
	public static final String KEY_ROW_DATA = "data";// also used in
														// question_and_answers
														// and dosing
														// instructions table
	// PATIENT INFO LIST
	public static final String KEY_ROW_PATIENT_INFO_NAME = "name";
	public static final String KEY_ROW_PATIENT_INFO_SURNAME = "surname";
	public static final String KEY_ROW_PATIENT_INFO_ADDRESS = "address";
	public static final String KEY_ROW_PATIENT_INFO_PHONE = "phone";
	public static final String KEY_ROW_PATIENT_INFO_EMAIL = "email";
	public static final String KEY_ROW_PATIENT_INFO_IMAGE_URL = "image_url";
	// HOSPITAL INFO
	public static final String KEY_ROW_HOSPITAL_INFO_NAME = "name";
	public static final String KEY_ROW_HOSPITAL_INFO_ADDRESS = "address";
	public static final String KEY_ROW_HOSPITAL_INFO_PHONE = "phone";
	public static final String KEY_ROW_HOSPITAL_INFO_EMAIL = "email";
	public static final String KEY_ROW_HOSPITAL_INFO_NOTE = "note";
	// DOCTOR INFO
	public static final String KEY_ROW_HOSPITAL_ID = "hospitalId";
	
	// FILTER LIST
	public static final String KEY_ROW_FILTER_LIST_FILTER = "filter";
	// CALENDAR EVENT
	public static final String KEY_ROW_CALENDAR_EVENT_ID = "_id";
	public static final String KEY_ROW_CALENDAR_EVENT_TYPE = "type";
	public static final String KEY_ROW_CALENDAR_EVENT_DATE = "date";
	public static final String KEY_ROW_CALENDAR_EVENT_REMINDER = "reminder";
	public static final String KEY_ROW_CALENDAR_EVENT_REMINDER_SAVED = "reminder_saved";
	public static final String KEY_ROW_CALENDAR_EVENT_REMINDER_STATE = "reminder_state";
	public static final String KEY_ROW_CALENDAR_EVENT_REMINDER_INTERVAL = "reminder_interval";
	public static final String KEY_ROW_CALENDAR_EVENT_REMINDER_ID = "reminderId";
	public static final String KEY_ROW_CALENDAR_EVENT_TITLE = "title";
	public static final String KEY_ROW_CALENDAR_EVENT_DESCRIPTION = "description";
	public static final String KEY_ROW_CALENDAR_EVENT_DRUG_ID = "drugId";
	public static final String KEY_ROW_CALENDAR_ISO8601_DATE = "iso8601date";


	private A_DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	// SQL Statements

	// Simple Drug List
	private final String INSERT_INTO_DRUG_LIST = "INSERT OR REPLACE INTO drugs_list (_id, drug_name, drug_image) VALUES(?,?,?);";
	private final String GET_ELEMENTS_FROM_DRUG_LIST = "select * from drugs_list";

	// Question and answer list
	private final String INSERT_INTO_QnA_LIST = "INSERT OR REPLACE INTO questions_and_answers_list (_drugId, _timestamp, data) VALUES(?,?,?);";
	private final String GET_ELEMENTS_FROM_QnA_LIST = "select * from questions_and_answers_list where _drugId=?";
	private final String GET_ALL_ELEMENTS_FROM_QnA_LIST = "select * from questions_and_answers_list";
	private final String GET_ALL_ELEMENTS_FROM_DI_LIST = "select * from dosing_instructions_list";

	// Dosing Instructions list
	private final String INSERT_INTO_DOSING_INSTRUCTIONS_LIST = "INSERT OR REPLACE INTO dosing_instructions_list (_drugId, _timestamp, data) VALUES(?,?,?);";
	private final String GET_ELEMENTS_FROM_DOSING_INSTRUCTIONS_LIST = "select * from dosing_instructions_list where _drugId=?";

	// Calendar_events
	private final String INSERT_INTO_CALENDAR_EVENT = "INSERT INTO calendar_events_table (type, date, reminder, reminder_saved, reminder_state, reminder_interval, title, description, iso8601date, drugId, reminderId) VALUES (?,?,?,?,?,?,?,?,?,?,?);";
	private final String GET_ELEMENT_FROM_CALENDAR_EVENT_BY_POSITION = "select * from calendar_events_table where _id=?";
	private final String UPDATE_CALENDAR_EVENT = "update calendar_events_table set type=?, date=?, reminder=?, reminder_saved=?, reminder_state=?, reminder_interval=?, title=?, description=?, iso8601date=?, reminderId=? where _id=?";
	private final String UPDATE_CALENDAR_EVENT_DATE = "update calendar_events_table set date=?, iso8601date=?, reminderId=? where _id=?";
	/**
	 * All eight placeholders must be bound, so callers pass exactly eight type values.
	 * "reminder_state=0" evaluates to 0 for enabled rows and 1 for disabled rows. Ascending order
	 * therefore lists events with an active reminder first.
	 */
	private final String GET_CALENDAR_EVENTS_BY_FILTER = "select * from calendar_events_table where type in (?,?,?,?,?,?,?,?) order by reminder_state=0";
	/**
	 * Takes exactly two type values. Events sort by iso8601date as text, and within one date those
	 * with an active reminder come first.
	 */
	private final String GET_DOSING_REMINDERS = "select * from calendar_events_table where type in (?,?) order by iso8601date asc, reminder_state=0";
	private final String REMOVE_DOSING_REMINDER_BY_ROW_ID = "delete from calendar_events_table where _id=?";

	private final String CLEAR_DRUGS_LIST = "delete from drugs_list";
	private final String SET_PATIENT_INFO_DETAILS = "insert into patient_info_list (name, surname, address, phone, email, image_url) VALUES(?,?,?,?,?,?);";
	private final String CLEAR_PATIENT_INFO = "delete from patient_info_list";

	private final String CLEAR_HOSPITAL_LIST = "delete from hospital_list";
	private final String CLEAR_DOCTOR_LIST = "delete from doctor_list";
	private final String CLEAR_NURSE_LIST = "delete from nurse_list";
	private final String CLEAR_FILTER_LIST = "delete from filter_list";
	private final String GET_PATIENT_INFORMATION = "select * from patient_info_list";
	private final String INSERT_INTO_HOSPITAL_INFO = "insert into hospital_list (name, address, phone, email, note) VALUES (?,?,?,?,?)";

	private final String INSERT_INTO_DOCTOR_LIST = "insert into doctor_list (name, hospitalId) values (?,?)";
	private final String INSERT_INTO_NURSE_LIST = "insert into nurse_list (name, hospitalId) values (?,?)";
	private final String GET_HOSPITAL_INFORMATION = "select * from hospital_list";
	private final String GET_DOCTOR_LIST = "select * from doctor_list";
	private final String GET_NURSE_LIST = "select * from nurse_list";
	private final String GET_FILTER_LIST = "select * from filter_list";
	private final String INSERT_INTO_FILTER_LIST = "insert into filter_list (filter) values (?)";
	private final String UPDATE_CALENDAR_EVENT_REMINDER_EVENT = "update calendar_events_table set reminder_state=?, reminder=? where _id=?";
	/**
	 * BETWEEN is inclusive at both ends and compares iso8601date as text. It matches chronological
	 * order only when both bounds and the stored values use the same ISO 8601 layout.
	 */
	private final String GET_CALENDAR_EVENTS_BY_GIVEN_RANGE = "select * from calendar_events_table where iso8601date between ? and ?";
	private final String GET_ALL_CALENDAR_EVENTS = "select * from calendar_events_table";
	private final String GET_EMAILS_PATIENT = "select * from patient_info_list";
	private final String GET_EMAILS_HOSPITAL = "select * from hospital_list";

	public A_DbAdapter() {
	}

	/**
	 * Add unlocked drug into database table
	 * 
	 * @param drugID
	 * @param drugName
	 * @param drugImage
	 */
	public void unlockDrug(int drugID, String drugName, int drugImage) {
		// supppppeeeerrrr inefikasnoooo
		database.execSQL(CLEAR_DRUGS_LIST);
		// The delete just above wipes drugs_list on every call, so after this insert the table
		// holds only the drug passed in the latest call.
		database.execSQL(INSERT_INTO_DRUG_LIST, new Object[] { drugID, drugName, drugImage });
	}

	/**
	 * Get all unlocked drugs from database
	 * 
	 * @return drugCursor
	 */
	public Cursor getUnlockedDrugs() {
		// Like the other Cursor getters here, this returns the cursor already moved to the first
		// row. On an empty result moveToFirst returns false, so callers should check getCount().
		// Closing the cursor is the caller's job.
		Cursor drugCursor = database.rawQuery(GET_ELEMENTS_FROM_DRUG_LIST, new String[] {});
		drugCursor.moveToFirst();

		return drugCursor;
	}

	/**
	 * Part of the main methods, this method adds new questions and answers of
	 * the chosen topic to the db
	 * 
	 * @param topicID
	 * @param timestamp
	 * @param data
	 */
	public void addQuestionAndAnswerToDB(int topicID, String timestamp,
			String data) {

		// OR REPLACE replaces an existing row only when a unique constraint of the table collides;
		// otherwise a new row is added.
		database.execSQL(INSERT_INTO_QnA_LIST, new Object[] { topicID,
				timestamp, data });

	}

	/**
	 * Part of the main methods, this method gets questions and answers of the
	 * chosen topic from the db
	 * 
	 * @param topicID
	 * @return qnACursor
	 */
	public Cursor getQuestionAndAnswers(int topicID) {

		// The id is bound as text; SQLite's column affinity decides how it compares with _drugId.
		Cursor qnACursor = database.rawQuery(GET_ELEMENTS_FROM_QnA_LIST, new String[] { ""+topicID });
		qnACursor.moveToFirst();

		return qnACursor;

	}

	/**
	 * Method returns all stored questions and answers from db
	 * 
	 * @return
	 */
	public Cursor getAllQnA() {

		Cursor drugQnACursor = database.rawQuery(GET_ALL_ELEMENTS_FROM_QnA_LIST,
				new String[] {});
		drugQnACursor.moveToFirst();

		return drugQnACursor;

	}

	/**
	 * Method returns all stored dosing instructions from db
	 * 
	 * @return
	 */
	public Cursor getAllDosingInstructions() {

		Cursor diCursor = database.rawQuery(GET_ALL_ELEMENTS_FROM_DI_LIST,
				new String[] {});
		diCursor.moveToFirst();

		return diCursor;

	}

	// DOSING INSTRUCTIONS
	/**
	 * Part of the main methods, this method adds new Dosing Instructions of the
	 * chosen drug to the db
	 * 
	 * @param drugID
	 * @param timestamp
	 * @param data
	 */
	public void addDosingInstructionsToDB(int drugID, String timestamp,
			String data) {
		database.execSQL(INSERT_INTO_DOSING_INSTRUCTIONS_LIST, new Object[] {
				drugID, timestamp, data });

	}

	/**
	 * Part of the main methods, this method gets Dosing Instructions of the
	 * chosen drugID from the db
	 * 
	 * @param drugID
	 * @return diCursor
	 */
	public Cursor getDosingInstructions(int drugID) {
		Cursor diCursor = database.rawQuery(
				GET_ELEMENTS_FROM_DOSING_INSTRUCTIONS_LIST,
				new String[] { ""+drugID });
		diCursor.moveToFirst();

		return diCursor;

	}

	/**
	 * Metoda za dodavanje novog calendar eventa u bazu
	 */
	public int addNewCalendarEvent(CalendarEvent cEvent, int drugID) {
		Log.e(LOG_TAG, "addNewCalendarEvent:" + cEvent.toString());

		/*
		 * which one to use: -database.insert -database.execSQL
		 */
		try {
			// Insert failures are caught and printed, not rethrown; the caller gets 0, no row id.
			database.execSQL(
					INSERT_INTO_CALENDAR_EVENT,
					new String[] { cEvent.getType(), cEvent.getDate(),
							cEvent.getReminder(), cEvent.getReminderSaved(),
							cEvent.getReminderState() ? 1 + "" : 0 + "",
							cEvent.getReminderInterval() + "", cEvent.getTitle(),
							cEvent.getDescription(),
							cEvent.getIso8601dateFormat(), drugID + "",
							cEvent.getReminderId() + "" });
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		int returnValue;

		// The new event's id is read back as the _id of the last row of a whole-table select with
		// no ORDER BY, and 0 when the table is empty.
		Cursor c = database.rawQuery("SELECT * from calendar_events_table",
				new String[] {});
		c.moveToLast();
		if (c.getCount() != 0)
			returnValue = c.getInt(c.getColumnIndex(KEY_ROW_UNIQUE_ID));
		else
			returnValue = 0;
		c.close();

		return returnValue;
	}

	/**
	 * position is bound to _id, not to a list index. drugId is not in the SET list, so an update
	 * leaves it unchanged.
	 */
	public void updateCalendarEvent(CalendarEvent cEvent, int position) {
		database.execSQL(UPDATE_CALENDAR_EVENT, new String[] {cEvent.getType(),
				cEvent.getDate(), cEvent.getReminder(),
				cEvent.getReminderSaved(),
				cEvent.getReminderState() ? 1 + "" : 0 + "",
				cEvent.getReminderInterval() + "", cEvent.getTitle(),
				cEvent.getDescription(), cEvent.getIso8601dateFormat(),
				cEvent.getReminderId() + "", position + "" });
	}

	public void updateCalendarEventDate(String date, String iso8601Format,
			int reminderId, int eventID) {
		database.execSQL(UPDATE_CALENDAR_EVENT_DATE, new String[] { date,
				iso8601Format, reminderId + "", eventID + "" });
	}

	/**
	 * Metoda za dohvatanje kalendarskih evenata iz baze
	 * 
	 * @return
	 */
	public Cursor getCalendarEvents() {

		// Unlike the other getters, this cursor is returned unpositioned, before the first row.
		Cursor c = database.rawQuery(GET_ALL_CALENDAR_EVENTS, new String[] {});
		return c;
	}

	/**
	 * Sets state 0 and blanks reminder but leaves reminder_saved alone, so
	 * enableCalendarEventReminder can copy the value back.
	 */
	public void disableCalendarEventReminder(int rowId) {
		database.execSQL(UPDATE_CALENDAR_EVENT_REMINDER_EVENT, new String[] {
				0 + "", "", rowId + "" });
	}

	/**
	 * Restores reminder from reminder_saved and sets reminder_state to 1. If no row has this id,
	 * reminderFromDB stays "" and the update matches no rows.
	 */
	public void enableCalendarEventReminder(int rowId, Activity ctx) {
		String reminderFromDB = "";
		// get saved reminder first
		Cursor cursor = database.rawQuery(
				GET_ELEMENT_FROM_CALENDAR_EVENT_BY_POSITION,
				new String[] { rowId + "" });
		// The Activity takes over this cursor's lifecycle, so it is not closed here.
		ctx.startManagingCursor(cursor);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			reminderFromDB = cursor.getString(cursor
					.getColumnIndex(KEY_ROW_CALENDAR_EVENT_REMINDER_SAVED));
		}

		// update database
		database.execSQL(UPDATE_CALENDAR_EVENT_REMINDER_EVENT, new String[] {
				"1", reminderFromDB, rowId + "" });
	}

	// PATIENT INFORMATION
	public void setPatientInfoDetails(PatientInfoDetails piDetails) {
		// Saving patient details replaces everything: the patient, hospital, doctor and nurse
		// tables are all emptied before the single new patient row is inserted.
		database.execSQL(CLEAR_PATIENT_INFO);
		database.execSQL(CLEAR_HOSPITAL_LIST);
		// Deleting a table's sqlite_sequence entry restarts its AUTOINCREMENT ids at 1. The rows
		// are cleared first, so new hospitals again get ids from 1, and the doctor and nurse
		// hospitalId values stay consistent with them.
		database.execSQL("delete from sqlite_sequence where name='hospital_list'");
		database.execSQL(CLEAR_DOCTOR_LIST);
		database.execSQL("delete from sqlite_sequence where name='doctor_list'");
		database.execSQL(CLEAR_NURSE_LIST);
		database.execSQL("delete from sqlite_sequence where name='nurse_list'");
		Log.e(LOG_TAG, piDetails.toString());
		database.execSQL(
				SET_PATIENT_INFO_DETAILS,
				new String[] { piDetails.getName(), piDetails.getSurname(),
						piDetails.getAddress(), piDetails.getPhone(),
						piDetails.getEmail(), piDetails.getImageUrl() });
	}

	public Cursor getPatientInformation() {
		Cursor patientInformationCursor = database.rawQuery(
				GET_PATIENT_INFORMATION, new String[] {});
		patientInformationCursor.moveToFirst();
		return patientInformationCursor;
	}

	/**
	 * Metoda za dodavanje nove bolnice
	 * 
	 * @param hospitalInfo
	 * @return vraca id dodane bolnice za referencu kod dodavanja doktora
	 *         (odnosno sestre)
	 */
	public int addNewHospital(HospitalInfo hospitalInfo) {

		database.execSQL(
				INSERT_INTO_HOSPITAL_INFO,
				new String[] { hospitalInfo.getName(),
						hospitalInfo.getAddress(), hospitalInfo.getPhone(),
						hospitalInfo.getEmail(), hospitalInfo.getNote() });

		int returnValue;

		// The id is taken from the last row of an unordered whole-table select. Callers pass it as
		// hospitalId to addNewDoctor and addNewNurse.
		Cursor c = database.rawQuery("SELECT * from hospital_list",
				new String[] {});
		c.moveToLast();
		if (c.getCount() != 0)
			returnValue = c.getInt(c.getColumnIndex(KEY_ROW_UNIQUE_ID));
		else
			returnValue = 0;
		c.close();

		return returnValue;
	}

	public void addNewDoctor(String doctorName, int hospitalId) {
		Log.e(LOG_TAG, "addNewDoctor: position" + hospitalId);
		database.execSQL(INSERT_INTO_DOCTOR_LIST, new Object[] { doctorName,
				hospitalId });
	}

	public Cursor getDoctorList() {
		Cursor doctorCursor = database.rawQuery(GET_DOCTOR_LIST,
				new String[] {});
		doctorCursor.moveToFirst();
		return doctorCursor;
	}

	public Cursor getNurseList() {
		Cursor nurseCursor = database
				.rawQuery(GET_NURSE_LIST, new String[] {});
		nurseCursor.moveToFirst();
		return nurseCursor;
	}

	public void addNewNurse(String nurseName, int hospitalId) {
		database.execSQL(INSERT_INTO_NURSE_LIST, new Object[] { nurseName,
				hospitalId });
	}

	public Cursor getHospitalInformation() {
		Cursor hospitalCursor = database.rawQuery(GET_HOSPITAL_INFORMATION,
				new String[] {});
		hospitalCursor.moveToFirst();
		return hospitalCursor;
	}

	public Cursor getCalendarEventsByPosition(int position) {
		Cursor eventCursor = database.rawQuery(
				GET_ELEMENT_FROM_CALENDAR_EVENT_BY_POSITION,
				new String[] { position + "" });
		eventCursor.moveToFirst();
		return eventCursor;
	}

	/**
	 * Takes 8 filters for obtaining corresponding events as its paramaters
	 * 
	 * @param filters
	 * @return
	 */
	public Cursor getCalendarEventsByFilters(String[] filters) {
		// filters must hold exactly eight values, one for each placeholder in
		// GET_CALENDAR_EVENTS_BY_FILTER.
		Cursor filterCursor = database.rawQuery(GET_CALENDAR_EVENTS_BY_FILTER,
				filters);
		filterCursor.moveToFirst();
		return filterCursor;
	}

	/**
	 * Metoda pomocu koje mozemo dohvatiti eventove sa odredjenog datuma
	 */
	public ArrayList<CalendarEvent> getCalendarEventsByDate(String[] filters,
			String dateToSearch, int drugId, Activity context) {

		// dohvatimo relevantne evente iz baze (onih 8)
		Cursor cursor = database.rawQuery(GET_CALENDAR_EVENTS_BY_FILTER,
				filters);
		// The cursor is handed to the Activity for lifecycle management and is not closed here.
		context.startManagingCursor(cursor);
		cursor.moveToFirst();
		Log.e(LOG_TAG, "cursor size:" + cursor.getCount());

		// pripremimo listu dogadjaja i stavimo u nju one koji se dogadjaju na
		// zeljeni datum
		ArrayList<CalendarEvent> returnList = new ArrayList<CalendarEvent>();
		CalendarEvent cEvent;
		while (!cursor.isAfterLast()) {
			String iso8601dateFormat = cursor.getString(cursor
					.getColumnIndex(KEY_ROW_CALENDAR_ISO8601_DATE));
			// Matching is a plain substring test on the stored ISO string. Rows with a null
			// iso8601date are skipped, and a shorter dateToSearch matches every event whose string
			// contains it.
			if (iso8601dateFormat != null
					&& iso8601dateFormat.contains(dateToSearch)) {

				cEvent = new CalendarEvent();
				cEvent.setType(cursor.getString(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_TYPE)));
				cEvent.setDate(cursor.getString(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_DATE)));
				cEvent.setTitle(cursor.getString(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_TITLE)));
				cEvent.setDescription(cursor.getString(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_DESCRIPTION)));
				cEvent.setReminder(cursor.getString(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_REMINDER)));
				cEvent.setReminderSaved(cursor.getString(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_REMINDER_SAVED)));
				cEvent.setReminderInterval(cursor.getInt(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_REMINDER_INTERVAL)));
				cEvent.setRowId(cursor.getInt(cursor
						.getColumnIndex(KEY_ROW_UNIQUE_ID)));
				cEvent.setIso8601dateFormat(cursor.getString(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_ISO8601_DATE)));
				cEvent.setDrugId(cursor.getInt(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_DRUG_ID)));
				cEvent.setReminderId(cursor.getInt(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_REMINDER_ID)));
				// A stored "1" reads as enabled; any other value, including NULL read as 0, reads
				// as disabled.
				cEvent.setReminderState(cursor.getInt(cursor
						.getColumnIndex(KEY_ROW_CALENDAR_EVENT_REMINDER_STATE)) == 1);

				returnList.add(cEvent);
			}
			cursor.moveToNext();
		}

		return returnList;

	}

	/**
	 * Vraca sve podsjetnike koji se tiku dozirajuci droga
	 * 
	 * @param dosingReminderFilters
	 * @return
	 */
	public Cursor getDosingReminders(String[] dosingReminderFilters) {
		Cursor dosingReminderCursor = database.rawQuery(GET_DOSING_REMINDERS,
				dosingReminderFilters);
		dosingReminderCursor.moveToFirst();
		return dosingReminderCursor;
	}

	/**
	 * Remove dosing reminder table entry from database
	 * 
	 * @param _rowId
	 *            The row id of the reminder entry
	 */
	public void removeDosingReminderByRowId(int _rowId) {
		// The delete matches on _id alone, so any calendar event row can be removed, not only
		// dosing reminders.
		database.execSQL(REMOVE_DOSING_REMINDER_BY_ROW_ID, new Object[]{_rowId});
	}

	/**
	 * Updating filter list that is used in calendar filter for events in EHR
	 * 
	 * @param enabledFilters
	 */
	public void setFilterList(ArrayList<String> enabledFilters) {
		// The filter list is replaced wholesale. An empty list leaves filter_list empty.
		database.execSQL(CLEAR_FILTER_LIST);

		for (int i = 0; i < enabledFilters.size(); i++) {
			database.execSQL(INSERT_INTO_FILTER_LIST,
					new String[] { enabledFilters.get(i) });
		}
	}

	/**
	 * Method returns last saved filter list to use for filtering calendar
	 * events
	 * 
	 * @param context
	 * @return
	 */
	public Cursor getFilterList(Application context) {
		Cursor filterListCursor = database.rawQuery(GET_FILTER_LIST,
				new String[] {});
		filterListCursor.moveToFirst();
		return filterListCursor;
	}

	public Cursor getCalendarEventsInGivenRange(String startTime,
			String endTime) {
		Cursor calendarEvents = database.rawQuery(
				GET_CALENDAR_EVENTS_BY_GIVEN_RANGE, new String[] { startTime,
						endTime });
		calendarEvents.moveToFirst();
		return calendarEvents;
	}

	/**
	 * Patient emails come first, then hospital emails. Null and empty values are skipped, and
	 * duplicates are kept.
	 */
	public ArrayList<String> getEmails() {
		ArrayList<String> emailList = new ArrayList<String>();

		// First we fetch patient info list to extract patient's emails
		Cursor piCursor = database.rawQuery(GET_EMAILS_PATIENT, new String[] {});
		if (piCursor.getCount() != 0) {
			piCursor.moveToFirst();
			while (!piCursor.isAfterLast()) {
				String email = piCursor.getString(piCursor
						.getColumnIndex(KEY_ROW_PATIENT_INFO_EMAIL));
				if (email != null && !email.equals("")) {
					// if not null nor empty add it to list
					emailList.add(email);
				}
				piCursor.moveToNext();
			}
		}
		piCursor.close();

		// Next we fetch hospital list to extract hospital's emails
		Cursor hCursor = database.rawQuery(GET_EMAILS_HOSPITAL, new String[] {});
		if (hCursor.getCount() != 0) {
			hCursor.moveToFirst();
			while (!hCursor.isAfterLast()) {
				String email = hCursor.getString(hCursor
						.getColumnIndex(KEY_ROW_HOSPITAL_INFO_EMAIL));
				if (email != null && !email.equals("")) {
					// if not null nor empty add it to list
					emailList.add(email);
				}
				hCursor.moveToNext();
			}
		}
		hCursor.close();

		return emailList;
	}

	/**
	 * Open or create database; an SQLiteException is caught and printed
	 */

	public void open() {

		// Call this before any other method, since every query uses database. A failure is only
		// printed, so database keeps its previous value, which is null on first use.
		try {
			dbHelper = new A_DatabaseHelper(MainApp.getContext());
			database = dbHelper.getWritableDatabase();
		} catch (SQLiteException ex) {

			ex.printStackTrace();

		}

	}

	public void close() {

		database.close();

	}

	public void deleteDatabase() {

		Log.e(this.LOG_TAG, "deleteDB");

		try {

			// Deletes the database file by name through the application context; the open database
			// handle held here is not closed first.
			MainApp.getInstance().deleteDatabase("solbetro_solutions_db");

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}
}
