/*
 * Defines the schema of the app's local SQLite database: drugs, per-drug question-and-answer and
 * dosing data, calendar events, patient details, hospitals with their doctors and nurses, and
 * saved filters. The Android framework opens the database by name and version through the
 * constructor. It calls onCreate to run each create statement when the file does not yet exist,
 * and onUpgrade when the stored version is lower than the requested one.
 */
package com.solbetro.solutions.biogen.obsolete.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class A_DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name of the database file the framework opens or creates in the app's private storage.
     */
    public static final String DATABASE_NAME = "solbetro_solutions_db";
    /**
     * Passed to the framework as the schema version; raising it makes the next open call onUpgrade
     * with the old and new values.
     */
    private static int DATABASE_VERSION = 1;

    // THERAPIES
    private final String TABLE_NAME_DRUG_LIST = "drugs_list";
    private final String TABLE_NAME_QnA = "questions_and_answers_list";
    private final String TABLE_NAME_DOSING_INSTRUCTIONS= "dosing_instructions_list";
    // CALENDAR EVENTS
    private final String TABLE_NAME_CALENDAR_EVENTS = "calendar_events_table";
    // PATIENT INFO
    private final String TABLE_NAME_PATIENT_INFO_IMAGE = "patient_info_list";
    // HOSPITAL LISTS
    private final String TABLE_NAME_HOSPITAL_LIST = "hospital_list";
    private final String TABLE_NAME_DOCTORS_LIST = "doctor_list";
    private final String TABLE_NAME_NURSE_LIST = "nurse_list";
    // APP
    private final String TABLE_NAME_SAVED_FILTERS = "filter_list";

    /**
     * drug_name is unique, so inserting a second row with the same name fails with a constraint
     * error; _id here is a plain column with no key or autoincrement.
     */
    private final String DATABASE_CREATE_DRUG_LIST = "create table " + TABLE_NAME_DRUG_LIST
            + " (_id integer, drug_name text unique, drug_image integer);";
    /**
     * _drugId is unique, so each drug holds at most one row of data with its timestamp; the dosing
     * table below follows the same rule.
     */
    private final String DATABASE_CREATE_QnA_LIST = "create table " + TABLE_NAME_QnA
            + " (_drugId integer unique, _timestamp text, data text);";
    private final String DATABASE_CREATE_DOSING_INSTRUCTIONS_LIST = "create table " + TABLE_NAME_DOSING_INSTRUCTIONS
            + " (_drugId integer unique, _timestamp text, data text);";
    private final String DATABASE_CREATE_TABLE_CALENDAR_EVENTS = "create table " + TABLE_NAME_CALENDAR_EVENTS + " (" +
            "_id integer primary key autoincrement, type text, date text, reminder text, reminder_saved text, reminder_state boolean, reminder_interval integer, title text, description text, iso8601date text, drugId integer, reminderId integer);";
    private final String DATABASE_CREATE_TABLE_PATIENT_INFO_IMAGE = "create table " + TABLE_NAME_PATIENT_INFO_IMAGE +
            " (_id integer primary key, name text, surname text, address text, phone text, email text, image_url text);";
    private final String DATABASE_CREATE_TABLE_HOSPITAL_LIST = "create table " + TABLE_NAME_HOSPITAL_LIST +
            " (_id integer primary key autoincrement, name text, address text, phone text, email text, note text);";
    /**
     * Doctor and nurse rows link to a hospital only through hospitalId, with no foreign key
     * declared, so deleting a hospital leaves their rows in place.
     */
    private final String DATABASE_CREATE_TABLE_DOCTOR_LIST = "create table " + TABLE_NAME_DOCTORS_LIST +
            " (name text, hospitalId integer);";
    private final String DATABASE_CREATE_TABLE_NURSE_LIST = "create table " + TABLE_NAME_NURSE_LIST +
            " (name text, hospitalId integer);";
    private final String DATABASE_CREATE_TABLE_FILTERS_LIST = "create table " + TABLE_NAME_SAVED_FILTERS + " (filter text);";
    
    
	/**
	 * Passing null as the cursor factory makes the framework use its default cursors.
	 */
	public A_DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The framework runs onCreate inside a transaction, so if any of the nine statements
		// fails, none of the tables are kept.
		database.execSQL(DATABASE_CREATE_DRUG_LIST);
        database.execSQL(DATABASE_CREATE_QnA_LIST);
        database.execSQL(DATABASE_CREATE_DOSING_INSTRUCTIONS_LIST);
        database.execSQL(DATABASE_CREATE_TABLE_CALENDAR_EVENTS);
        database.execSQL(DATABASE_CREATE_TABLE_PATIENT_INFO_IMAGE);
        database.execSQL(DATABASE_CREATE_TABLE_HOSPITAL_LIST);
        database.execSQL(DATABASE_CREATE_TABLE_DOCTOR_LIST);
        database.execSQL(DATABASE_CREATE_TABLE_NURSE_LIST);
        database.execSQL(DATABASE_CREATE_TABLE_FILTERS_LIST);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Writes only an error-level log entry naming both version numbers.
		Log.e(getClass().getName(), "Upgrading database from version " + oldVersion 
	            + " to " + newVersion + ", which will destroy all old data");
	}

}
