/*
 * Saves whatever is currently typed or recognized in the voice text box, without starting or
 * stopping the recognizer, so the user can submit edited text.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.EditText;

import com.dalmeren.healthmagicbox.R;

class SubmitTextClickListener implements View.OnClickListener {
	
	private final VoiceInputActivity activity;

	SubmitTextClickListener(VoiceInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText resultEditText = (EditText) activity
				.findViewById(R.id.voiceTextView);

		activity.saveSpeechResult(resultEditText.getText().toString());
	}
}
