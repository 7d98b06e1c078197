package com.dalmeren.healthmagicbox.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting and parsing with SimpleDateFormat. A new formatter is made per call, because
 * SimpleDateFormat is not thread-safe and the tasks call these from pool threads.
 */
public class DateUtils {

	// Used by getDateString when no pattern is given; parseDate(.., "yyyy-MM-dd HH:mm") reads it
	// back without the seconds.
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatNow(String pattern) {
		return format(new Date(), pattern);
	}

	/**
	 * "yyyy-MM-dd"
	 */
	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd");
	}

	/**
	 * "HH:mm"
	 */
	public static String formatHourMinute(Date date) {
		return format(date, "HH:mm");
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String today() {
		return formatDate(new Date());
	}

	/**
	 * The current time in the given pattern; a null pattern means "yyyy-MM-dd HH:mm:ss".
	 */
	public static String getDateString(String pattern) {
		return formatNow(pattern == null ? DEFAULT_PATTERN : pattern);
	}

	/**
	 * Text that does not match the pattern throws IllegalArgumentException.
	 */
	public static Date parseDate(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("date \"" + text + "\" does not match " + pattern, e);
		}
	}
}
