package com.solbetro.solutions.biogen.dateslider;

import com.solbetro.solutions.biogen.R;

import java.util.Calendar;

/**
 * DateSlider on the datetimeslider layout with a minute interval of 1.
 */
public class DateTimeSlider extends DateSlider {

	/**
	 * For the framework, which rebuilds the dialog after a rotation with the time saved in
	 * onSaveInstanceState.
	 */
	public DateTimeSlider() {
		this(null, Calendar.getInstance());
	}

	public DateTimeSlider(OnDateSetListener onDateSetListener, Calendar initialTime) {
		this(onDateSetListener, initialTime, null, null);
	}
	
	public DateTimeSlider(OnDateSetListener onDateSetListener, Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(R.layout.datetimeslider, onDateSetListener, initialTime, minTime, maxTime);
	}

}
