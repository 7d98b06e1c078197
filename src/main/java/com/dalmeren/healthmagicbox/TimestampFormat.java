/*
 * Formats numeric epoch-millisecond timestamps as month-day hour:minute text for
 * SubGraphicReportActivity; parsing is not supported and returns null.
 */
package com.dalmeren.healthmagicbox;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

class TimestampFormat extends Format {
	final SubGraphicReportActivity activity;

	TimestampFormat(SubGraphicReportActivity activity)
	{
		this.activity = activity;
	}
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	@Override
	public StringBuffer format(Object object, StringBuffer buffer,
			FieldPosition field) {
		
		// Any Number is accepted, but other objects throw ClassCastException. In UTC, 86400000
		// formats as 01-02 00:00, and the default time zone shifts this.
		Number timestampNumber = (Number) object;
		long timestamp = timestampNumber.longValue();

		Date date = new Date(timestamp);

		buffer = dateFormat.format(date, buffer, field);

		return buffer;
	}

	@Override
	public Object parseObject(String buffer, ParsePosition position) {
		return null;
	}

}
