package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final ViewPagerActivity activity;
	BackButtonListener(ViewPagerActivity activity, Activity activityToFinish)
	{
		this.activity = activity;
		this.activityToFinish = activityToFinish;
	}
	private final Activity activityToFinish;
  /**
   * Finishes activityToFinish, not the ViewPagerActivity field, which is only stored.
   */
  public void onClick(View v) {
      activityToFinish.finish(); 
  }

}
