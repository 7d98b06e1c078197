package com.googlecode.tesseract.android;

import android.graphics.Bitmap;
import android.util.Log;

import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.TesseractException;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Stand-in for tess-two's TessBaseAPI (Tesseract OCR on Android), with the calls the app makes:
 * init(String, String), setImage(Bitmap), getUTF8Text(), clear() and end(). It hands on to tess4j
 * and Debian's Tesseract: the bitmap's pixels go to Tesseract as a grey image, and Tesseract's
 * text comes back.
 */
public class TessBaseAPI {

	private static final String TAG = "TessBaseAPI";

	/** Debian's trained data, used when the caller's data path has none for the language. */
	private static final String SYSTEM_TESSDATA = "/usr/share/tesseract-ocr/5/tessdata";

	private Tesseract tesseract;
	private BufferedImage image;

	/**
	 * dataPath is the folder that holds tessdata/; false when no trained data for the language is
	 * found.
	 */
	public boolean init(String dataPath, String language) {
		File tessdata = new File(dataPath, "tessdata");
		if (!new File(tessdata, language + ".traineddata").isFile()) {
			tessdata = new File(SYSTEM_TESSDATA);
		}
		if (!new File(tessdata, language + ".traineddata").isFile()) {
			Log.e(TAG, "no trained data for " + language);
			return false;
		}
		tesseract = new Tesseract();
		tesseract.setDatapath(tessdata.getPath());
		tesseract.setLanguage(language);
		return true;
	}

	public void setImage(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
		image.setRGB(0, 0, width, height, pixels, 0, width);
	}

	/** The recognised text, empty when Tesseract fails. */
	public String getUTF8Text() {
		if (tesseract == null || image == null) {
			throw new IllegalStateException("init and setImage first");
		}
		try {
			return tesseract.doOCR(image);
		} catch (TesseractException e) {
			Log.e(TAG, "recognition failed", e);
			return "";
		}
	}

	/** Forgets the image. */
	public void clear() {
		image = null;
	}

	/** Frees the recognizer; init again before further use. */
	public void end() {
		image = null;
		tesseract = null;
	}
}
