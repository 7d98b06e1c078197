package com.dalmeren.healthmagicbox.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.dalmeren.healthmagicbox.util.BitmapCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Screens that take a picture: camera (request 0) and gallery pick (request 1) results come back
 * to the subclass's onActivityResult, which crops them through startCrop (request 3).
 * All files live in the BitmapCache folder.
 */
public class ImagePickerActivity extends BaseActivity {

	/**
	 * The camera writes here. It is the cache file "temp.jpg", which is also where a picked
	 * gallery image is saved before cropping.
	 */
	protected Uri tempImageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tempImageUri = Uri.fromFile(new File(BitmapCache.getCachePath(this, "temp.jpg")));
	}

	/**
	 * 拍照: the photo is written to tempImageUri.
	 */
	public void startCamera(Activity activity) {
		BitmapCache.ensureCacheDir(this);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempImageUri);
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 剪切: the system crop screen crops source to outputX x outputY and writes it to the cache
	 * file outName, where BitmapCache.loadCachedBitmap finds it. returnData asks for the bitmap
	 * in the result intent instead.
	 */
	protected void startCrop(Uri source, String outName, boolean returnData, String format,
			int outputX, int outputY) {
		BitmapCache.ensureCacheDir(this);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(source, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", outputX);
		intent.putExtra("aspectY", outputY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", returnData);
		intent.putExtra("outputFormat", format);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(BitmapCache.getCachePath(this, outName))));
		startActivityForResult(intent, 3);
	}

	/**
	 * Decodes the image at uri at 1/inSampleSize of its size; null if it cannot be read.
	 */
	protected Bitmap decodeSampledBitmap(Uri uri, int inSampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = inSampleSize;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The cache folder, which also holds the OCR data folder tessdata/.
	 */
	protected String getStorageDir() {
		return BitmapCache.getCachePath(this, "");
	}
}
