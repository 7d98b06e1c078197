/*
 * On click, stores its picker in the activity's activeCyclePicker field and then shows it with
 * setMultiChoiceAndShow(false), so that field names the picker being shown.
 */
package com.dalmeren.healthmagicbox.alarmclock;

import android.view.View;

import com.dalmeren.healthmagicbox.widget.HealthDataSelector;

class DialogShowListener implements View.OnClickListener{
	final AlarmSettingActivity activity;
	HealthDataSelector dialog;
	@Override
	public void onClick(View view){
		activity.activeCyclePicker = dialog;
		dialog.setMultiChoiceAndShow(false);
	}
	DialogShowListener(AlarmSettingActivity activity, HealthDataSelector dialog){
		this.activity = activity;
		this.dialog = dialog;
	}
}
