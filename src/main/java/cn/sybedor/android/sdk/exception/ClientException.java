package cn.sybedor.android.sdk.exception;

/**
 * A request that the client could not complete: a bad or empty reply, or an error the server
 * reported. The message always holds the code and the debug text, so it is never null.
 */
public class ClientException extends RuntimeException implements ErrorCodeException {

	private static final long serialVersionUID = 1L;

	private final int errorCode;
	private final String debugInfo;

	public ClientException(int errorCode, String debugInfo) {
		this(errorCode, debugInfo, null);
	}

	public ClientException(int errorCode, String debugInfo, Throwable cause) {
		super(errorCode + ": " + debugInfo, cause);
		this.errorCode = errorCode;
		this.debugInfo = debugInfo;
	}

	/**
	 * A ClientException is handed back as it is; anything else is wrapped with code 501000.
	 */
	public static ClientException wrap(Throwable e, String debugInfo) {
		if (e instanceof ClientException)
			return (ClientException) e;
		return new ClientException(501000, debugInfo + " (" + e + ")", e);
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getErrorMessage() {
		return debugInfo;
	}
}
