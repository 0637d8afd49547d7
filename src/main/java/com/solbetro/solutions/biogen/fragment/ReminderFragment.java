/*
 * Lists diary reminders for a selected day, narrowed by a saved date range, saved type filters and
 * typed search text, with buttons themed from the current Drug. onCreateView binds the views,
 * takes the ReminderDao from the MyDiaryActivity host, reads the day from its arguments and calls
 * refreshReminders. refreshFragment and every text change call it again with the stored day.
 * Button and row clicks go to MyDiaryActivity menus, apart from the search button, which swaps the
 * search field and another container with animations.
 */
package com.solbetro.solutions.biogen.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solbetro.solutions.biogen.BaseActivity;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.MyDiaryActivity;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.Reminder;
import com.solbetro.solutions.biogen.ReminderDao;
import com.solbetro.solutions.biogen.adapter.ReminderAdapter;
import com.solbetro.solutions.biogen.model.Drug;
import com.solbetro.solutions.biogen.utility.AppData;
import com.solbetro.solutions.biogen.utility.Utility;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class ReminderFragment extends BaseFragment implements View.OnClickListener, MyDiaryActivity.FragmentRefreshListener, AdapterView.OnItemClickListener, TextWatcher {

	ReminderDao reminderDao;

	/**
	 * Static, so every instance of this fragment shares one adapter, and each refresh replaces it.
	 */
	static ReminderAdapter adapter;
	ListView alarmList;

	RelativeLayout rlFsa;
	EditText edSearch;

	Animation bottomIn, topOut, bottomOut, topIn;

	Drug drug;
	Activity activity;
	SharedPreferences prefs;

	/**
	 * Starts empty, so no text condition is added until the user types.
	 */
	String searchQuery = "";

	/**
	 * Kept so that text changes re-query the same day shown last.
	 */
	long millis;

	public static final String ARGS = "reminder_args";

	public ReminderFragment() {
		Log.d("biogen", "ReminderFragment: Constructor");
	}

	public static ReminderFragment newInstance(LocalDate localDate) {
		ReminderFragment fragment = new ReminderFragment();
		Bundle args = new Bundle();
		args.putLong("localDate", localDate.toDate().getTime());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		drug = MainApp.getInstance().getCurrentDrug();

		activity = getActivity();
		bottomIn = AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
		topOut = AnimationUtils.loadAnimation(activity, R.anim.top_out);
		bottomOut = AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
		topIn = AnimationUtils.loadAnimation(activity, R.anim.top_in);

		View root = inflater.inflate(R.layout.fragment_reminder_layout, null);

		ImageView divider = (ImageView) root.findViewById(R.id.divider);
		divider.setBackgroundColor(drug.getColor());

		ImageView btnAdd = (ImageView) root.findViewById(R.id.imgAdd);
		btnAdd.setImageResource(drug.getAddButtonRes());
		btnAdd.setOnClickListener(this);

		ImageView imgSearch = (ImageView) root.findViewById(R.id.imgSearch);
		imgSearch.setImageResource(drug.getBtnSearchRes());
		imgSearch.setOnClickListener(this);

		ImageView imgFilter = (ImageView) root.findViewById(R.id.imgFilter);
		imgFilter.setImageResource(drug.getBtnFilterRes());
		imgFilter.setOnClickListener(this);

		ImageView imgMail = (ImageView) root.findViewById(R.id.imgSend);
		imgMail.setImageResource(drug.getBtnMailRes());
		imgMail.setOnClickListener(this);

		rlFsa = (RelativeLayout) root.findViewById(R.id.rlFsaContainer);
		edSearch = (EditText) root.findViewById(R.id.edSearch);
		edSearch.setBackgroundResource(drug.getEdBackRes());

		edSearch.addTextChangedListener(this);

		alarmList = (ListView) root.findViewById(R.id.alarmList);

		btnAdd.setOnClickListener(this);

		// The host must be a MyDiaryActivity, and the DAO must be set before refreshReminders runs
		// the first query.
		reminderDao = ((MyDiaryActivity) getActivity()).getReminderDao();

		millis = getArguments().getLong("localDate");

		refreshReminders(millis);

		return root;
	}

	/**
	 * Builds a new adapter, then one greenDAO query from the FILTER_DATE preference, the type
	 * filters and the search text. Filter 0 matches the exact day. Filters 1, 2 and 3 match an
	 * inclusive range from one week, month or year before the day through the day itself, so a day
	 * D with filter 1 covers D minus 7 days to D.
	 */
	private void refreshReminders(long dayMillis) {

		adapter = new ReminderAdapter(this, new ArrayList<Reminder>());
		alarmList.setAdapter(adapter);
		alarmList.setOnItemClickListener(this);

        int dateFilter = prefs.getInt(AppData.SP_KEY.FILTER_DATE.value(), 0);

        QueryBuilder<Reminder> queryBuilder = reminderDao.queryBuilder();
        WhereCondition date = null;
        if (dateFilter == 0) {
            // Equality matches only reminders whose stored Date is exactly this instant. For
            // millis from newInstance or refreshFragment, that instant is the start of the
            // selected day.
            date = ReminderDao.Properties.Date.eq(new Date(dayMillis));
        } else if (dateFilter == 1) {
            LocalDate selectedDate = new LocalDate(dayMillis);
            // Both bounds come from LocalDate in the default time zone, and toDate turns each into
            // the start of its day.
            LocalDate lastWeek = new LocalDate(dayMillis).minusWeeks(1);
            date = queryBuilder.and(ReminderDao.Properties.Date.ge(lastWeek.toDate()),
                    ReminderDao.Properties.Date.le(selectedDate.toDate()));
        } else if (dateFilter == 2) {
            LocalDate selectedDate = new LocalDate(dayMillis);
            LocalDate lastMonth = new LocalDate(dayMillis).minusMonths(1);
            date = queryBuilder.and(ReminderDao.Properties.Date.ge(lastMonth.toDate()),
                    ReminderDao.Properties.Date.le(selectedDate.toDate()));
        } else if (dateFilter == 3) {
            LocalDate selectedDate = new LocalDate(dayMillis);
            LocalDate lastYear = new LocalDate(dayMillis).minusYears(1);
            date = queryBuilder.and(ReminderDao.Properties.Date.ge(lastYear.toDate()),
                    ReminderDao.Properties.Date.le(selectedDate.toDate()));
        }


        // Type codes 0 to 9 are added; types 0 and 9 share the doctor-visit filter. Each filter
        // defaults to enabled, so with fresh preferences all ten types are shown.
        List<Integer> enabledTypes = new ArrayList<>();
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_DOCTOR_VISIT.value(), true)) {
            enabledTypes.add(AppData.TYPE_OTHER);
            enabledTypes.add(AppData.TYPE_DOCTOR_VISIT);
        }
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_HOSPITAL_VISIT.value(), true)) enabledTypes.add(AppData.TYPE_HOSPITAL_VISITT);
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_PHYSIO_VISIT.value(), true)) enabledTypes.add(AppData.TYPE_PHYSIO_VISIT);
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_ATTAK.value(), true)) enabledTypes.add(AppData.TYPE_FILTER_PERSCRIPTION);
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_MEDICINE_AVONEX.value(), true)) enabledTypes.add(AppData.TYPE_AVONEX);
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_MEDICINE_TYSABRI.value(), true)) enabledTypes.add(AppData.TYPE_TYSABRI);
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_MEDICINE_FAMPYRA.value(), true)) enabledTypes.add(AppData.TYPE_FAMPYRA);
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_MEDICINE_TECFIDERA.value(), true)) enabledTypes.add(AppData.TYPE_TECFIDERA);
        if (prefs.getBoolean(AppData.SP_KEY.FILTER_MEDICINE_PLEGRIDY.value(), true)) enabledTypes.add(AppData.TYPE_PLEGRIDY);

		// Restricts the Type column to the codes gathered above.
		WhereCondition typeFilters = ReminderDao.Properties.Type.in(enabledTypes);

		String trimmedQuery = searchQuery.trim();
		if (!trimmedQuery.isEmpty()) {
			// Matches the text anywhere in the title or description; "flu" becomes "%flu%". Any %
			// or _ the user types also acts as a LIKE wildcard.
			String likePattern = "%" + trimmedQuery + "%";
			queryBuilder.where(queryBuilder.or(ReminderDao.Properties.Title.like(likePattern),
					ReminderDao.Properties.Description.like(likePattern)));
		}
		// greenDAO joins separate where calls with AND, so the search group must hold together
		// with the date and type conditions.
		queryBuilder.where(date, typeFilters);

		List<Reminder> list = queryBuilder.build().list();

		adapter.clear();
		for (Reminder r : list) {
			adapter.add(r);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("biogen", "DiaryFragment: onResume");

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgSend:
			((MyDiaryActivity) activity).showSendRemindersMenu();
			break;
		case R.id.imgSearch:
			// Toggles between the search field and the other container by current visibility.
			// Hiding the field does not clear searchQuery, so the last search text still filters
			// the list.
			if (edSearch.getVisibility() == View.VISIBLE) {
				Utility.hideAnimation(edSearch, bottomOut, null);
				Utility.showAnimation(rlFsa, topIn, null);
			} else {
				Utility.hideAnimation(rlFsa, topOut, null);
				Utility.showAnimation(edSearch, bottomIn, null);
			}
			break;
		case R.id.imgFilter:
			((MyDiaryActivity) activity).showFilterRemindersMenu();
			break;
		case R.id.imgAdd:
			((MyDiaryActivity) activity).showAddReminderMenu(null);
			break;
		default:
			break;
		}

	}

	@Override
	public void refreshFragment(LocalDate localDate) {
		((BaseActivity)activity).setSelectedDate(localDate);
		millis = localDate.toDate().getTime();
		refreshReminders(localDate.toDate().getTime());
	}

	public ReminderDao getReminderDao() {
		return reminderDao;
	}

	/**
	 * Passes the tapped reminder so the menu edits it, where the add button passes null.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((MyDiaryActivity) activity).showAddReminderMenu(adapter.getItem(position));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * Each keystroke reads the whole field and runs the full query again.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		searchQuery = edSearch.getText().toString();
		refreshReminders(millis);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
