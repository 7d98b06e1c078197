/*
 * Handles the fitness screen's save button: the activity saves its inputs, a long toast says "保存"
 * and the screen finishes.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.Toast;

class FitnessSaveClickListener implements View.OnClickListener {

	final FitnessInputActivity activity;
	
	FitnessSaveClickListener(FitnessInputActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.saveInputs();
		Toast.makeText(activity, "保存", Toast.LENGTH_LONG).show();
		activity.finish();
	}
}
