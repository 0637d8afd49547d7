/*
 * Holds app-wide constants: storage paths, server URLs, preference keys, handler message codes,
 * JSON field names, medicine codes and reminder type numbers. Everything is static, and the path
 * and URL values are computed once when the class is first loaded. Reminder code such as
 * AlarmReceiver reads the medicine codes and type numbers together. Each enum wraps its keys or
 * codes behind value().
 */
package com.solbetro.solutions.biogen.utility;

import android.os.Environment;

import com.solbetro.solutions.biogen.BuildConfig;

import java.io.File;
import java.util.Locale;

public class AppData {
	public static final boolean LOGGING = true;
	/**
	 * Read from external storage at class load, so every path built from it keeps that first
	 * value.
	 */
	public static final String PATH_TO_MEDIA = Environment.getExternalStorageDirectory().toString();
	public static final String EXTERNAL_FOLDER_ROOT= "data/" +
													"biogen";
	public static final String EXTERNAL_FOLDER_DATA = PATH_TO_MEDIA +File.separator +EXTERNAL_FOLDER_ROOT;
	public static final String CACHE_FOLDER = "cache";
	/**
	 * Equals EXTERNAL_FOLDER_DATA followed by the separator and CACHE_FOLDER.
	 */
	public static final String CACHE_FULL_PATH = Environment.getExternalStorageDirectory() +File.separator + EXTERNAL_FOLDER_ROOT+File.separator + CACHE_FOLDER;
	public static final String LOG_TAG = "biogen";
	public static final String ENCODING ="UTF-8";
	public static final String DB_TABLE_NAME ="biogen";
	/**
	 * Picked by build flavor: the "denmark" flavor uses the first root and every other flavor uses
	 * the second. The URL_ constants below append their paths to it.
	 */
	public static final String URL_ROOT = BuildConfig.FLAVOR.equals("denmark")?"https://primary.example/" :
			"https://secondary.example/";
	public static final String URL_QUESTIONS = URL_ROOT+"questions/answers/";
	public static final String URL_DOSING_INSTRUCTIONS = URL_ROOT+"dosing_instructions/dosing_instructions/";
	public static final String URL_GENERATE_PDF = URL_ROOT+"questions/create_pdf";
	public static final String URL_DELETE_PDF = URL_ROOT+"questions/delete_pdf";
	public static final String PROFILE_PICTURE_NAME ="/image_biogen_profile.jpg";
	public static final Locale LOCALE_DANISH = new Locale("da", "DK");
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes.
	 */
	public static final long REFRESH_INTERVAL = 30*60*1000;
	public static final long NO_REFRESH_INTERVAL = 17*60;
	// Vibration pattern in milliseconds: no delay, then vibrate for one second
	public static final long[] VIBRATE_PATTERN = {
		0,1000	
	};

	public static final String MAIL_DATE_FORMAT ="EEEE, MMM dd, yyyy, HH:mm";
	public static final String INTENT_NOTIFICATION_KEY = "notification_key";

	public static final String MESSAGE_HANDLER_RESULT = "result";
	public static final int HANDLER_REPORT_REFRESH_ADAPTER = 1001;
	public static final int HANDLER_FRAGMENT_SET_SELECTED_FEELING = 1006;
	public static final String SEND_PDF_DATE_FORMAT = "yyyy-MM-dd";
	// Date format used in the report
	public static final String REPORT_DATE_FORMAT = "dd MMM yyyy";
	public static final String REPORT_PDF_NAME = "report_biogen.pdf";
	public static final int CONN_TIMEOUT = 50000;
	public static final String SUPPORTED_LANGUAGES[] = {"en","rs"};
	
	/**
	 * Keys into shared preferences. CURRENT_MEDICINE holds one of the medicine codes below, which
	 * AlarmReceiver compares to decide whether a medicine reminder fires.
	 */
	public enum SP_KEY{
		UNLOCKED("unlocked"),
		CURRENT_MEDICINE("current_medicine"),
		Q_AND_A_LAST_REFRESH("q_and_a_last_refresh"),
		DOSING_INSTRUCTIONS_LAST_REFRESH("dosing_instructions_last_refresh"),
		FILTER_DATE("date_filter"),
		FILTER_MEDICINE("medicine_reminder_filter"),
		FILTER_MEDICINE_AVONEX("medicine_reminder_filter_AVONEX"),
		FILTER_MEDICINE_TYSABRI("medicine_reminder_filter_TYSABRI"),
		FILTER_MEDICINE_FAMPYRA("medicine_reminder_filter_FAMPYRA"),
		FILTER_MEDICINE_TECFIDERA("medicine_reminder_filter_TECFIDERA"),
		FILTER_MEDICINE_PLEGRIDY("medicine_reminder_filter_PLEGRIDY"),
		FILTER_DOCTOR_VISIT("doctor_visit_filter"),
		FILTER_HOSPITAL_VISIT("hospital_visit_filter"),
		FILTER_PHYSIO_VISIT("physio_visit_filter"),
		FILTER_ATTAK("attak_filter"),
		PATIENT_INFO_NAME("patient_name"),
		PATIENT_INFO_ADDRESS("patient_address"),
		PATIENT_INFO_PHONE("patient_phone"),
		PATIENT_INFO_EMAIL("patient_email"),
		OLD_DB_IMPORTED("old_db_imported"),
		RESET("reset");
		
