/*
 * Opens SharePageActivity for the pager activity's current person, passing personId as the
 * personID extra like the other per-person screens.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;

class SharePageButtonListener implements View.OnClickListener {
	final ViewPagerActivity activity;
	
	SharePageButtonListener(ViewPagerActivity activity)
	{
		this.activity = activity;
	}
  public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, SharePageActivity.class);
		intent.putExtra("personID", activity.personId);
		activity.startActivity(intent);
  }
}
