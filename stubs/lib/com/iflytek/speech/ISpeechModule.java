package com.iflytek.speech;

/**
 * Stand-in for the iFlytek speech SDK's ISpeechModule: a module bound to the speech service.
 */
public interface ISpeechModule {

	/** Releases the module; true when it was released. */
	boolean destory();
}
