/*
 * Forwards speech recognizer callbacks to the voice input screen: status events become text
 * through showResult, and each recognition result is passed to VoiceResultRunnable on the UI
 * thread.
 */
package com.dalmeren.healthmagicbox.inputviews;

import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;

class VoiceRecognizerListener extends RecognizerListener.Stub {

	/**
	 * Package-private so VoiceResultRunnable can reach the activity through this listener.
	 */
	final VoiceInputActivity activity;

	VoiceRecognizerListener(VoiceInputActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onBeginOfSpeech() {
		activity.showResult("onBeginOfSpeech");
	}

	@Override
	public void onEndOfSpeech() {
		activity.showResult("onEndOfSpeech");
	}

	@Override
	public void onError(int code) {
		activity.showResult("onError " + "Code：" + code);
	}

	@Override
	public void onResult(final RecognizerResult result, boolean isLast) {

		activity.runOnUiThread(new VoiceResultRunnable(this, result));
	}

	@Override
	public void onVolumeChanged(int volume) {
		activity.showResult("onVolumeChanged" + "：" + volume);
	}

}
