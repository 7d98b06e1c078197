/*
 * Starts speech recognition on click, passing the activity's recognizerListener so its callbacks
 * receive the recognizer's events and results.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;

class StartListeningClickListener implements View.OnClickListener {
	
	private final VoiceInputActivity activity;

	StartListeningClickListener(VoiceInputActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.speechRecognizer
				.startListening(activity.recognizerListener);
	}
}
