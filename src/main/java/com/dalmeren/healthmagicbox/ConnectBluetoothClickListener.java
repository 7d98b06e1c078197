/*
 * On click, looks up one Bluetooth device by a hardware address fixed in code, using the
 * activity's adapter, and asks the activity's chat service to connect to it.
 */
package com.dalmeren.healthmagicbox;

import android.bluetooth.BluetoothDevice;
import android.view.View;

class ConnectBluetoothClickListener implements View.OnClickListener {

	final FastUIActivity activity;

	ConnectBluetoothClickListener(FastUIActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		String address = "7F:69:7A:5A:80:EE";
		BluetoothDevice device = activity.bluetoothAdapter.getRemoteDevice(address);
		activity.chatService.connect(device);
		
	}

}
