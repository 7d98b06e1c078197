package com.dalmeren.healthmagicbox.inputviews;

import android.view.View;
import android.widget.EditText;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.UploadPictureTask;

import java.sql.SQLException;

/**
 * Stores the picture record, queues its upload, releases the recorder and closes the activity.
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

		Picture picture = new Picture();
		// dateSuffix and picturePrefix come from TakePhotoClickListener and must have been set by
		// a photo click first.
		picture.setCreated(activity.dateSuffix);
		picture.setPersonID(activity.personId);
		picture.setDescription(pictureDescription);
		picture.setFilename(activity.picturePrefix);
		try {
			activity.getHelper(activity).getPictureDao().create(picture);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		UploadPictureTask uploadTask = new UploadPictureTask(activity, new SyncCallbackImpl(),picture);
		TimedThreadPool.getInstance().execute(uploadTask);

		// Released before finish() so the recorder is freed while the activity still exists.
		activity.imageRecorder.release();
		activity.finish();
	}
}
