/*
 * A click only asks the owning activity to show its question dialog.
 */
package com.dalmeren.healthmagicbox;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final SubDocoterSuggestionActivity activity;

	RefreshClickListener(SubDocoterSuggestionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showQuestionDialog();
	}

}
