package com.iflytek.speech;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult: one result of the recognizer, as the
 * service's JSON text.
 */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
