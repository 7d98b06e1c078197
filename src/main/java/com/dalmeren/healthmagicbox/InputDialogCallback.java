/*
 * Handles the question input dialog. On result 0, the text in the dialog's input field is passed
 * to the activity to be saved as a question, and other results do nothing here.
 */
package com.dalmeren.healthmagicbox;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import com.dalmeren.healthmagicbox.widget.DialogBuilder;
import com.dalmeren.healthmagicbox.widget.DialogButtonCallback;

class InputDialogCallback implements DialogButtonCallback {
	@Override
	public void onButtonClick(Context context, DialogBuilder builder, Dialog dialog, int id, int result) {
		if(result == 0) {
			EditText	editQuestion = (EditText)dialog.findViewById(R.id.dialogInputText);
			activity.saveQuestion(editQuestion.getText().toString());
		} 
	}

	final SubDocoterSuggestionActivity activity;
	
	InputDialogCallback(SubDocoterSuggestionActivity activity) {
		this.activity = activity;
	}
}
