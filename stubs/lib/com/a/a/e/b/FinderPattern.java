package com.a.a.e.b;

import com.google.zxing.ResultPoint;

/**
 * Stand-in for zxing's qrcode.detector.FinderPattern: a finder pattern centre, its estimated
 * module size and how often it was confirmed. zxing core's FinderPattern cannot be built outside
 * its package, so this one holds its own fields.
 */
public final class FinderPattern extends ResultPoint {

	private final float estimatedModuleSize;
	private int count;

	FinderPattern(float x, float y, float estimatedModuleSize) {
		super(x, y);
		this.estimatedModuleSize = estimatedModuleSize;
		this.count = 1;
	}

	public float getEstimatedModuleSize() {
		return estimatedModuleSize;
	}

	/** how many times the centre was found */
	int getCount() {
		return count;
	}

	/** found once more */
	void incrementCount() {
		count++;
	}

	/**
	 * True when row i and column j lie within moduleSize of this centre and the module sizes
	 * are alike.
	 */
	boolean aboutEquals(float moduleSize, float i, float j) {
		if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
			float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
			return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
		}
		return false;
	}
}
