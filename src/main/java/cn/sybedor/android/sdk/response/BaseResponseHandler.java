package cn.sybedor.android.sdk.response;

import cn.sybedor.android.report.ReportLog;
import cn.sybedor.android.traffic.HttpReply;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Checks a reply and throws when it is not a success.
 */
public abstract class BaseResponseHandler {

	public abstract void checkResponse(HttpReply response, boolean allowPartialResult);

	/**
	 * The server no longer accepts the session's token; there is no refresher, so the request
	 * fails and the keys come anew from the app's next configuration download.
	 */
	protected void onSessionExpired(HttpUriRequest request) {
		ReportLog.warn("ResponseHandler", "Session expired: " + request.getMethod() + " " + request.getURI().getPath());
	}

	/**
	 * A failed status: a named token is one the server refused, and the reply is then read as an
	 * error reply, which throws.
	 */
	protected void handleError(int status, String oauthToken, HttpReply response) {
		if (oauthToken != null)
			onSessionExpired(response.getRequest());
		new ErrorResponseHandler().checkResponse(response, false);
	}
}
