/*
 * Opens a 24-hour time picker for the first alarm, starting at startCalendar1's hour and minute;
 * the chosen time goes to timeListener1, which updates the calendar and the time view.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.app.TimePickerDialog;
import android.util.Log;
import android.view.View;

import java.util.Calendar;

class AlarmTime1ButtonListener implements View.OnClickListener{
	final AlarmSettingActivity activity;
	@Override
	public void onClick(View view){
		Log.d(AlarmSettingActivity.TAG, "click the time button to set time");
		(new TimePickerDialog(activity, activity.timeListener1, activity.startCalendar1.get(Calendar.HOUR_OF_DAY), activity.startCalendar1.get(Calendar.MINUTE), true)).show();
	}
	AlarmTime1ButtonListener(AlarmSettingActivity activity){
		this.activity = activity;
	}
}
