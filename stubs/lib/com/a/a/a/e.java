package com.a.a.a;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Stand-in for the obfuscated zxing type com.a.a.a.e (zxing 1.x's common.Collections, gone from
 * zxing core): sorts through java.util.Collections.
 */
public final class e {

	private e() {
	}

	/** Sorts the vector in place; equal elements keep their order. */
	public static void a(Vector vector, Comparator comparator) {
		Collections.sort(vector, comparator);
	}
}
