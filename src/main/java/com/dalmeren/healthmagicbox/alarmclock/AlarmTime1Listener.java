/*
 * Turns the time picked for the first alarm into the next moment it occurs: startCalendar1 is
 * reset to now with the chosen hour and minute and zero seconds, and moved a day ahead when that
 * is not later than now.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class AlarmTime1Listener implements TimePickerDialog.OnTimeSetListener{
	final AlarmSettingActivity activity;
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay,int minute){
		activity.alarmTimeView1.setText(activity.formatTime(hourOfDay, minute));
		activity.startCalendar1.setTimeInMillis(System.currentTimeMillis());
		activity.startCalendar1.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.startCalendar1.set(Calendar.MINUTE, minute);
		activity.startCalendar1.set(Calendar.SECOND, 0);
		activity.startCalendar1.set(Calendar.MILLISECOND, 0);
		// 今天已过的时间为明天的
		if (activity.startCalendar1.getTimeInMillis() <= System.currentTimeMillis()) {
			activity.startCalendar1.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
	AlarmTime1Listener(AlarmSettingActivity activity){
		this.activity = activity;
	}
}
