/*
 * Opens DeviceListActivity to pick a Bluetooth device, passing the activity's personId as
 * "personID". The pick returns to HardwareInputActivity's onActivityResult with request code 1.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Intent;
import android.view.View;

import com.dalmeren.healthmagicbox.bluetooth.DeviceListActivity;

class HardwareDeviceClickListener implements View.OnClickListener {
	
	final HardwareInputActivity activity;
	
	HardwareDeviceClickListener(HardwareInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// 选择蓝牙设备
		Intent intent = new Intent(activity, DeviceListActivity.class);
		intent.putExtra("personID", activity.personId);
		activity.startActivityForResult(intent, 1);
	}
}
