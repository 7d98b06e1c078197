/*
 * Runs Tesseract OCR on a photo from the camera (request 0) or the gallery (request 1). The picked
 * image is decoded, shown in the preview and handed to PictureTessRecognizeTask on a new thread.
 * The views, bitmaps and language sit in static fields, so they are reachable without an instance.
 * recognize creates and frees its own engine on each call.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.ImagePickerActivity;
import com.googlecode.tesseract.android.TessBaseAPI;

/**
 * 利用Tesseract-OCR实现图片文字识别。
 * 
 * 调用{@link PictureTessRecognizeTask}在后台线程完成识别任务，
 * 由{@link PictureTessHandler}处理消息。
 */
public class PictureTessActivity extends ImagePickerActivity {
	/**
	 * onCreate reassigns these static views each time the screen is built, so they point at the
	 * latest instance's layout.
	 */
	private static ImageView previewView;
	static ImageView processedView;
	static CheckBox preprocessCheckBox;
	static TextView resultText;
	static String language = "eng";
	static String lastText;
	private static String tempFileName = "tmp.png";
	static Bitmap photoBitmap;
	static Bitmap processedBitmap;

	public static Handler handler = new PictureTessHandler();

	public static void showBitmap(ImageView view, Bitmap bitmap) {
		view.setImageBitmap(bitmap);
	}

	/**
	 * Recognize image.
	 * 
	 * @param bitmap
	 *            To recognize
	 * @param language
	 *            Tesseract language, for example "eng"
	 * @return recognized text
	 */
	public String recognize(Bitmap bitmap, String language) {
		String recognizedText;

		TessBaseAPI tessBaseAPI = new TessBaseAPI();
		tessBaseAPI.init(getStorageDir(), language);
		// The engine works on a mutable ARGB_8888 copy, so the caller's bitmap is not the one
		// handed to it.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		tessBaseAPI.setImage(bitmap);
		recognizedText = tessBaseAPI.getUTF8Text();
		// clear and then end release the engine after every call, and the next call creates and
		// initializes a fresh one.
		tessBaseAPI.clear();
		tessBaseAPI.end();

		return recognizedText;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Uri loadedImageUri = null;

		// A cancelled pick does nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				resultText.setText("get photo from camera");
				loadedImageUri = tempImageUri;
				break;
			case 1:
				loadedImageUri = data.getData();
				break;
			default:
				resultText.setText("error");
				break;
			}

			// This status overwrites the one set in the camera case.
			if (preprocessCheckBox.isChecked()) {
				resultText.setText("预处理");
			} else {
				resultText.setText("不进行预处理");
			}
			
			photoBitmap = decodeSampledBitmap(loadedImageUri, 6);
			showBitmap(previewView, photoBitmap);

			// Recognition runs off the UI thread, so the screen stays responsive while Tesseract
			// works.
			Thread textRecognitionTask = new Thread(
					new PictureTessRecognizeTask(this));
			textRecognitionTask.start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_tess);
		previewView = (ImageView) findViewById(R.id.tess_preview);
		processedView = (ImageView) findViewById(R.id.tess_processed);
		preprocessCheckBox = (CheckBox) findViewById(R.id.tess_preprocess);
		resultText = (TextView) findViewById(R.id.tess_result);
		// 拍照为请求0，相册为请求1
		findViewById(R.id.tess_camera).setOnClickListener(new PickPictureClickListener(this, 0));
		findViewById(R.id.tess_gallery).setOnClickListener(new PickPictureClickListener(this, 1));
	}

}
