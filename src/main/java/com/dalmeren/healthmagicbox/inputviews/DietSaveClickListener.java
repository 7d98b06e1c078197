/*
 * Handles the diet screen's save button: the activity saves its inputs first, then a long toast
 * says "保存" and the screen finishes.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.Toast;

class DietSaveClickListener implements View.OnClickListener {

	final DietInputActivity activity;
	
	DietSaveClickListener(DietInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveInputData();
		Toast.makeText(activity, "保存", Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
