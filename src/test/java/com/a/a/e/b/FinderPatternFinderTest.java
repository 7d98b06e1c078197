/*
 * Draws a 300×300 QR code with zxing core and checks that `FinderPatternFinder` places its three
 * pattern centres within one pixel of where the drawn modules put them. The expected centres sit
 * 3.5 modules in from the edges of the drawn symbol, and the module size is the symbol's pixel
 * width divided by the module count of the encoded version.
 */
package com.a.a.e.b;

import static org.junit.Assert.assertEquals;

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
		// For example, 25 modules drawn 9 pixels each give a width of 225 and a module of 9.0, so
		// each centre lies 31.5 pixels in from its two edges.
		float module = rect[2] / (float) dimension;
		float left = rect[0] + 3.5f * module;
		float top = rect[1] + 3.5f * module;
		float right = rect[0] + rect[2] - 3.5f * module;
		float bottom = rect[1] + rect[3] - 3.5f * module;

		// The empty hint table means the finder runs with no hints.
		FinderPatternInfo info = new FinderPatternFinder(bits, null).find(new Hashtable());

		assertCentre(left, bottom, module, info.getBottomLeft());
		assertCentre(left, top, module, info.getTopLeft());
		assertCentre(right, top, module, info.getTopRight());
	}

	private static void assertCentre(float x, float y, float module, FinderPattern centre) {
		assertEquals(x, centre.getX(), 1.0f);
		assertEquals(y, centre.getY(), 1.0f);
		// Positions may be off by one pixel and the module estimate by half a pixel.
		assertEquals(module, centre.getEstimatedModuleSize(), 0.5f);
	}
}
