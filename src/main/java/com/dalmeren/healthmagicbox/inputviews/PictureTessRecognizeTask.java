/*
 * Runs text recognition off the UI thread and reports through PictureTessActivity's static
 * handler: a 258 message before recognition starts, then a 257 message once lastText holds the
 * result.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.os.Message;

class PictureTessRecognizeTask implements Runnable {
	
	private final PictureTessActivity activity;

	PictureTessRecognizeTask(PictureTessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (PictureTessActivity.preprocessCheckBox.isChecked()) {

			Message msg = new Message();
			msg.what = 258;
			PictureTessActivity.handler.sendMessage(msg);

			PictureTessActivity.lastText = activity.recognize(PictureTessActivity.photoBitmap,
					PictureTessActivity.language);
		} else {

			Message msg = new Message();
			msg.what = 258;
			PictureTessActivity.handler.sendMessage(msg);

			PictureTessActivity.lastText = activity.recognize(PictureTessActivity.photoBitmap,
					PictureTessActivity.language);
		}

		// Sent only after lastText is assigned, so the handler's 257 case reads the new result.
		Message msg = new Message();
		msg.what = 257;
		PictureTessActivity.handler.sendMessage(msg);
	}
}
