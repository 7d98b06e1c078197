/*
 * Checks replies whose body parses as SignInfo, after the parent class's session-status checks.
 * Statuses 1, 0 and -102 pass. Any other status, or none, throws an ApiException whose application
 * code comes from a fixed table.
 */
package cn.sybedor.android.sdk.response;

import android.util.SparseIntArray;

import cn.sybedor.android.ResponseUtils;
import cn.sybedor.android.sdk.exception.ApiException;
import cn.sybedor.android.sdk.model.SignInfo;
import cn.sybedor.android.traffic.HttpReply;
import cn.sybedor.android.util.Releasable;

import java.util.Map;

public final class SignResponseHandler extends SessionResponseHandler {
	
	/**
	 * Maps negative statuses to application error codes; some statuses share a code, such as -3
	 * and -5.
	 */
	private static final SparseIntArray errorCodes
						= new SparseIntArray();
	static {
		errorCodes.append(-1, 240001);
		errorCodes.append(-2, 240110);
		errorCodes.append(-3, 250002);
		errorCodes.append(-4, 220214);
		errorCodes.append(-5, 250002);
		errorCodes.append(-6, 250001);
		errorCodes.append(-500, 250001);
	}
	
	@Override
	public void checkResponse(HttpReply response,
			boolean allowPartialResult) {
		super.checkResponse(response, allowPartialResult);
		
		int code = response.getStatusCode();
		SignInfo info = null;
		Map<String, Object> map = null;
		try{
			map = ResponseUtils.readMap(response);
			info = ResponseUtils.readValue(response, map, SignInfo.class);
		} catch(InterruptedException e) {
			throw sneakyThrow(e);
		} catch(Exception e) {
			// unparsable body leaves info null
		} finally {
			if(map != null && map instanceof Releasable)
				((Releasable)map).release();
		}
		// If parsing failed, errorCode is null and the reply is rejected.
		Integer errorCode = info == null ? null : info.status;
		if(errorCode == null 
				|| (errorCode.intValue() != 1
					&& errorCode.intValue() != -102
					&& errorCode.intValue() != 0)){
			// Unmapped or missing statuses default to 200000: status -4 gives 220214, while status
			// -7 or no status gives 200000.
			int appCode = 200000;
			if(errorCode != null)
				appCode = errorCodes.get(
						errorCode.intValue(), 200000);	
			throw new ApiException(
					code,
					appCode,
					response == null? "Response is null" : response.getDebugInfo());
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
