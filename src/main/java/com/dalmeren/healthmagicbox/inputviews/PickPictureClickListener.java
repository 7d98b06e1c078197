/*
 * Button listener that starts picture capture for PictureTessActivity: code 0 opens the camera
 * through startCamera, and any other code opens the gallery picker under that same code.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * 图片识别的取图按钮：请求0拍照，请求1从相册选择；结果回到PictureTessActivity.onActivityResult。
 */
class PickPictureClickListener implements View.OnClickListener {

	private final PictureTessActivity activity;
	private final int requestCode;

	PickPictureClickListener(PictureTessActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	@Override
	public void onClick(View v) {
		if (requestCode == 0) {
			// The camera writes its photo to the activity's tempImageUri.
			activity.startCamera(activity);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, requestCode);
		}
	}
}
