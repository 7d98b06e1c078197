package cn.sybedor.android.sdk.exception;

/**
 * The server understood the request and refused it with a message of its own.
 */
public class ApiException extends ClientException {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public ApiException(int status, int code, String msg, String debugInfo) {
		super(code, msg + " [" + status + "] " + debugInfo);
		this.statusCode = status;
	}

	public ApiException(int status, String msg, String debugInfo) {
		this(status, 200000, msg, debugInfo);
	}

	public ApiException(int status, int appCode, String debugInfo) {
		this(status, appCode, "api error", debugInfo);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
