package com.a.a;

import com.google.zxing.NotFoundException;

/**
 * Stand-in for the obfuscated zxing type com.a.a.k (zxing's NotFoundException): thrown when no
 * barcode is found. It carries zxing core's NotFoundException as its cause.
 */
public final class k extends Exception {

	private static final k instance = new k();

	private k() {
		super(NotFoundException.getNotFoundInstance());
	}

	/** The shared instance (getNotFoundInstance). */
	public static k a() {
		return instance;
	}
}
