/*
 * Click listener that ends the activity it was built with, by calling finish on it whenever its
 * view is clicked.
 */
package com.dalmeren.healthmagicbox.base;

import android.app.Activity;
import android.view.View;

/**
 * Close button of BaseActivity.setupCloseButtons: finishes the activity.
 */
class CloseButtonListener implements View.OnClickListener {
	private final Activity activity;

	CloseButtonListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
