/*
 * Checks replies whose body carries a msg field. The parent class's session-status checks run
 * first, then the body is read. msg must equal OK, ignoring case, or autoCommit when the handler
 * was built with that flag; anything else throws.
 */
package cn.sybedor.android.sdk.response;

import android.text.TextUtils;

import cn.sybedor.android.ResponseUtils;
import cn.sybedor.android.sdk.exception.ApiException;
import cn.sybedor.android.sdk.exception.ClientException;
import cn.sybedor.android.traffic.HttpReply;
import cn.sybedor.android.util.Releasable;

import java.util.Map;

/**
 * 返回信息message的解析器
 * 
 */
public final class MsgResponseHandler extends SessionResponseHandler {
	
	/**
	 * When true, a msg of autoCommit is accepted like OK; when false, that msg throws an
	 * ApiException.
	 */
	private final boolean autoCommit;
	
	public MsgResponseHandler(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	@Override
	public final void checkResponse(HttpReply response,
			boolean allowPartialResult) {
		super.checkResponse(response, allowPartialResult);		
		
		int code = response.getStatusCode();
		Throwable error = null;
		String msg = null;
		Map<String, Object> map = null;
		try {
			map = ResponseUtils.readMap(response);
			if(map != null && map.get("msg") != null)
				msg = String.valueOf(map.get("msg"));
		} catch (InterruptedException e) {
			throw sneakyThrow(e);
		} catch (Throwable e) {
			// Any other failure, Errors included, is held until the map is released and then
			// wrapped in a ClientException.
			error = e;
		} finally {
			if(map != null && map instanceof Releasable)
				((Releasable)map).release();
		}
		
		if(error != null) {
			throw ClientException.wrap(error, 
					response == null? "Response is null" : response.getDebugInfo());
		}
		
		// A missing or empty msg gives ClientException 501003; otherwise the msg text goes into
		// the ApiException together with the HTTP status.
		if(TextUtils.isEmpty(msg)) {
			throw new ClientException(501003,
					response == null? "Response is null" : response.getDebugInfo());
		} else if(!"OK".equalsIgnoreCase(msg)
				&& !(autoCommit && "autoCommit".equalsIgnoreCase(msg))){
			throw new ApiException(code,
					msg,
					response == null? "Response is null" : response.getDebugInfo());
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}

}
