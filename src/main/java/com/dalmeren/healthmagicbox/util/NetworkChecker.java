/*
 * Tracks connectivity for a context. Construction registers a NetworkReceiver for connectivity
 * broadcasts, which stays registered until release is called. isWifiConnected queries the wifi
 * state on demand.
 */
package com.dalmeren.healthmagicbox.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.widget.Toast;

/**
 * 网络检查器
 *
 */
public class NetworkChecker {
	protected static final String TAG = NetworkChecker.class.getSimpleName();
	
	BroadcastReceiver receiver = new NetworkReceiver(this);
	
	/**
	 * NetworkReceiver also reads this manager on every broadcast.
	 */
	ConnectivityManager connectivityManager;
	
	Context context;
	
	public NetworkChecker(Context c) {
		this.context = c;
		// 获得网络状态管理器
		connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 监听网络变化，直到release()
		c.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

	}
	
	public boolean isWifiConnected() {
		boolean connected = false;
		
		// 检查网络状态
		// 获取Wifi网络的实例，并判断其是否已连接
		State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		// A connecting wifi already counts as connected, and each positive check shows a short
		// toast.
		if(wifiState==State.CONNECTED || wifiState==State.CONNECTING){
			Toast.makeText(context, "network is open! wifi", Toast.LENGTH_SHORT).show();
			connected = true;
		}
		
		return connected;
	}
	
	/**
	 * Lets go of the network receiver; a second call leaves it alone.
	 */
	public void release() {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			// not registered
		}
	}
}
