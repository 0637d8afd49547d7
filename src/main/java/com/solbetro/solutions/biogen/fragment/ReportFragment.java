/*
 * Shows a line chart of one diary feeling over a week or a month, and builds a JSON summary of all
 * six feelings for the same period. onCreateView wires the prev/next arrows and calls refreshView.
 * refreshView reads the view type from ReportsActivity, works out the period and its x labels from
 * the static today date, filters the diaries to that period and plots each day's slot against the
 * feeling value. The arrows move today, clear the cached JSON and post a refresh message to the
 * activity's handler instead of redrawing here. today and the cached JSON are static, so every
 * instance shares one period and one cached summary.
 */
package com.solbetro.solutions.biogen.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbetro.solutions.biogen.Diary;
import com.solbetro.solutions.biogen.DiaryDao;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.ReportsActivity;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends BaseFragment implements android.view.View.OnClickListener, FragmentUpdateListener {
	public static enum VIEW_TYPE {
		MONTH, WEEK
	}

	public static enum FEELING {
		HUDIRRITATION, SMERTER, TRAETHED, HUMOR, LOREM, KONCENTRATION
	}

	/**
	 * Only the feeling argument is read back in onCreateView; the view type comes from
	 * ReportsActivity.
	 */
	public static final String ARG_VIEW_TYPE = "view_type";

	public static final String ARG_FEELING = "feeling";

	/**
	 * Date whose week or month is shown; it is set once when null and afterwards moved only by the
	 * arrows, so it outlives single instances.
	 */
	public static LocalDate today;

	/**
	 * Set to true whenever an arrow changes the period.
	 */
	static boolean refreshDateChanged = false;

	/**
	 * Prints period bounds as day, short month name and year; the static block switches it to
	 * Danish month names.
	 */
	public static DateTimeFormatter fmt = DateTimeFormat.forPattern("dd MMM yyyy");
	static {
		fmt = fmt.withLocale(AppData.LOCALE_DANISH);
	}

	/**
	 * Last summary stored for sending; reset to null whenever the arrows or onFragmentUpdated
	 * change the period or view.
	 */
	private static JSONObject currentJsonForSending = null;

	View root;

	Activity activity;

	VIEW_TYPE viewType;

	FEELING feeling;

	LinearLayout graph;

	XYMultipleSeriesRenderer mRenderer;

	ImageView icCalPrev, icCalNext;

	TextView tvMonth;

	Drug drug;

	XYMultipleSeriesDataset dataset;

	private GraphicalView mChart;

	/**
	 * Length of the month last handled by generateMonthDays; also the month view's x-axis maximum.
	 */
	int daysInMonth;

	/**
	 * X labels, one day-of-month string per slot; the index matches getX, so days[x] is the
	 * calendar day of point x.
	 */
	private String[] days;

	DiaryDao diaryDao;

	/**
	 * Inclusive bounds of the shown period, rewritten by generateWeekDays or generateMonthDays,
	 * including when generateValues calls them.
	 */
	LocalDate firstDay, lastDay;

	XYSeriesRenderer xRenderer;

	LinearLayout llCalendar;

	public static ReportFragment newInstance(FEELING feeling, VIEW_TYPE viewType) {
		ReportFragment fragment = new ReportFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_FEELING, feeling);
		args.putSerializable(ARG_VIEW_TYPE, viewType);
		fragment.setArguments(args);

		return fragment;
	}

	public ReportFragment() {
		Log.d("biogen", "ReportFragment: Constructor");
	}

	/**
	 * Upper-cases only the first character, e.g. "januar" becomes "Januar"; an empty string is
	 * returned unchanged.
	 */
	private String capitalizeFirstLetter(String string) {
		if (string.length() != 0) {
			return string.substring(0, 1).toUpperCase() + string.substring(1);
		}
		return string;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("biogen", "ReportsFragment >> onCreateView");
		if (today == null)
			today = new LocalDate();
		drug = MainApp.getInstance().getCurrentDrug();
		activity = getActivity();

		root = inflater.inflate(R.layout.fragment_report_layout, null);

		graph = (LinearLayout) root.findViewById(R.id.graph);
		TextView feelingText = (TextView) root.findViewById(R.id.tvFeelingText);

		icCalNext = (ImageView) root.findViewById(R.id.icCalNext);
		icCalPrev = (ImageView) root.findViewById(R.id.icCalPrev);

		icCalNext.setImageResource(drug.getIcCalNextRes());
		icCalPrev.setImageResource(drug.getIcCalPrevRes());

		icCalNext.setOnClickListener(this);
		icCalPrev.setOnClickListener(this);

		tvMonth = (TextView) root.findViewById(R.id.tvMonth);

		// The host must be a ReportsActivity; any other activity makes this cast throw.
		diaryDao = ((ReportsActivity) getActivity()).getDiaryDao();

		feeling = (FEELING) getArguments().getSerializable(ARG_FEELING);
		feelingText.setText(Utility.feelingToText(feeling).toUpperCase());

		refreshView();

		return root;
	}

	private void setMonthText() {
		tvMonth.setText(fmt.print(firstDay) + " - " + fmt.print(lastDay));
	}

	private void addXLabels() {
		mRenderer.clearXTextLabels();
		for (int i = 0; i < days.length; i++) {
			mRenderer.addXTextLabel(i, days[i]);
		}
	}

	/**
	 * Fills days with the seven day-of-month labels of the week holding date, starting at the
	 * Danish locale's first weekday, and sets firstDay and lastDay to that week's ends. Example:
	 * for Wednesday the 10th in a week that begins Monday the 8th, days is 8 to 14; a week
	 * crossing a month end gives labels such as 30, 31, 1.
	 */
	private void generateWeekDays(LocalDate date) {
		days = new String[7];

		Calendar cal = Calendar.getInstance(AppData.LOCALE_DANISH);
		cal.setTime(date.toDate());
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());

		firstDay = new LocalDate(cal);

		for (int i = 0; i < 7; i++) {
			days[i] = "" + cal.get(Calendar.DAY_OF_MONTH);
			// Advances only six times, so cal stops on the seventh day, which becomes lastDay.
			if (i < 6)
				cal.add(Calendar.DAY_OF_WEEK, 1);
		}

		lastDay = new LocalDate(cal);

	}

	/**
	 * Fills days with "1" up to the month's length and sets firstDay and lastDay to the month's
	 * first and last day; a 30-day month gives labels 1 to 30 and daysInMonth 30.
	 */
	private void generateMonthDays(LocalDate date) {
		Calendar cal = Calendar.getInstance(AppData.LOCALE_DANISH);
		cal.setTime(date.toDate());
		cal.set(Calendar.DATE, 1);
		daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DATE, 1);
		firstDay = new LocalDate(cal);

		days = new String[daysInMonth];
		cal.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < daysInMonth; i++) {
			days[i] = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// The loop moved cal past the month, so it is reset to the first day before the last date
		// is set.
		cal.setTime(firstDay.toDate());
		cal.set(Calendar.DATE, daysInMonth);
		lastDay = new LocalDate(cal);
	}

	/**
	 * Rebuilds the chart from scratch: new renderers, then the period and labels from today, then
	 * one point per diary in the period that has a non-negative value.
	 */
	private void refreshView() {
		viewType = ((ReportsActivity) activity).getSelectedViewType();
		Log.d("biogen", "ReportsFragment >> refreshView" + viewType.toString());
		mRenderer = Utility.getXYMultiSeriesRenderer(drug);
		xRenderer = Utility.getXSeriesRenderer(drug);
		// These five images become the y-axis icons for values 0 to 4.
		int[] y_count = { drug.getMood1BigRes(), drug.getMood2BigRes(), drug.getMood3BigRes(), drug.getMood4BigRes(), drug.getMood5BigRes() };

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height.
		opt.inSampleSize = 4;
		for (int i = 0; i < y_count.length; i++) {
			Bitmap cloud = BitmapFactory.decodeResource(getResources(), y_count[i], opt);
			mRenderer.addYIcon(i, cloud);
		}

		mRenderer.addSeriesRenderer(xRenderer);

		if (viewType == VIEW_TYPE.WEEK) {
			generateWeekDays(today);
			mRenderer.setXAxisMax(8);
			mRenderer.setPanLimits(new double[] { -0.6, 8, 0, 0 });
		} else if (viewType == VIEW_TYPE.MONTH) {
			generateMonthDays(today);
			mRenderer.setXAxisMax(daysInMonth);
			mRenderer.setPanLimits(new double[] { -1, 6, 0, 0 });
		}
		addXLabels();

		setMonthText();
		List<Diary> list = diaryDao.loadAll();
		// In month view, fixAverageMonth removes missing values and out-of-range entries from this
		// list in place.
		if (viewType == VIEW_TYPE.MONTH)
			list = fixAverageMonth(feeling, list, firstDay, lastDay, daysInMonth);

		XYSeries xSeries = new XYSeries("X Series");
		for (Diary d : list) {
			LocalDate date = new LocalDate(d.getDate());

			// Inclusive range check, so entries dated firstDay or lastDay are kept.
			if (date.isEqual(new LocalDate(firstDay)) || date.isEqual(new LocalDate(lastDay)) || (date.isAfter(new LocalDate(firstDay)) && date.isBefore(new LocalDate(lastDay)))) {
				int x = getX(viewType, d);
				double y = getY(feeling, d);
				// A negative value means no entry for this feeling, so it is not plotted.
				if (x >= 0 && y >= 0)
					xSeries.add(x, y);
			}
		}
		Log.d("biogen", "ReportsFragment >> xSeries size" + xSeries.getXYMap().size());
		dataset = new XYMultipleSeriesDataset();
		dataset.addSeries(xSeries);
		mChart = ChartFactory.getLineChartView(activity, dataset, mRenderer);

		// The old chart is removed first so that repeated refreshes do not stack charts.
		graph.removeAllViews();
		graph.addView(mChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mChart.repaint();
	}

	private double getY(FEELING feeling, Diary diary) {
		double d;
		switch (feeling) {
		case HUDIRRITATION:
			d = diary.getHudirritation();
			break;
		case HUMOR:
			d = diary.getHumor();
			break;
		case LOREM:
			d = diary.getLorem();
			break;
		case SMERTER:
			d = diary.getSmerter();
			break;
		case TRAETHED:
			d = diary.getTraethed();
			break;
		case KONCENTRATION:
			d = diary.getKoncentration();
			break;
		default:
			throw new IllegalArgumentException("Wrong value for FEELING");
		}
		return d;
	}

	@SuppressWarnings("unused")
	private void setY(FEELING feeling, Diary diary, double value) {
		// Rounds to the nearest whole number, e.g. 2.5 gives 3 and 2.4 gives 2.
		int val = Math.round((float) value);
		switch (feeling) {
		case HUDIRRITATION:
			diary.setHudirritation(val);
			break;
		case HUMOR:
			diary.setHumor(val);
			break;
		case LOREM:
			diary.setLorem(val);
			break;
		case SMERTER:
			diary.setSmerter(val);
			break;
		case TRAETHED:
			diary.setTraethed(val);
			break;
		case KONCENTRATION:
			diary.setKoncentration(val);
			break;
		default:
			throw new IllegalArgumentException("Wrong value for FEELING");
		}
	}

	/**
	 * In week view the slot is Joda's ISO weekday minus one, so Monday is 0 and Sunday 6. In month
	 * view it is the day of month minus one, so the 1st is 0. Any other view type gives -1, which
	 * callers skip.
	 */
	private int getX(VIEW_TYPE viewType, Diary diary) {
		LocalDate date = new LocalDate(diary.getDate());
		int x = -1;
		if (viewType == VIEW_TYPE.WEEK)
			x = date.getDayOfWeek() - 1;
		else if (viewType == VIEW_TYPE.MONTH)
			x = date.getDayOfMonth() - 1;
		return x;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("biogen", "DiaryFragment: onResume");
	}

	@Override
	public void onClick(View v) {
		// Each arrow moves the shared today by one week or one month, depending on the current
		// view.
		switch (v.getId()) {
		case R.id.icCalPrev:
			if (viewType == VIEW_TYPE.WEEK)
				today = today.minusWeeks(1);
			else if (viewType == VIEW_TYPE.MONTH)
				today = today.minusMonths(1);

			try {
				// The redraw is left to the activity's handler. Any exception while posting is
				// ignored, so the cache reset and flag below still run.
				ReportsActivity.getHandler().sendEmptyMessage(AppData.HANDLER_REPORT_REFRESH_ADAPTER);
			} catch (Exception e) {
			}
			setCurrentJsonForSending(null);
			refreshDateChanged = true;
			break;
		case R.id.icCalNext:
			if (viewType == VIEW_TYPE.WEEK)
				today = today.plusWeeks(1);
			else if (viewType == VIEW_TYPE.MONTH)
				today = today.plusMonths(1);

			try {
				ReportsActivity.getHandler().sendEmptyMessage(AppData.HANDLER_REPORT_REFRESH_ADAPTER);
			} catch (Exception e) {
			}
			setCurrentJsonForSending(null);
			refreshDateChanged = true;
			break;
		default:
			break;
		}

	}

	/**
	 * Clears the cached summary before redrawing; refreshView then reads the view type from the
	 * activity again.
	 */
	@Override
	public void onFragmentUpdated(VIEW_TYPE viewType) {
		this.viewType = viewType;
		setCurrentJsonForSending(null);
		refreshView();
	}

	// Removes entries without a value for the feeling and entries outside the given period
	private List<Diary> fixAverageMonth(FEELING feeling, List<Diary> list, LocalDate firstDay, LocalDate lastDay, int daysInMonth) {
		// Walks backwards so that removing index i does not shift entries not yet visited; with
		// three entries where only the middle one is negative, i runs 2, 1, 0 and only index 1
		// goes.
		for (int i = list.size() - 1; i >= 0; i--) {
			Diary d = list.get(i);
			if (getY(feeling, d) < 0) {
				list.remove(i);
			} else {
				LocalDate date = new LocalDate(d.getDate());
				if (!(date.isEqual(new LocalDate(firstDay)) || date.isEqual(new LocalDate(lastDay)) || (date.isAfter(new LocalDate(firstDay)) && date
						.isBefore(new LocalDate(lastDay)))))
					list.remove(i);

			}
		}
		return list;
	}

	public static synchronized JSONObject getCurrentJsonForSending() {
		return currentJsonForSending;
	}

	public static synchronized void setCurrentJsonForSending(JSONObject currentJsonForSending) {
		ReportFragment.currentJsonForSending = currentJsonForSending;
	}

	/**
	 * Builds the summary for the period around today: name, view_type and yyyy-MM-dd bounds, then
	 * for each feeling a pair of arrays of calendar days and values. It overwrites this instance's
	 * days, firstDay and lastDay, and returns null when no feeling has any point.
	 */
	public synchronized JSONObject generateValues(VIEW_TYPE viewType, List<Diary> listDao) {

		// Entry i is stored under AppData.JSON_PDF_FEELINGS[i], so that array must follow this
		// order.
		List<FEELING> listFeels = new ArrayList<FEELING>();
		listFeels.add(FEELING.HUDIRRITATION);
		listFeels.add(FEELING.SMERTER);
		listFeels.add(FEELING.TRAETHED);
		listFeels.add(FEELING.HUMOR);
		listFeels.add(FEELING.LOREM);
		listFeels.add(FEELING.KONCENTRATION);

		Calendar cal = Calendar.getInstance(AppData.LOCALE_DANISH);
		cal.setTime(today.toDate());

		DateTimeFormatter send_pdf_fmt = DateTimeFormat.forPattern("yyyy-MM-dd");

		// Must run before the loop below, which looks up days[x] for each point.
		if (viewType == VIEW_TYPE.WEEK)
			generateWeekDays(today);
		else if (viewType == VIEW_TYPE.MONTH)
			generateMonthDays(today);

		Date firstDay = null;
		Date lastDay = null;

		boolean hasData = false;

		int daysInMonth = cal.getActualMaximum(Calendar.DATE);

		JSONObject json = new JSONObject();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainApp.getContext());
		String patientName = prefs.getString(AppData.SP_KEY.PATIENT_INFO_NAME.value(), "");

		try {
			json.put("name", patientName);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (viewType == VIEW_TYPE.WEEK) {
			// Week bounds are the locale's first weekday plus six days, seven days inclusive.
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
			firstDay = cal.getTime();
			cal.add(Calendar.DAY_OF_WEEK, 6);
			lastDay = cal.getTime();
			try {
				json.put("view_type", "WEEK");
				json.put("firstDay", send_pdf_fmt.print(firstDay.getTime()));
				json.put("lastDay", send_pdf_fmt.print(lastDay.getTime()));
			} catch (JSONException e) {
			}
		} else if (viewType == VIEW_TYPE.MONTH) {
			cal.set(Calendar.DATE, 1);
			firstDay = cal.getTime();
			cal.set(Calendar.DATE, daysInMonth);
			lastDay = cal.getTime();
			try {
				json.put("view_type", "MONTH");
				json.put("firstDay", send_pdf_fmt.print(firstDay.getTime()));
				json.put("lastDay", send_pdf_fmt.print(lastDay.getTime()));
			} catch (JSONException e) {
			}
		}

		for (int i = 0; i < listFeels.size(); i++) {
			FEELING feeling = listFeels.get(i);

			JSONArray outerArray = new JSONArray();

			// A fresh copy for each feeling, because fixAverageMonth removes entries in place and
			// each feeling filters on its own value.
			List<Diary> list = new ArrayList<Diary>(listDao);

			if (viewType == VIEW_TYPE.MONTH)
				list = fixAverageMonth(feeling, list, new LocalDate(firstDay), new LocalDate(lastDay), daysInMonth);

			JSONArray xArray = new JSONArray();
			JSONArray yArray = new JSONArray();
			for (Diary d : list) {
				LocalDate date = new LocalDate(d.getDate());

				if (date.isEqual(new LocalDate(firstDay)) || date.isEqual(new LocalDate(lastDay)) || (date.isAfter(new LocalDate(firstDay)) && date.isBefore(new LocalDate(lastDay)))) {

					int x = getX(viewType, d);
					double y = getY(feeling, d);
					if (x >= 0 && y >= 0) {
						JSONArray obj = new JSONArray();
						try {
							// x is a slot and days[x] its calendar day, so in week view slot 0 may
							// be a day of the previous month; a parse failure skips the point.
							obj.put(Integer.parseInt(days[x]));
							obj.put(y);
							xArray.put(Integer.parseInt(days[x]));
							yArray.put(y);
							hasData = true;
						} catch (Exception e) {
						}
					}
				}

			}
			try {
				JSONArray pack = new JSONArray();
				pack.put(xArray);
				pack.put(yArray);
				// Stored as [[days...],[values...]]; a feeling with no points still gets two empty
				// arrays.
				json.put(AppData.JSON_PDF_FEELINGS[i], pack);
			} catch (JSONException e) {
			}
		}
		// Any point of any feeling sets hasData.
		if (!hasData)
			json = null;
		return json;
	}

}
