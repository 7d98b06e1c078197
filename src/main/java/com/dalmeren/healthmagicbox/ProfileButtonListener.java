/*
 * Opens ProfileActivity for the person shown in SubLastProfileActivity, passing its personId as
 * the personID extra.
 */
package com.dalmeren.healthmagicbox;

import android.content.Intent;
import android.view.View;

class ProfileButtonListener implements View.OnClickListener
{
	final SubLastProfileActivity activity;

	ProfileButtonListener(SubLastProfileActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		intent.putExtra("personID", activity.personId);
		activity.startActivity(intent);
	}
}
