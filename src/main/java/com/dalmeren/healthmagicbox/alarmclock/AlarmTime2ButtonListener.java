/*
 * Opens a 24-hour time picker for the second alarm, starting at startCalendar2's hour and minute;
 * the chosen time goes to timeListener2, which updates the calendar and the time view.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.TimePickerDialog;
import android.util.Log;
import android.view.View;

import java.util.Calendar;

class AlarmTime2ButtonListener implements View.OnClickListener{
	final AlarmSettingActivity activity;
	@Override
	public void onClick(View view){
		Log.d(AlarmSettingActivity.TAG, "click the time button to set time 2");
		(new TimePickerDialog(activity, activity.timeListener2, activity.startCalendar2.get(Calendar.HOUR_OF_DAY), activity.startCalendar2.get(Calendar.MINUTE), true)).show();
	}
	AlarmTime2ButtonListener(AlarmSettingActivity activity){
		this.activity = activity;
	}
}
