package com.a.a.e.b;

import static org.junit.Assert.assertEquals;

import com.a.a.a.b_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.Hashtable;

import org.junit.Test;

/**
 * Draws a QR code with zxing core and finds its three finder patterns.
 */
public class FinderPatternFinderTest {

	@Test
	public void findsTheThreeFinderPatternCentres() throws Exception {
		String content = "家庭健康宝盒 http://www.healthapp.example";
		BitMatrix bits = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);

		// QRCodeWriter uses level L by default; the dimension gives the module size in pixels.
		int dimension = Encoder.encode(content, ErrorCorrectionLevel.L).getVersion().getDimensionForVersion();
		int[] rect = bits.getEnclosingRectangle();
		float module = rect[2] / (float) dimension;
		float left = rect[0] + 3.5f * module;
		float top = rect[1] + 3.5f * module;
		float right = rect[0] + rect[2] - 3.5f * module;
		float bottom = rect[1] + rect[3] - 3.5f * module;

		h info = new FinderPatternFinder(new b_2(bits), null).find(new Hashtable());

		assertCentre(left, bottom, module, info.a());
		assertCentre(left, top, module, info.b());
		assertCentre(right, top, module, info.c());
	}

	private static void assertCentre(float x, float y, float module, d centre) {
		assertEquals(x, centre.a(), 1.0f);
		assertEquals(y, centre.b(), 1.0f);
		assertEquals(module, centre.c(), 0.5f);
	}
}
