/*
 * Starts a new photo: stamps dateSuffix with the current time in milliseconds, builds
 * pictureFileName for the person, then opens the camera; the save click later reads both fields.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;

class TakePhotoClickListener implements View.OnClickListener {
	
	private final TakeAPictureActivity activity;

	TakePhotoClickListener(TakeAPictureActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 先申明文件名
		activity.dateSuffix = String.valueOf(System.currentTimeMillis());
		activity.pictureFileName = activity.buildFileName(activity.personId);
		activity.startCamera(activity);
	}
}
