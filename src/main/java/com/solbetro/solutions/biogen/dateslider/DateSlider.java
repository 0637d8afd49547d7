/*
 * Presents a SliderContainer inside an AlertDialog for picking a date and time, and reports the
 * container's time to an OnDateSetListener when Done is pressed. The constructor copies the
 * initial time and rounds its minute to the nearest minuteInterval. onCreateDialog then inflates
 * the layout, prefers any time saved under "time" by onSaveInstanceState, wires the container with
 * the interval and the optional bounds, and falls back to the activity as listener. setTime,
 * getTime and scrollToTime all go through mContainer, so they need onCreateDialog to have run
 * first. scrollToTime animates the time through a Handler.
 */
package com.solbetro.solutions.biogen.dateslider;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solbetro.solutions.biogen.R;
import com.solbetro.solutions.biogen.utility.AppData;

import java.util.Calendar;

/**
 * Suppressed because this fragment is built with non-default constructors.
 */
@SuppressLint("ValidFragment")
public class DateSlider extends DialogFragment {

	public static interface OnDateSetListener {
		public void onDateSet(DateSlider dateSlider, Calendar selectedDate);
	}

	/**
	 * May be null, as DateTimeSlider's no-argument constructor passes null; the Done handler then
	 * does nothing.
	 */
	protected OnDateSetListener onDateSetListener;
	protected Calendar mInitialTime;
	protected Calendar minTime;
	protected Calendar maxTime;
	protected int minuteInterval;
	protected SliderContainer mContainer;
	protected int mLayoutID;
	/**
	 * A Handler built with no arguments posts to the Looper of the thread that constructs the
	 * fragment.
	 */
	protected Handler scrollHandler = new Handler();
	/**
	 * Held so that a new scrollToTime call can cancel a scroll animation still in progress.
	 */
	private Runnable lastScrollRunnable;
	protected TextView tvSelectedDate;

	public DateSlider(int layoutID, OnDateSetListener onDateSetListener,
			Calendar initialTime) {
		this(layoutID, onDateSetListener, initialTime, null, null, 1);
	}

	public DateSlider(int layoutID, OnDateSetListener onDateSetListener,
			Calendar initialTime, int minuteInterval) {
		this(layoutID, onDateSetListener, initialTime, null, null, minuteInterval);
	}

	public DateSlider(int layoutID, OnDateSetListener onDateSetListener,
			Calendar initialTime, Calendar minTime, Calendar maxTime) {
		this(layoutID, onDateSetListener, initialTime, minTime, maxTime, 1);
	}
	
	public DateSlider(int layoutID, OnDateSetListener onDateSetListener,
			Calendar initialTime, Calendar minTime, Calendar maxTime, int minuteInterval) {
		this.onDateSetListener = onDateSetListener;
		this.minTime = minTime;
		this.maxTime = maxTime;
		
		// A copy in the same time zone, so the rounding below leaves the caller's Calendar
		// unchanged.
		mInitialTime = Calendar.getInstance(initialTime.getTimeZone());
		mInitialTime.setTimeInMillis(initialTime.getTimeInMillis());
		mLayoutID = layoutID;
		this.minuteInterval = minuteInterval;
		if(minuteInterval > 1) {
			int minute = mInitialTime.get(Calendar.MINUTE);
			// Rounds to the nearest multiple: with interval 15, minute 52 gives (59/15)*15 = 45,
			// while minute 53 gives 60, so add() carries 7 minutes into the next hour.
			int rminute = ((minute + minuteInterval / 2) / minuteInterval) * minuteInterval;
			int diff = rminute - minute;
			mInitialTime.add(Calendar.MINUTE, diff);
		}
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstantState) {
		// A saved time replaces the one given to the constructor, so the picked value survives the
		// dialog being rebuilt.
		if (savedInstantState != null) {
			Calendar c = (Calendar) savedInstantState.getSerializable("time");
			if (c != null) {
				mInitialTime = c;
			}
		}
		// A dialog that the framework rebuilt has no listener: the activity showing it is the one.
		if (onDateSetListener == null && getActivity() instanceof OnDateSetListener) {
			onDateSetListener = (OnDateSetListener) getActivity();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.set_date);

		LayoutInflater inflater = getActivity().getLayoutInflater();
        View root = inflater.inflate(mLayoutID, null);

        tvSelectedDate = (TextView) root.findViewById(R.id.tvSelectedDate);
		// The layout must contain dateSliderContainer; tvSelectedDate may be absent, which the
		// change listener checks for.
		mContainer = (SliderContainer) root.findViewById(R.id.dateSliderContainer);
		mContainer.setOnTimeChangeListener(onTimeChangeListener);

		mContainer.setMinuteInterval(minuteInterval);
		mContainer.setTime(mInitialTime);

		// Bounds are applied only when supplied, leaving the container's defaults otherwise.
		if(minTime != null)
			mContainer.setMinTime(minTime);
		if(maxTime != null)
			mContainer.setMaxTime(maxTime);
		
		builder.setPositiveButton(R.string.done, okButtonClickListener);

		builder.setView(root);

		return builder.create();
	}
	
