/*
 * Turns the time picked for the second alarm into the next moment it occurs: startCalendar2 is
 * reset to now with the chosen hour and minute and zero seconds, and moved a day ahead when that
 * is not later than now.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class AlarmTime2Listener implements TimePickerDialog.OnTimeSetListener{
	final AlarmSettingActivity activity;
	@Override
	public void onTimeSet(TimePicker view,int hourOfDay, int minute){
		activity.alarmTimeView2.setText(activity.formatTime(hourOfDay, minute));
		activity.startCalendar2.setTimeInMillis(System.currentTimeMillis());
		activity.startCalendar2.set(Calendar.HOUR_OF_DAY, hourOfDay);
		activity.startCalendar2.set(Calendar.MINUTE, minute);
		activity.startCalendar2.set(Calendar.SECOND, 0);
		activity.startCalendar2.set(Calendar.MILLISECOND, 0);
		// 今天已过的时间为明天的
		if (activity.startCalendar2.getTimeInMillis() <= System.currentTimeMillis()) {
			activity.startCalendar2.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
	AlarmTime2Listener(AlarmSettingActivity activity){
		this.activity = activity;
	}
}
