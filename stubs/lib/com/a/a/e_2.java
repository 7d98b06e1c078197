package com.a.a;

import com.google.zxing.DecodeHintType;

/**
 * Stand-in for the obfuscated zxing type com.a.a.e_2 (zxing's DecodeHintType): the hint keys,
 * which are zxing core's own.
 */
public final class e_2 {

	/** Spend more time to find a barcode. */
	public static final DecodeHintType d = DecodeHintType.TRY_HARDER;

	private e_2() {
	}
}
