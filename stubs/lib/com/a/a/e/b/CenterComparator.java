package com.a.a.e.b;

import java.util.Comparator;

/**
 * Stand-in for zxing 1.x's CenterComparator, gone from zxing core: puts the most confirmed
 * centres first, and among equals those whose module size is nearest the average.
 */
final class CenterComparator implements Comparator<Object> {

	private final float average;

	CenterComparator(float average) {
		this.average = average;
	}

	@Override
	public int compare(Object center1, Object center2) {
		FinderPattern a = (FinderPattern) center1;
		FinderPattern b = (FinderPattern) center2;
		if (a.getCount() != b.getCount()) {
			return b.getCount() - a.getCount();
		}
		return Float.compare(Math.abs(a.getEstimatedModuleSize() - average), Math.abs(b.getEstimatedModuleSize() - average));
	}
}