		private final String mValue;
		private SP_KEY(String value) {
			mValue = value;
		}

		public String value() {
			return mValue;
		}
	}
	public static final String JSON_TIMESTAMP_FORMAT = "dd.MM.yyyy";
	public static final String JSON_PDF_PATIENT_NAME = "name";
	public static final String JSON_PDF_EMAIL = "emails";
	public static final String JSON_PDF_TYPE = "view_type";
	public static final String JSON_PDF_TYPE_VALUE_WEEK = "WEEK";
	public static final String JSON_PDF_TYPE_VALUE_MONTH = "MONTH";
	public static final String JSON_PDF_FIRST_DAY = "firstDay";
	public static final String JSON_PDF_LAST_DAY = "lastDay";
	public static final String JSON_PDF_REPORT_NAMES = "reports_names";
	public static final String JSON_PDF_FEELING_VALUES = "feelings_values";
	public static final String JSON_PDF_X_VALUE = "x";
	public static final String JSON_PDF_Y_VALUE = "y";
	
	public static final String JSON_PDF_FEELINGS[] ={
		"category_1",
		"category_2",
		"category_3",
		"category_4",
		"category_5",
		"category_6"
		
	};
	/**
	 * Message code that Scheduler sends to the splash handler once its delay has passed.
	 */
	public static final int HANDLER_SPLASH_COMPLETE = 1007;
	public static final int SPLASH_MINIMUM_STAY_TIME= 1000;
	/**
	 * Each medicine has a code for itself alone, and every one except FAMPYRA also has a code for
	 * its combination with FAMPYRA. AlarmReceiver lets a FAMPYRA reminder fire for FAMPYRA or for
	 * any of these combination codes.
	 */
	public static final String TECFIDERA = "DKD4001";
	public static final String TECFIDERA_FAMPYRA = "DKD4002";
	public static final String AVONEX = "DKD1001";
	public static final String AVONEX_FAMPYRA = "DKD1002";
	public static final String PLEGRIDY = "DKD5001";
	public static final String PLEGRIDY_FAMPYRA = "DKD5002";
	public static final String TYSABRI = "DKD2001";
	public static final String TYSABRI_FAMPYRA = "DKD2002";
	public static final String FAMPYRA = "DKD3001";


	/**
	 * Reminder type numbers are stored with each Reminder and used as case labels in
	 * AlarmReceiver's switches. They must therefore stay distinct compile-time constants, since a
	 * duplicate label would not compile.
	 */
	public static final int TYPE_FILTER_PERSCRIPTION = 3;
	public static final int TYPE_OTHER = 0;
	public static final int TYPE_HOSPITAL_VISITT = 1;
	public static final int TYPE_PHYSIO_VISIT = 2;
	public static final int TYPE_TECFIDERA = 7;
	public static final int TYPE_FAMPYRA = 6;
	public static final int TYPE_AVONEX = 4;
	public static final int TYPE_TYSABRI = 5;
	public static final int TYPE_PLEGRIDY = 8;
	public static final int TYPE_DOCTOR_VISIT = 9;
	
	/**
	 * Request codes are grouped by range: the 1000s for settings and sharing, the 2000s for
	 * picking or taking an image.
	 */
	public enum REQUEST_CODE{
		// Others
		OPEN_NETWORK_SETTINGS (1001),
		TWITTER_LOGIN (1002),
		GOOGLE_SHARE (1003),

		// Image selector, image in picture
		GET_IMAGE_FROM_GALLERY (2001),
		TAKE_PICTURE (2002);

		private final int mValue;
		private REQUEST_CODE(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}
	}
	public enum INTENT_EXTRA {
		// Boolean
		UNLOCKED ("unlocked");

		String mValue;
		private INTENT_EXTRA(String value) {
			mValue = value;
		}

		public String value() {
			return mValue;
		}
	}
}
