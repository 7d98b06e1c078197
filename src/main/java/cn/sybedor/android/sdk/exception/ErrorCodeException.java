package cn.sybedor.android.sdk.exception;

/**
 * An error that carries an SDK error code and its message.
 */
public interface ErrorCodeException {

	int getErrorCode();

	String getErrorMessage();
}
