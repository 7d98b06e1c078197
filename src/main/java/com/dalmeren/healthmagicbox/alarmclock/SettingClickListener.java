/*
 * Forwards each click on its view to the activity's saveAlarms method and holds no state of its
 * own.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.view.View;

class SettingClickListener implements View.OnClickListener{
	final AlarmSettingActivity activity;
	@Override
	public void onClick(View view){
		activity.saveAlarms();  
	}
	SettingClickListener(AlarmSettingActivity activity){
		this.activity = activity; 
	}
}
