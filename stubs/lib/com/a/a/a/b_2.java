package com.a.a.a;

import com.google.zxing.common.BitMatrix;

/**
 * Stand-in for the obfuscated zxing type com.a.a.a.b_2 (zxing's common.BitMatrix): a
 * two-dimensional matrix of bits where true is a dark pixel, handing on to zxing core's BitMatrix.
 */
public final class b_2 {

	private final BitMatrix bits;

	public b_2(BitMatrix bits) {
		this.bits = bits;
	}

	/** The bit at column x, row y. */
	public boolean a(int x, int y) {
		return bits.get(x, y);
	}

	/** width */
	public int b() {
		return bits.getWidth();
	}

	/** height */
	public int c() {
		return bits.getHeight();
	}
}
