package cn.sybedor.android.sdk.exception;

/**
 * A failure on the client side before any reply was understood: the network, a local file, or
 * missing keys. The message is never null.
 */
public class ClientRuntimeException extends RuntimeException implements ErrorCodeException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public ClientRuntimeException(int errorCode, String message, Throwable cause) {
		super(errorCode + ": " + message, cause);
		this.errorCode = errorCode;
	}

	public ClientRuntimeException(int errorCode, String message) {
		this(errorCode, message, null);
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorMessage() {
		return getMessage();
	}
}
