package cn.sybedor.android.sdk.exception;

/**
 * The server answered with an HTTP status the client does not accept.
 */
public class ServerException extends ClientException {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public ServerException(int status, String debugInfo) {
		super(500000 + status, "HTTP " + status + " " + debugInfo);
		this.statusCode = status;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
