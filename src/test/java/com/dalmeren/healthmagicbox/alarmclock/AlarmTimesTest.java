/*
 * Plain JUnit tests of AlarmTimes.nextTriggerTime. Each builds an AlarmClock from a cycle code and
 * a start time and compares the result with an expected time cut to the minute. The codes used are
 * "-1" for once, "0" for daily, and a comma list of 1 to 7 for weekdays.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import com.dalmeren.healthmagicbox.pojo.AlarmClock;

/** The next time an alarm rings: once, daily, on weekdays. */
public class AlarmTimesTest {
	private static final long DAY = 24 * 3600 * 1000L;

	private static long next(String cycle, long start) {
		AlarmClock alarm = new AlarmClock();
		alarm.setCycle(cycle);
		alarm.setStartTimeInMills(String.valueOf(start));
		return AlarmTimes.nextTriggerTime(alarm);
	}

	/**
	 * Cuts to the whole minute, e.g. 125000 ms becomes 120000.
	 */
	private static long minute(long t) {
		return t / 60000 * 60000;
	}

	@Test
	public void onceRingsAtItsTimeAndNeverAfter() {
		long later = System.currentTimeMillis() + 3600000;
		assertEquals(minute(later), next("-1", later));
		// A once alarm whose time has passed gives 0.
		assertEquals(0, next("-1", System.currentTimeMillis() - 60000));
	}

	@Test
	public void dailyRingsTodayOrTomorrowWhateverDayItWasSet() {
		long now = System.currentTimeMillis();
		// The date of the start is ignored: a start ten days back at an hour from now still rings
		// in an hour.
		assertEquals(minute(now + 3600000), next("0", now + 3600000 - 10 * DAY));
		assertEquals(minute(now - 60000 + DAY), next("0", now - 60000 - 10 * DAY));
	}

	@Test
	public void weekdaysRingOnTheNextOfThoseDays() {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now - 60000);
		// 1..7 are Monday..Sunday; today's day with a time just gone rings in a week
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
		assertEquals(minute(now - 60000 + 7 * DAY), next(String.valueOf(today), now - 60000));
		int tomorrow = today % 7 + 1;
		assertEquals(minute(now - 60000 + DAY), next(String.valueOf(tomorrow), now - 60000));
		// a "-1" in the list is no day of its own
		int inTwoDays = tomorrow % 7 + 1;
		assertEquals(minute(now - 60000 + 2 * DAY), next(inTwoDays + ",-1", now - 60000));
		long t = next("1,3,5", now);
		assertTrue(t > now && t <= now + 7 * DAY);
	}
}
