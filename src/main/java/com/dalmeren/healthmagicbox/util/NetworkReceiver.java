/*
 * Receives the connectivity broadcasts registered by NetworkChecker and checks mobile and wifi
 * through the checker's ConnectivityManager. When neither network is connected it logs under the
 * checker's tag; a connected network triggers nothing.
 */
package com.dalmeren.healthmagicbox.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

class NetworkReceiver extends BroadcastReceiver {
	final NetworkChecker owner;
	
	NetworkReceiver(NetworkChecker networkChecker) {
		this.owner = networkChecker;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkInfo mobile = owner.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = owner.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without a mobile radio (or wifi) has no info for it.
		if ((mobile != null && mobile.isConnected()) || (wifi != null && wifi.isConnected())) {

		} else {
			Log.i(NetworkChecker.TAG, "unconnect");
		}
	}

}
