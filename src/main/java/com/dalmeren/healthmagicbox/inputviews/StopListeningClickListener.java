/*
 * Stops speech recognition and saves the contents of the voice text box.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.EditText;

import com.dalmeren.healthmagicbox.R;

class StopListeningClickListener implements View.OnClickListener {

	private final VoiceInputActivity activity;

	StopListeningClickListener(VoiceInputActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText resultEditText = (EditText) activity
				.findViewById(R.id.voiceTextView);

		// Read before stopListening, so the saved string is what the box held at the click;
		// results that arrive after stopping are not in it.
		String originalText = resultEditText.getText().toString();

		activity.speechRecognizer
				.stopListening(activity.recognizerListener);
		
		

		activity.saveSpeechResult(originalText);
	}
}
