/*
 * Gets a picture from the camera or the gallery for the current person, crops it and previews the
 * crop. Camera and gallery results both go through startCrop. The crop's result (request 3) is
 * read back from BitmapCache under personId and pictureFileName, so that name must not change
 * between starting the crop and its return.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.ImagePickerActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.util.NetworkChecker;

/**
 * 拍照或从相册选取图片，剪切后显示预览。
 */
public class TakeAPictureActivity extends ImagePickerActivity {
	Button takePhotoButton;
	private ImageView photoView;

	NetworkChecker networkChecker;

	public DatabaseHelper getHelper(Context context) {
		// The context argument is ignored, and the activity itself is passed to the shared holder.
		return DatabaseHelperHolder.getInstance().getHelper(this);
	}
	
	protected String buildFileName(String tag) {
		// For tag "photo" this gives "photo_" plus dateSuffix plus ".jpg".
		return tag + "_" + dateSuffix + ".jpg";
	}

	String dateSuffix;
	String pictureFileName = "";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request codes are 0 for the camera, 1 for the gallery and 3 for the finished crop.
			// Both sources crop to a 640x640 JPG under pictureFileName.
			switch (requestCode) {
			case 0:
				// 相机拍照后进入剪切
				startCrop(tempImageUri, pictureFileName, false, "JPG", 640, 640);
				break;

			case 1:
				// 相册图片缩小后先保存，再进入剪切
				Bitmap bmp = decodeSampledBitmap(data.getData(), 8);
				// The gallery image is first stored as temp.jpg, and the crop then reads
				// tempImageUri, the same source the camera case uses.
				BitmapCache.saveBitmap(this, bmp, "temp.jpg");
				startCrop(tempImageUri, pictureFileName, false, "JPG", 640, 640);
				// The decoded bitmap is recycled once it has been written to temp.jpg.
				bmp.recycle();
				break;

			case 3:
				// 剪切完成，显示预览
				Bitmap bitmap = BitmapCache.loadCachedBitmap(this, personId, pictureFileName);
				photoView.setImageBitmap(bitmap);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		
		photoView = (ImageView) findViewById(R.id.photo_view);
		
		// Close buttons are wired before the person check, so the screen can still be closed when
		// loadPersonId fails and the other buttons stay unset.
		setupCloseButtons(this);
		if (!loadPersonId()) {
			return;
		}
		networkChecker = new NetworkChecker(this);

		takePhotoButton = (Button) findViewById(R.id.take_photo_button);
		takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));

		Button savePicture = (Button) findViewById(R.id.workspace_savebutton);
		savePicture.setOnClickListener(new SavePictureClickListener(this));
	}

}
