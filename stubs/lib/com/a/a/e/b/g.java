package com.a.a.e.b;

import java.util.Comparator;

/**
 * Stand-in for the obfuscated zxing type com.a.a.e.b.g (zxing 1.x's
 * FurthestFromAverageComparator): puts the centres whose module size is furthest from the
 * average first.
 */
final class g implements Comparator<Object> {

	private final float average;

	g(float average) {
		this.average = average;
	}

	@Override
	public int compare(Object center1, Object center2) {
		d a = (d) center1;
		d b = (d) center2;
		return Float.compare(Math.abs(b.c() - average), Math.abs(a.c() - average));
	}
}
