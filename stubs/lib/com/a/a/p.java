package com.a.a;

import com.google.zxing.ResultPoint;

/**
 * Stand-in for the obfuscated zxing type com.a.a.p (zxing's ResultPoint): a point in the image,
 * handing on to zxing core's ResultPoint.
 */
public class p extends ResultPoint {

	public p(float x, float y) {
		super(x, y);
	}

	/** x */
	public final float a() {
		return getX();
	}

	/** y */
	public final float b() {
		return getY();
	}

	/**
	 * Orders three patterns in place as bottom left, top left, top right
	 * (zxing's orderBestPatterns).
	 */
	public static void a(p[] patterns) {
		ResultPoint.orderBestPatterns(patterns);
	}
}
