/*
 * Saves the pending exam inputs, shows a long confirmation toast and closes the screen when the
 * save button is clicked.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.Toast;

class PhysicalExamSaveListener implements View.OnClickListener {
	
	private final PhysicalExamInputActivity activity;

	PhysicalExamSaveListener(PhysicalExamInputActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveInputs();

		Toast toast = Toast.makeText(activity, "保存", Toast.LENGTH_LONG);
		toast.show();
		activity.finish();
	}
}
