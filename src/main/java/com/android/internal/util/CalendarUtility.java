/*
 * Gives each thread its own SimpleDateFormat for timestamps.
 */
package com.android.internal.util;

import java.text.SimpleDateFormat;

/**
 * Date formats kept per thread, since SimpleDateFormat is not thread-safe.
 */
public class CalendarUtility {

	/** e.g. 2024_05_17_13_45_09, used as a file name. */
	public static final ThreadLocal<SimpleDateFormat> _yyyymmddhhmmss_fullUnderscore = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			// Year first down to 24-hour seconds, so names made this way sort by time as plain
			// text.
			return new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		}
	};
}
