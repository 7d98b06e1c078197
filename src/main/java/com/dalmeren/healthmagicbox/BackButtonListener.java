package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.view.View;

class BackButtonListener implements View.OnClickListener {
	final ViewPagerActivity activity;
	BackButtonListener(ViewPagerActivity activity, Activity activity2)
	{
		this.activity = activity;
		this.activity2 = activity2;
	}
	private final Activity activity2;
  /**
   * Finishes activity2, not the ViewPagerActivity field, which is only stored.
   */
  public void onClick(View v) {
      activity2.finish(); 
  }

}
