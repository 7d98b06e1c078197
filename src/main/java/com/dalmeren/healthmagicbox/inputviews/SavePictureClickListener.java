package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.UploadPictureTask;
import com.dalmeren.healthmagicbox.util.BitmapCache;

import java.io.File;
import java.sql.SQLException;

/**
 * Stores the picture record, queues its upload, releases the network checker, closes the screen.
 */
class SavePictureClickListener implements View.OnClickListener {

	private final TakeAPictureActivity activity;

	SavePictureClickListener(TakeAPictureActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditText descriptionEditText = (EditText) activity.findViewById(R.id.pictureDescription);
		String pictureDescription=descriptionEditText.getText().toString();

		// 没有拍好的照片就不保存
		if (!new File(BitmapCache.getCachePath(activity, activity.pictureFileName)).isFile()) {
			Toast.makeText(activity, "请先拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		Picture picture = new Picture();
		// dateSuffix and pictureFileName come from TakePhotoClickListener and were set by the photo
		// click that made the file above.
		picture.setCreated(activity.dateSuffix);
		picture.setPersonID(activity.personId);
		picture.setDescription(pictureDescription);
		picture.setFilename(activity.pictureFileName);
		try {
			activity.getHelper(activity).getPictureDao().create(picture);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UploadPictureTask uploadTask = new UploadPictureTask(activity, new SyncCallbackImpl(),picture);
		TimedThreadPool.getInstance().execute(uploadTask);

		// Released before finish() so the checker unregisters while the activity exists.
		activity.networkChecker.release();
		activity.finish();
	}
}
