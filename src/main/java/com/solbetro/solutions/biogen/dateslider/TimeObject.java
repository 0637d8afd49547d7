/*
 * Holds an immutable label together with start and end times in milliseconds; toString prints them
 * as TimeObject: 'text' [start - end].
 */
package com.solbetro.solutions.biogen.dateslider;

import com.solbetro.solutions.biogen.utility.AppData;

public class TimeObject {

	public final CharSequence text;
	public final long startTime;
	public final long endTime;

	public TimeObject(CharSequence text, long startTime, long endTime) {
		this.text = text;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		return String.format(AppData.LOCALE_DANISH, "TimeObject: '%s' [%d - %d]",
				text, startTime, endTime);
	}
}
