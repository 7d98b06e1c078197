/*
 * Camera button handler: starts TakeAPictureActivity for the grid's current person, passed under
 * the personID extra.
 */
package com.dalmeren.healthmagicbox.gallary;

import android.content.Intent;
import android.view.View;

import com.dalmeren.healthmagicbox.inputviews.TakeAPictureActivity;

class OpenCameraClickListener implements View.OnClickListener {
	final GridViewActivity activity;

	OpenCameraClickListener(GridViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 打开拍摄界面
		Intent i = new Intent(activity, TakeAPictureActivity.class);
		i.putExtra("personID", activity.personId);
		activity.startActivity(i);
	}
}
