package com.a.a.e.b;

import java.util.Comparator;

/**
 * Stand-in for the obfuscated zxing type com.a.a.e.b.f (zxing 1.x's CenterComparator): puts
 * the most confirmed centres first, and among equals those whose module size is nearest the
 * average.
 */
final class f implements Comparator<Object> {

	private final float average;

	f(float average) {
		this.average = average;
	}

	@Override
	public int compare(Object center1, Object center2) {
		d a = (d) center1;
		d b = (d) center2;
		if (a.d() != b.d()) {
			return b.d() - a.d();
		}
		return Float.compare(Math.abs(a.c() - average), Math.abs(b.c() - average));
	}
}
