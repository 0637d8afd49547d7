/*
 * Edits one day's diary entry: a free-text summary and six mood ratings, each shown as an icon
 * above a text view. The day arrives in the arguments as epoch millis. refreshView loads the
 * matching Diary row into the views and into feelingStatuses, which is the in-memory state that
 * save writes back. Typing or picking a mood sets shouldSave, and save writes only when that flag
 * is set: on pause, and before refreshFragment switches to another day. Mood clicks open the host
 * MyDiaryActivity's dialog, and selectFeeling updates one mood slot and its icon.
 */
package com.solbetro.solutions.biogen.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetro.solutions.biogen.Diary;
import com.solbetro.solutions.biogen.DiaryDao;
import com.solbetro.solutions.biogen.MainApp;
import com.solbetro.solutions.biogen.MyDiaryActivity;
import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.model.Drug;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class DiaryFragment extends BaseFragment implements View.OnClickListener, TextWatcher, MyDiaryActivity.FragmentRefreshListener {
	DiaryDao diaryDao;
	EditText edSummary;
	/**
	 * Start of the shown day in epoch millis. refreshView uses it as the query key and save stores
	 * it as the date, so both sides must use the same value.
	 */
	long millis;
	/**
	 * Dirty flag. Text edits and selectFeeling set it; save clears it after insertOrReplace
	 * returns.
	 */
	boolean shouldSave = false;
	boolean saveThreadRunning = true;
	public static final String ARGS = "reminder_args";

	TextView tvHudirritation, tvSmerter, tvTraethed, tvHumor, tvLorem, tvKoncentration;
	View root;

	Activity activity;
	Diary diary;

	// hudirritation, smerter, traethed, humor, lorem, koncentration
	int[] feelingStatuses = new int[] { -1, -1, -1, -1, -1, -1 };
	Drug drug;

	public DiaryFragment() {
		Log.d("biogen", "DiaryFragment: Constructor");
	}

	/**
	 * Stores the day as LocalDate.toDate() millis, which is midnight of that date in the default
	 * time zone. onCreateView reads it back under the same key.
	 */
	public static DiaryFragment newInstance(LocalDate localDate) {
		DiaryFragment fragment = new DiaryFragment();
		Bundle args = new Bundle();
		args.putLong("localDate", localDate.toDate().getTime());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		drug = MainApp.getInstance().getCurrentDrug();
		activity = getActivity();
		root = inflater.inflate(R.layout.fragment_diary_layout, null);
		ImageView imgDivider = (ImageView) root.findViewById(R.id.imgDivider);
		imgDivider.setBackgroundColor(drug.getColor());

		tvHudirritation = (TextView) root.findViewById(R.id.tvHudirritation);
		tvSmerter = (TextView) root.findViewById(R.id.tvSmarter);
		tvTraethed = (TextView) root.findViewById(R.id.tvTraethed);
		tvHumor = (TextView) root.findViewById(R.id.tvHumor);
		tvLorem = (TextView) root.findViewById(R.id.tvLorem);
		tvKoncentration = (TextView) root.findViewById(R.id.tvKoncentration);

		tvHudirritation.setOnClickListener(this);
		tvSmerter.setOnClickListener(this);
		tvTraethed.setOnClickListener(this);
		tvHumor.setOnClickListener(this);
		tvLorem.setOnClickListener(this);
		tvKoncentration.setOnClickListener(this);

		edSummary = (EditText) root.findViewById(R.id.edSummary);
		edSummary.setBackgroundResource(drug.getEdBackRes());

		// The host must be a MyDiaryActivity; any other host fails here with ClassCastException.
		diaryDao = ((MyDiaryActivity) this.getActivity()).getDiaryDao();
		millis = getArguments().getLong("localDate");
		refreshView(millis);
		return root;
	}

	private void refreshView(long dayMillis) {
		// The watcher is detached while the fields are filled from code. Otherwise setText below
		// would trigger onTextChanged and mark an unedited day as dirty.
		edSummary.removeTextChangedListener(this);
		QueryBuilder<Diary> qb = diaryDao.queryBuilder();

		// Matches the stored Date exactly, so only a row saved with the same millis is found; save
		// writes the date from millis for this reason.
		qb.where(DiaryDao.Properties.Date.eq(new Date(dayMillis)));
		List<Diary> diaries = qb.build().list();
		// Every slot is reset to -1 first, so moods from the previously shown day never carry over
		// to a day without an entry.
		for (int i = 0; i < feelingStatuses.length; i++) {
			feelingStatuses[i] = -1;
		}
		if (diaries.size() > 0) {
			// If several rows match, only the first one is used.
			diary = diaries.get(0);
			edSummary.setText(diary.getText());
			tvHudirritation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(diary.getHudirritation())), null, null);
			tvSmerter.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(diary.getSmerter())), null, null);
			tvTraethed.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(diary.getTraethed())), null, null);
			tvHumor.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(diary.getHumor())), null, null);
			tvLorem.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(diary.getLorem())), null, null);
			tvKoncentration.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(diary.getKoncentration())), null, null);
			feelingStatuses[0] = diary.getHudirritation();
			feelingStatuses[1] = diary.getSmerter();
			feelingStatuses[2] = diary.getTraethed();
			feelingStatuses[3] = diary.getHumor();
			feelingStatuses[4] = diary.getLorem();
			feelingStatuses[5] = diary.getKoncentration();
		} else {
			tvHudirritation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(-1)), null, null);
			tvSmerter.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(-1)), null, null);
			tvTraethed.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(-1)), null, null);
			tvHumor.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(-1)), null, null);
			tvLorem.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(-1)), null, null);
			tvKoncentration.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(-1)), null, null);
			// With diary cleared, onClick falls back to a fresh placeholder for this day in which
			// all six moods are -1.
			diary = null;
			edSummary.setText("");
		}

		// The watcher is attached again only after the fields are set; see its removal at the top.
		edSummary.addTextChangedListener(this);
	}

	// -1 means no mood selected, 0..4 are the mood levels
	private int getIcon(int icon) {
		// Maps a mood level to a drawable themed for the current drug. For example, 2 yields
		// getMood3SmallRes, while -1 and any value outside 0..4 fall back to the add-button icon.
		switch (icon) {
		case -1:
			return drug.getAddButtonRes();
		case 0:
			return drug.getMood1SmallRes();
		case 1:
			return drug.getMood2SmallRes();
		case 2:
			return drug.getMood3SmallRes();
		case 3:
			return drug.getMood4SmallRes();
		case 4:
			return drug.getMood5SmallRes();
		default:
			return drug.getAddButtonRes();
		}
	}

	@Override
	public void onPause() {
		saveThreadRunning = false;
		// save runs before super.onPause, so the visible day's edits are written while the views
		// and the activity are still attached.
		save();
		super.onPause();
	}

	@Override
	public void onResume() {
		saveThreadRunning = true;
		super.onResume();
		Log.d("biogen", "DiaryFragment: onResume");
	}

	@Override
	public void onClick(View v) {
		Diary temp = diary;
		// With no stored entry, a placeholder whose six moods are all -1 stands in, so the getters
		// below return -1 instead of failing on null.
		if (temp == null) {
			temp = new Diary();
			temp.setHudirritation(-1);
			temp.setSmerter(-1);
			temp.setTraethed(-1);
			temp.setHumor(-1);
			temp.setLorem(-1);
			temp.setKoncentration(-1);
		}
		int selected = -1;
		switch (v.getId()) {
		case R.id.tvHudirritation:
			// A mood already held in feelingStatuses wins; only an unset slot (-1) falls back to
			// the entry's stored value. For example, after a new pick of 1, the dialog preselects
			// 1 even if the row still holds 3.
			if (feelingStatuses[0] == -1) {
				selected = temp.getHudirritation();
			} else {
				selected = feelingStatuses[0];
			}
			break;
		case R.id.tvSmarter:
			if (feelingStatuses[1] == -1) {
				selected = temp.getSmerter();
			} else {
				selected = feelingStatuses[1];
			}
			break;
		case R.id.tvTraethed:
			if (feelingStatuses[2] == -1) {
				selected = temp.getTraethed();
			} else {
				selected = feelingStatuses[2];
			}
			break;
		case R.id.tvHumor:
			if (feelingStatuses[3] == -1) {
				selected = temp.getHumor();
			} else {
				selected = feelingStatuses[3];
			}
			break;
		case R.id.tvLorem:
			if (feelingStatuses[4] == -1) {
				selected = temp.getLorem();
			} else {
				selected = feelingStatuses[4];
			}
			break;
		case R.id.tvKoncentration:
			if (feelingStatuses[5] == -1) {
				selected = temp.getKoncentration();
			} else {
				selected = feelingStatuses[5];
			}
			break;
		}
		// An unknown view id leaves selected at -1, meaning nothing is preselected.
		showMoodDialog(v.getId(), selected);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any change to the summary, deletions included, marks the day dirty.
		shouldSave = true;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void refreshFragment(LocalDate date) {
		// Saving before millis changes writes pending edits under the old day. If these lines were
		// swapped, the old day's edits would be stored under the new date.
		save();
		millis = date.toDate().getTime();
		refreshView(date.toDate().getTime());

	}

	private void showMoodDialog(int option, int selected) {
		((MyDiaryActivity) activity).showMoodDialog(option, selected);
	}

	/**
	 * When shouldSave is false, save does nothing. Otherwise it builds a new Diary from the text
	 * field and feelingStatuses, so the stored row reflects what is on screen rather than the
	 * loaded diary object.
	 */
	private synchronized void save() {
		if (shouldSave) {

			Diary diary = new Diary();
			diary.setDate(new Date(millis));
			diary.setText(edSummary.getText().toString());
			diary.setHudirritation(feelingStatuses[0]);
			diary.setSmerter(feelingStatuses[1]);
			diary.setTraethed(feelingStatuses[2]);
			diary.setHumor(feelingStatuses[3]);
			diary.setLorem(feelingStatuses[4]);
			diary.setKoncentration(feelingStatuses[5]);
			// shouldSave is cleared only after insertOrReplace returns, so if the write throws,
			// the day stays marked dirty.
			diaryDao.insertOrReplace(diary);
			shouldSave = false;
			// The confirmation toast is posted through runOnUiThread, so it shows on the UI thread
			// whichever thread calls save.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), activity.getString(R.string.diary_saved), Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	/**
	 * option is the view id that onClick passes to showMoodDialog, and selected is a mood level
	 * from 0 to 4, or -1. The icon and the feelingStatuses slot are updated together so the two
	 * stay in step.
	 */
	public void selectFeeling(int option, int selected) {
		switch (option) {
		case R.id.tvHudirritation:
			tvHudirritation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(selected)), null, null);
			feelingStatuses[0] = selected;
			break;
		case R.id.tvSmarter:
			tvSmerter.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(selected)), null, null);
			feelingStatuses[1] = selected;
			break;
		case R.id.tvTraethed:
			tvTraethed.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(selected)), null, null);
			feelingStatuses[2] = selected;
			break;
		case R.id.tvHumor:
			tvHumor.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(selected)), null, null);
			feelingStatuses[3] = selected;
			break;
		case R.id.tvLorem:
			tvLorem.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(selected)), null, null);
			feelingStatuses[4] = selected;
			break;
		case R.id.tvKoncentration:
			tvKoncentration.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(getIcon(selected)), null, null);
			feelingStatuses[5] = selected;
			break;
		}
		// shouldSave is set even when option matches no case, so the next save still writes the
		// current state.
		shouldSave = true;
	}
}
