/*
 * Receives sync results as messages. For the success, no-more, failed and no-connection codes
 * alike, it asks the activity to refresh its questions. Any other code is ignored before the
 * message goes to the base handler.
 */
package com.dalmeren.healthmagicbox;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalmeren.healthmagicbox.ormlite.ServerResponseCode;

class SyncResponseHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == ServerResponseCode.SUCCESS.toInteger()) {
		  	// reload the data on the GUI
			activity.refreshQuestions();
		} else if (msg.what == ServerResponseCode.NOMORE.toInteger() || 
				msg.what == ServerResponseCode.FAILED.toInteger()) {
		  	// reload the data on the GUI
			Log.d("Ping", "No need to update database" + msg.what+"\n");
			activity.refreshQuestions();
		} else if (msg.what == ServerResponseCode.NOCONNECTION.toInteger()) {
			activity.refreshQuestions();
		}

		super.handleMessage(msg);
	}


	final SubDocoterSuggestionActivity activity;
	
	SyncResponseHandler(SubDocoterSuggestionActivity activity) {
		this.activity = activity;
	}
	
}
