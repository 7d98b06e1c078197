/*
 * Opens the alarm settings screen on click, passing along the person id held by the owning graphic
 * report activity, so both screens work on the same person.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;

import com.dalmeren.healthmagicbox.alarmclock.AlarmSettingActivity;

class AlarmClickListener implements View.OnClickListener {

	final SubGraphicReportActivity activity;

	AlarmClickListener(SubGraphicReportActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AlarmSettingActivity.class);
		intent.putExtra("personID", activity.personId);
		activity.startActivity(intent);
	}
}
