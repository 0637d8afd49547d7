package com.solbetro.solutions.biogen.dateslider;

import com.solbetro.solutions.biogen.R;

import java.util.Calendar;

/**
 * DateSlider on the datetimeslider layout with a minute interval of 1.
 */
public class DateTimeSlider extends DateSlider {

	public DateTimeSlider(OnDateSetListener onDateSetListener, Calendar initialTime) {
		this(onDateSetListener, initialTime, null, null);
	}
	
	public DateTimeSlider(OnDateSetListener onDateSetListener, Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(R.layout.datetimeslider, onDateSetListener, initialTime, minTime, maxTime);
	}

}
