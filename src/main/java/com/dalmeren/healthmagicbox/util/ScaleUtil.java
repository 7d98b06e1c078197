/*
 * Scales a value, adding 0.5 before truncation: 15 at 1.5 gives 23.
 */
package com.dalmeren.healthmagicbox.util;

public class ScaleUtil {

	public static int scale(float value, float scale) {
		return (int) (value * scale + 0.5f);
	}

}
