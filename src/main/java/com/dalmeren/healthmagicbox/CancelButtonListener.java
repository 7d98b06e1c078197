package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.view.View;

class CancelButtonListener implements View.OnClickListener {

	private final Activity activity2;
	final ViewPagerActivity activity;
	CancelButtonListener(ViewPagerActivity activity,Activity activity2)
	{
		this.activity = activity;
		this.activity2 = activity2;
	}
	/**
	 * Same as the back button: finishes activity2, and activity is only stored.
	 */
	public void onClick(View v) {
      activity2.finish(); 
  }
}
