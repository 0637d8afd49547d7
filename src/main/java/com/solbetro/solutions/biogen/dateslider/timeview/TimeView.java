package com.solbetro.solutions.biogen.dateslider.timeview;

import com.solbetro.solutions.biogen.dateslider.TimeObject;

/**
 * One element of a date slider. It exposes its text and its start and end times in milliseconds,
 * copies values from a TimeObject or another view, and can be marked out of bounds so it is shown
 * disabled.
 */
public interface TimeView {

	/**
	 * @return current time as a textual representation
	 */
	String getTimeText();

	/**
	 * @return start time of the current element in milliseconds
	 */
	long getStartTime();

	/**
	 * @return end time of the current element in milliseconds
	 */
	long getEndTime();

	/**
	 * @param time
	 *            , inserts values from the given time object
	 */
	void setVals(TimeObject time);

	/**
	 * @param timeView
	 *            , inserts values from the given timeview
	 */
	void setVals(TimeView timeView);

	/**
	 * aligns text according to given combination of Gravity
	 * */
	void setGravity(int gravity);

	/**
	 * @return true if the period is out of bounds (not in available range) and
	 *         so should be disabled
	 * */
	boolean isOutOfBounds();

	/**
	 * marks period out of bounds
	 * */
	void setOutOfBounds(boolean outOfBounds);

}
