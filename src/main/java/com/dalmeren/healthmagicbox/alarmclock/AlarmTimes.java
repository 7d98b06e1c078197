/*
 * Works out the next epoch-millisecond time an alarm should fire, with 0 meaning none.
 * nextTriggerTime picks a one-shot, daily or weekly case from the alarm's cycle string. It then
 * passes a date or weekday list, together with the alarm's hour and minute, to computeTriggerTime.
 * computeTriggerTime uses parseWeekdays or parseMonthlySpec to read the cycle.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.AlarmManager;

import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用闹钟时间计算方法
 * 
 *
 */
public class AlarmTimes {
		
	/**
	 * Type 0 reads cycle as a yyyy-MM-dd date, type 1 as weekdays and type 2 as months|days; any
	 * other type returns 0. Parse errors are only printed.
	 */
	private static long computeTriggerTime(int type, String cycle, String hourMinute) {		
		SimpleDateFormat formatter = new SimpleDateFormat();
		Calendar calendar = Calendar.getInstance();
		Date date;
		long startTime = System.currentTimeMillis();
		try {
			if (type == 0) {
				formatter.applyPattern("yyyy-MM-dd");
				date = formatter.parse(cycle);
				calendar.setTimeInMillis(date.getTime());
			}
			formatter.applyPattern("HH:mm");
			date = formatter.parse(hourMinute);
			calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
			calendar.set(Calendar.MINUTE, date.getMinutes());
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		long nearestTime = 0;	
		if (type == 0) {			
			nearestTime = calendar.getTimeInMillis();
			if (startTime >= nearestTime) {
				nearestTime = 0;
			}
		} else if (1 == type) {
			long weeks[]  = parseWeekdays(cycle);
			if (weeks != null) {
				for (long w: weeks) {
					if (w != -1) { // -1 for invalid
						// Maps 1..6 to Calendar.MONDAY..SATURDAY and 7 to SUNDAY. Example: on a
						// Wednesday with cycle "1,5", this week's Monday is already past and moves
						// on 7 days, so Friday becomes the minimum.
						calendar.set(Calendar.DAY_OF_WEEK, (int)(w % 7)+1); // 7为星期日
						long t = calendar.getTimeInMillis();
						if (t <= startTime) {
							t += AlarmManager.INTERVAL_DAY * 7;
						}
						nearestTime = (0 == nearestTime) ? t : Math.min(t, nearestTime);
					}
				}
			}
		} else if (2 == type) {
			long months_mdays[][]  = parseMonthlySpec(cycle);
			long months[] = months_mdays[0];
			long mdays[] = months_mdays[1];
			boolean overYear=false;
			if (mdays != null && months!=null) {
				for (long m: months) {
					calendar.set(Calendar.MONTH, (int)m-1);
					for (long md: mdays) {
						calendar.set(Calendar.DAY_OF_MONTH, (int )md);
						long t = calendar.getTimeInMillis();
						overYear=false;
						if (t <= startTime) {
							// A past date is tried one year later, and the year is then put back
							// so the next pair starts from the same year.
							calendar.add(Calendar.YEAR, 1);
							t = calendar.getTimeInMillis();
							overYear=true;
						}
						if (overYear) {
							calendar.add(Calendar.YEAR, -1);
						}
						nearestTime = (0 == nearestTime) ? t : Math.min(t, nearestTime);						
					}
				}
			}
		}	
		return nearestTime;
	}
	
	/**
	 * 计算闹钟下次响应时间
	 * @param alarm 闹钟
	 * @return	下次时间为一天中的某一个时间, 根据cycle字段的值不同，可以分别使用星期，0(每天)，或者-1(表示单次执行，时间已过则为0)
	 */
	public static long nextTriggerTime(AlarmClock alarm) {
		long startTime = System.currentTimeMillis();
		Date date = new Date(Long.valueOf(alarm.getStartTimeInMills()));
		String datePart = DateUtils.formatDate(date);
		String hourMinute = DateUtils.formatHourMinute(date);

		String cycle = alarm.getCycle();
		// A past one-shot "-1" contains no 0, so it reaches the weekly case. There parseWeekdays
		// drops "-1", and the result is 0.
		if(cycle.indexOf("-1")>-1 && Long.valueOf(alarm.getStartTimeInMills())>startTime) {
			return computeTriggerTime(0, datePart, hourMinute);
		}
		else if(cycle.indexOf("0")>-1){
			// 每天：今天的时间已过则为明天
			long today = computeTriggerTime(0, DateUtils.today(), hourMinute);
			// If today's time has passed, the date one day after now is used instead.
			return today != 0 ? today : computeTriggerTime(0, DateUtils.formatDate(new Date(startTime + AlarmManager.INTERVAL_DAY)), hourMinute);
		}
		else {
			return computeTriggerTime(1, alarm.getCycle(), hourMinute);
		}
	}

	/**
	 * Keeps the entries that are not "0", "-1" or empty. An unparsable entry becomes -1, and
	 * unused trailing slots stay -1 for callers to skip. Example: "1,0,3" gives [1,3,-1]. Returns
	 * null when nothing is kept.
	 */
	public static long[] parseWeekdays(String specs) {
		long weeks[] = null;	
		try {
			String s[] = specs.split(",");
			weeks = new long[s.length];
			Arrays.fill(weeks, -1);
			int idx = 0;
			for (int i = 0; i < s.length; i++) {
				// "0", "-1" and empty entries are skipped
				if (!s[i].equals("0") && !s[i].equals("-1") && s[i].length() != 0) {
					long week = -1;
					try {
						week = Long.valueOf(s[i]).longValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
					weeks[idx++] = week;
				}
			}
			if (idx == 0) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weeks;
	}
	
	/**
	 * Expects "months|days", so "1,6|15" gives [[1,6],[15]]. Without a "|", both rows stay null.
	 */
	public static long[][] parseMonthlySpec(String specs) {		
		long months_mdays[][] = new long[2][];	
		try {
			String s[] = specs.split("\\|");
			String months[] = s[0].split(",");
			String mdays[] = s[1].split(",");
			months_mdays[0] = new long[months.length];
			months_mdays[1] = new long[mdays.length];
			int idx = 0;
			for (String m: months) {
				months_mdays[0][idx++] = Long.valueOf(m).longValue();
			}
			idx = 0;
			for (String m: mdays) {
				months_mdays[1][idx++] = Long.valueOf(m).longValue();
			}
		} catch (Exception e) { // not integer
			e.printStackTrace();
		}
		return months_mdays;
	}
}
