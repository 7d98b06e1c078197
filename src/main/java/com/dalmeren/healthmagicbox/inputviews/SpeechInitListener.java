/*
 * Receives the speech engine's init result, logs the code and enables the start-listening button
 * only on success.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.util.Log;

import com.dalmeren.healthmagicbox.R;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;

/**
 * 声音识别监听器
 */
class SpeechInitListener implements InitListener {

	private final VoiceInputActivity activity;

	SpeechInitListener(VoiceInputActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onInit(ISpeechModule module, int code) {
		Log.d(VoiceInputActivity.logTag, "SpeechRecognizer init() code = "
				+ code);
		// Code 0 counts as success here; any other code leaves the button unchanged.
		if (code == 0) {
			activity.findViewById(R.id.voice_start_listening).setEnabled(
					true);
		}
	}
}
