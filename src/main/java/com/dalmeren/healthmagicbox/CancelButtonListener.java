package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.view.View;

class CancelButtonListener implements View.OnClickListener {

	private final Activity activityToFinish;
	final ViewPagerActivity activity;
	CancelButtonListener(ViewPagerActivity activity,Activity activityToFinish)
	{
		this.activity = activity;
		this.activityToFinish = activityToFinish;
	}
	/**
	 * Same as the back button: finishes activityToFinish, and activity is only stored.
	 */
	public void onClick(View v) {
      activityToFinish.finish(); 
  }
}
