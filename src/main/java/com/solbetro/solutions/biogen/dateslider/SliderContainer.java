/*
 * Keeps one Calendar in step with the DatePicker and TimePicker found after inflation. A user edit
 * on either picker copies the held time, changes the date or the hour and minute, and passes it to
 * setTime, which rounds, clamps, writes it back to both pickers and notifies the listener. The
 * pickers exist only after onFinishInflate, so setTime and the bound setters must not run before
 * it.
 */
package com.solbetro.solutions.biogen.dateslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.solbetro.solutions.biogen.R;

import java.util.Calendar;

/**
 * Holds the time a DateSlider shows, edited through the DatePicker and TimePicker the layout
 * places inside it. Every change is rounded to the minute interval, kept within the bounds, shown
 * on both pickers and reported to the OnTimeChangeListener.
 */
public class SliderContainer extends LinearLayout implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {

	public interface OnTimeChangeListener {
		void onTimeChange(Calendar time);
	}

	private Calendar time = Calendar.getInstance();
	private Calendar minTime, maxTime;
	private int minuteInterval = 1;
	private OnTimeChangeListener onTimeChangeListener;
	private DatePicker datePicker;
	private TimePicker timePicker;
	// Set while the pickers are moved from code, so their callbacks do not feed back.
	private boolean updating;

	public SliderContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		datePicker.setOnDateChangedListener(this);
		timePicker.setOnTimeChangedListener(this);
	}

	public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
		this.onTimeChangeListener = onTimeChangeListener;
	}

	public void setMinuteInterval(int minuteInterval) {
		this.minuteInterval = minuteInterval;
	}

	/**
	 * Keeps a copy of c, rounded to the nearest multiple of the minute interval (ties going up, as
	 * DateSlider rounds) and moved inside the bounds.
	 */
	public void setTime(Calendar c) {
		time = (Calendar) c.clone();
		if (minuteInterval > 1) {
			int minute = time.get(Calendar.MINUTE);
			// Example with interval 15: minute 52 gives (59/15)*15-52 = -7, so 45; minute 53 gives
			// +7, and add carries it to minute 0 of the next hour.
			time.add(Calendar.MINUTE,
					((minute + minuteInterval / 2) / minuteInterval) * minuteInterval - minute);
		}
		if (minTime != null && time.before(minTime)) {
			time.setTimeInMillis(minTime.getTimeInMillis());
		}
		// The maximum is applied last, so if minTime lies after maxTime the result is maxTime.
		if (maxTime != null && time.after(maxTime)) {
			time.setTimeInMillis(maxTime.getTimeInMillis());
		}
		// updateDate and the two time setters can fire onDateChanged and onTimeChanged; the flag
		// makes those return at once instead of re-entering setTime.
		updating = true;
		datePicker.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH),
				time.get(Calendar.DAY_OF_MONTH));
		timePicker.setHour(time.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(time.get(Calendar.MINUTE));
		updating = false;
		if (onTimeChangeListener != null) {
			onTimeChangeListener.onTimeChange(time);
		}
	}

	public Calendar getTime() {
		// The live instance is returned, so changing it bypasses rounding, bounds and the pickers.
		return time;
	}

	public void setMinTime(Calendar minTime) {
		// The Calendar is kept by reference, and the current time is run through setTime at once
		// so it obeys the new bound.
		this.minTime = minTime;
		setTime(time);
	}

	public void setMaxTime(Calendar maxTime) {
		this.maxTime = maxTime;
		setTime(time);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
		if (updating) {
			return;
		}
		Calendar c = (Calendar) time.clone();
		c.set(year, month, dayOfMonth);
		setTime(c);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		if (updating) {
			return;
		}
		Calendar c = (Calendar) time.clone();
		c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		c.set(Calendar.MINUTE, minute);
		setTime(c);
	}
}
