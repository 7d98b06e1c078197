package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the zxing demo's CaptureActivity, the barcode scan screen. The camera is a
 * device, so a picture file stands in for its frame: the file of the starting intent's data, or
 * else the one the system property stubs.capture.file names. zxing core decodes it; the screen
 * finishes with RESULT_OK and the text in extra "result", or RESULT_CANCELED when nothing
 * decodes.
 */
public class CaptureActivity extends Activity {

	private static final String TAG = "CaptureActivity";

	/** The system property naming the picture file when the intent has no data. */
	public static final String PICTURE_FILE = "stubs.capture.file";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		String path = data != null ? data.getPath() : System.getProperty(PICTURE_FILE);
		String result = path == null ? null : decode(path);
		if (result == null) {
			setResult(RESULT_CANCELED);
		} else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
		}
		finish();
	}

	/** The text of the barcode in the picture, or null. */
	private static String decode(String path) {
		Bitmap frame = BitmapFactory.decodeFile(path);
		if (frame == null) {
			Log.e(TAG, "cannot read " + path);
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(bitmap).getText();
		} catch (NotFoundException e) {
			Log.d(TAG, "no barcode in " + path);
			return null;
		}
	}
}
