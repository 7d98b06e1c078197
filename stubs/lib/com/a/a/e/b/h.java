package com.a.a.e.b;

/**
 * Stand-in for the obfuscated zxing type com.a.a.e.b.h (zxing's qrcode.detector.FinderPatternInfo):
 * the three finder pattern centres, given in the order p.a(p[]) leaves them.
 */
public final class h {

	private final d bottomLeft;
	private final d topLeft;
	private final d topRight;

	h(d[] patternCenters) {
		this.bottomLeft = patternCenters[0];
		this.topLeft = patternCenters[1];
		this.topRight = patternCenters[2];
	}

	/** bottom left */
	public d a() {
		return bottomLeft;
	}

	/** top left */
	public d b() {
		return topLeft;
	}

	/** top right */
	public d c() {
		return topRight;
	}
}
