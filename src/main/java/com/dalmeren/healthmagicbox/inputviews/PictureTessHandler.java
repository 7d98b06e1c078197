/*
 * Updates the text recognition screen from PictureTessActivity's static fields: what 258 marks
 * recognition as started and shows the processed bitmap when one exists, and 257 shows lastText,
 * or "no result" when it is empty.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.os.Handler;
import android.os.Message;

class PictureTessHandler extends Handler {
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 258:
			PictureTessActivity.resultText.setText("......");
			if (PictureTessActivity.processedBitmap != null)
				PictureTessActivity.showBitmap(PictureTessActivity.processedView, PictureTessActivity.processedBitmap);
			break;
		case 257:
			if (PictureTessActivity.lastText.equals(""))
				PictureTessActivity.resultText.setText("no result");
			else
				PictureTessActivity.resultText.setText(PictureTessActivity.lastText);
			break;
		}
		super.handleMessage(msg);
	}
}
