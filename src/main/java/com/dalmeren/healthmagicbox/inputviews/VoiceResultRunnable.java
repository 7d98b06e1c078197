/*
 * Appends one recognition result to the voice text box on the UI thread, parsing the engine's JSON
 * into plain text first; a null result only shows a no-result message.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.util.Log;
import android.widget.EditText;

import com.dalmeren.healthmagicbox.R;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.util.JsonParser;

class VoiceResultRunnable implements Runnable {

	private final RecognizerResult result;

	private final VoiceRecognizerListener listener;

	VoiceResultRunnable(VoiceRecognizerListener listener, RecognizerResult result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		if (null != result) {
			Log.d(VoiceInputActivity.logTag,
					"recognizer result：" + result.getResultString());
			String text = JsonParser.parseIatResult(result.getResultString());

			EditText resultEditText = (EditText) listener.activity
					.findViewById(R.id.voiceTextView);
			String originalText = resultEditText.getText().toString();
			// Appends instead of replacing, so results from several callbacks accumulate: box text
			// "ab" plus parsed "c" becomes "abc".
			resultEditText.setText(originalText + text);
		} else {
			Log.d(VoiceInputActivity.logTag, "recognizer result : null");
			listener.activity.showResult("无识别结果");
		}
	}
}
