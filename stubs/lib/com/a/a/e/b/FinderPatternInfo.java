package com.a.a.e.b;

/**
 * Stand-in for zxing's qrcode.detector.FinderPatternInfo, whose constructor takes only zxing
 * core's own FinderPattern: the three finder pattern centres, given in the order
 * ResultPoint.orderBestPatterns leaves them.
 */
public final class FinderPatternInfo {

	private final FinderPattern bottomLeft;
	private final FinderPattern topLeft;
	private final FinderPattern topRight;

	FinderPatternInfo(FinderPattern[] patternCenters) {
		this.bottomLeft = patternCenters[0];
		this.topLeft = patternCenters[1];
		this.topRight = patternCenters[2];
	}

	public FinderPattern getBottomLeft() {
		return bottomLeft;
	}

	public FinderPattern getTopLeft() {
		return topLeft;
	}

	public FinderPattern getTopRight() {
		return topRight;
	}
}
