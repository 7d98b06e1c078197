package com.a.a.e.b;

import com.a.a.p;

/**
 * Stand-in for the obfuscated zxing type com.a.a.e.b.d (zxing's qrcode.detector.FinderPattern):
 * a finder pattern centre, its estimated module size and how often it was confirmed. zxing core's
 * FinderPattern cannot be built outside its package, so this one holds its own fields.
 */
public final class d extends p {

	private final float estimatedModuleSize;
	private int count;

	d(float x, float y, float estimatedModuleSize) {
		super(x, y);
		this.estimatedModuleSize = estimatedModuleSize;
		this.count = 1;
	}

	/** estimated module size */
	public float c() {
		return estimatedModuleSize;
	}

	/** how many times the centre was found */
	int d() {
		return count;
	}

	/** found once more */
	void e() {
		count++;
	}

	/**
	 * True when row i and column j lie within moduleSize of this centre and the module sizes
	 * are alike.
	 */
	boolean a(float moduleSize, float i, float j) {
		if (Math.abs(i - b()) <= moduleSize && Math.abs(j - a()) <= moduleSize) {
			float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
			return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
		}
		return false;
	}
}
