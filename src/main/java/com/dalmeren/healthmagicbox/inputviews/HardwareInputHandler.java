/*
 * Applies messages sent to the hardware input screen to its views: what 10 shows the record list
 * carried in obj, 11 sets the turntable to the angle in arg1 and redraws it, 12 toasts the error
 * carried in obj, and any other code is only logged.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

class HardwareInputHandler extends Handler {
	
	private final HardwareInputActivity activity;

	HardwareInputHandler(HardwareInputActivity activity) {
		super();
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			activity.historyList.invalidate();
			// msg.obj must be a List here or the cast throws ClassCastException.
			activity.showRecords((List) msg.obj);
			break;
		case 11:
			activity.turntableView.setTargetAngle(msg.arg1);
			activity.turntableView.invalidate();
			break;
		case 12:
			Toast.makeText(activity,"测量出错："
					+ msg.obj + "，请重试！", Toast.LENGTH_SHORT).show();
			break;

		default:
			Log.e(HardwareInputActivity.logTag, "no handler for"
					+ msg.what);
			break;
		}
		super.handleMessage(msg);
	}
}