	private DialogInterface.OnClickListener okButtonClickListener =  new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (onDateSetListener != null) {
				onDateSetListener.onDateSet(DateSlider.this, getTime());
			}

		}
	};

	/**
	 * mContainer exists only after onCreateDialog, so calling this earlier throws.
	 */
	public void setTime(Calendar c) {
		mContainer.setTime(c);
	}

	public void scrollToTime(Calendar target, long duration, final boolean linearMotion) {
		final Calendar ca = Calendar.getInstance();
		final long startTime = System.currentTimeMillis();
		final long endTime = startTime + duration;
		final long startMillis = getTime().getTimeInMillis();
		final long diff = target.getTimeInMillis() - startMillis;

		if (lastScrollRunnable != null) {
			scrollHandler.removeCallbacks(lastScrollRunnable);
		}
		
		lastScrollRunnable = new Runnable() {
			public void run() {
				long currTime = System.currentTimeMillis();
				// Fraction of the duration elapsed: for a 1000 ms scroll, after 250 ms this gives
				// 1 - 750/1000 = 0.25.
				double fraction = 1 - (endTime - currTime) / (double) (endTime - startTime);
				if (!linearMotion) {
					// The 0.2 power moves quickly at first and slows near the target, so 0.25
					// becomes about 0.76.
					fraction = Math.pow(fraction, 0.2);
				}
				if (fraction > 1)
					fraction = 1;

				// The same Calendar is reused on every frame; setTime receives the current step.
				ca.setTimeInMillis(startMillis + (long) (diff * fraction));
				setTime(ca);

				if (fraction < 1) {
					// Reposts every 20 ms until the clamp brings fraction to 1 at or after
					// endTime.
					scrollHandler.postDelayed(this, 20);
				}
			}
		};
		scrollHandler.post(lastScrollRunnable);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written under the same "time" key that onCreateDialog reads back.
		outState.putSerializable("time", getTime());
	}

	protected Calendar getTime() {
		return mContainer.getTime();
	}
	
	private SliderContainer.OnTimeChangeListener onTimeChangeListener = new SliderContainer.OnTimeChangeListener() {

		@Override
		public void onTimeChange(Calendar time) {
			//Setting text on the date slider
			if(tvSelectedDate != null) {
				// Formats the abbreviated month name, day, four-digit year and 24-hour time in
				// AppData.LOCALE_DANISH. The selected_date text becomes part of the format
				// pattern, so a stray % in it would break the formatting.
				tvSelectedDate.setText(String.format(AppData.LOCALE_DANISH, getActivity().getString(R.string.selected_date) +
								" %tb %td, %tY, %tH:%tM",
						time, time, time, time, time));
			}
		}
	};
}
