package com.a.a.e.b;

import java.util.Comparator;

/**
 * Stand-in for zxing 1.x's FurthestFromAverageComparator, gone from zxing core: puts the centres
 * whose module size is furthest from the average first.
 */
final class FurthestFromAverageComparator implements Comparator<Object> {

	private final float average;

	FurthestFromAverageComparator(float average) {
		this.average = average;
	}

	@Override
	public int compare(Object center1, Object center2) {
		FinderPattern a = (FinderPattern) center1;
		FinderPattern b = (FinderPattern) center2;
		return Float.compare(Math.abs(b.getEstimatedModuleSize() - average), Math.abs(a.getEstimatedModuleSize() - average));
	}
}
