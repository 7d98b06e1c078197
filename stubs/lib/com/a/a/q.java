package com.a.a;

import com.google.zxing.ResultPointCallback;

/**
 * Stand-in for the obfuscated zxing type com.a.a.q (zxing's ResultPointCallback): told of each
 * possible result point as it is found. It is zxing core's callback itself.
 */
public interface q extends ResultPointCallback {
}
