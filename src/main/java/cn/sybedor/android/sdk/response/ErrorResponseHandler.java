/*
 * Maps a reply status to a silent return or an exception. Status 298 returns, and any other status
 * except 599 becomes a ServerException. A 599 body is parsed as ErrorInfo and turned into an
 * ApiException.
 */
package cn.sybedor.android.sdk.response;

import cn.sybedor.android.ResponseUtils;
import cn.sybedor.android.sdk.exception.ApiException;
import cn.sybedor.android.sdk.exception.ServerException;
import cn.sybedor.android.sdk.model.ErrorInfo;
import cn.sybedor.android.traffic.HttpReply;
import cn.sybedor.android.util.Releasable;

import java.util.Map;

public final class ErrorResponseHandler extends BaseResponseHandler{

	
	@Override
	public void checkResponse(HttpReply response, boolean allowPartialResult) {
		int code = response.getStatusCode();
		if(code == 298)
			return;
		if(code != 599) {
			throw new ServerException(code, response.getDebugInfo());
		}

		Map<String, Object> map = null;
		ErrorInfo info = null;
		try{
			map = ResponseUtils.readMap(response);
			info = ResponseUtils.readValue(response, map, ErrorInfo.class);
		} catch(InterruptedException e) {
			// The InterruptedException is rethrown unchanged through an unchecked cast instead of
			// being swallowed by the catch below.
			throw sneakyThrow(e);
		} catch(Exception e) {
			// unparsable body leaves info null
		} finally {
			if(map != null && map instanceof Releasable)
				((Releasable)map).release();
		}
		// A missing or unparsable error body falls back to a plain ServerException.
		if(info == null)
			throw new ServerException(code, response.getDebugInfo());
		ApiException ae = 
				new ApiException(code, info.code, info.msg, response.getDebugInfo());
		
		// For error code 10026, onSessionExpired runs before the ApiException is thrown.
		if(info.code == 10026)
			onSessionExpired(response.getRequest());
		throw ae;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
	
}
