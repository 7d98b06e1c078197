package com.iflytek.speech;

/**
 * Stand-in for the iFlytek speech SDK's InitListener: told when a speech module is ready
 * (code 0) or failed (any other code).
 */
public interface InitListener {

	void onInit(ISpeechModule module, int code);
}
