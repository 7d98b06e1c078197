/*
 * Lets status 200 through, and 206 too when partial results are allowed. For any other status it
 * reads SessionInfo from the body and passes the status, its oauthToken and the reply to
 * handleError.
 */
package cn.sybedor.android.sdk.response;

import cn.sybedor.android.ResponseUtils;
import cn.sybedor.android.sdk.model.SessionInfo;
import cn.sybedor.android.traffic.HttpReply;
import cn.sybedor.android.util.Releasable;

import java.util.Map;

import org.apache.http.HttpStatus;

public class SessionResponseHandler extends BaseResponseHandler {

	@Override
	public void checkResponse(HttpReply response,
			boolean allowPartialResult) {
		int code = response.getStatusCode();
		// With allowPartialResult false, a 206 reply takes the error path like any other non-200
		// status.
		if (code != HttpStatus.SC_OK 
				&& ( allowPartialResult ? code != HttpStatus.SC_PARTIAL_CONTENT : true)) {
			Map<String, Object> map = null;
			SessionInfo info = null;
			try {
				map = ResponseUtils.readMap(response);
				info = ResponseUtils.readValue(response, map, SessionInfo.class);
			}catch(InterruptedException e) {
				throw sneakyThrow(e);
			} catch(Exception e) {
				// unparsable body leaves info null
			} finally {
				if(map != null && map instanceof Releasable)
					((Releasable)map).release();
			}
			// The token is null when the body could not be read or parsed.
			String oauthToken = info == null ? null : info.oauthToken; 
			handleError(code, oauthToken, response);
		}		
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
