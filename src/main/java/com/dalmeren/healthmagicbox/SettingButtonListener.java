/*
 * Opens SettingActivity from the main activity with no extras, unlike the per-person screens,
 * which pass personID.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;

class SettingButtonListener implements View.OnClickListener
{
	final HMBMainActivity activity;

	SettingButtonListener(HMBMainActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent settingIntent = new Intent(activity, SettingActivity.class);
		activity.startActivity(settingIntent);
	}
}
