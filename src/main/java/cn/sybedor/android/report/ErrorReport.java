/*
 * Turns a failed API call into a flat string map holding the method, error code, message and stack
 * trace, plus the status code for HTTP-style errors, with a category as its type.
 */
package cn.sybedor.android.report;

import cn.sybedor.android.sdk.exception.ApiException;
import cn.sybedor.android.sdk.exception.ErrorCodeException;
import cn.sybedor.android.sdk.exception.ExceptionUtils;
import cn.sybedor.android.sdk.exception.ServerException;

public class ErrorReport extends ReportParams {
    public ErrorReport(String method, Throwable error) {
        // The category is chosen in order: a null error gives "apiError", ApiException gives
        // "remoteReqFaild", ErrorCodeException with code 504110 gives "connectFaild", a network
        // error per ExceptionUtils gives "netError", and anything else gives "apiError".
        super(error == null ? "apiError"
                : error instanceof ApiException ? "remoteReqFaild"
                : error instanceof ErrorCodeException && ((ErrorCodeException) error).getErrorCode() == 504110
                        ? "connectFaild"
                : ExceptionUtils.isNetworkError(error) ? "netError" : "apiError");
        putParam("method", method);
        
        // -1 for a null error, the carried code for ErrorCodeException, and 0 otherwise.
        String errCode = String.valueOf(error == null ? -1
                : error instanceof ErrorCodeException ? ((ErrorCodeException) error).getErrorCode() : 0);
        putParam("errCode", errCode);
        
        String errMessage = error instanceof ErrorCodeException ? ((ErrorCodeException) error).getErrorMessage()
                : error == null ? null : error.getMessage();
        putParam("msg", errMessage);

        String errTrace = ReportLog.getStackTrace(error);
        putParam("detail", errTrace);
        
        // Only these two exception types add statusCode; every other error leaves the key absent.
        if (error instanceof ApiException) {
            putParam("statusCode", String.valueOf(((ApiException) error).getStatusCode()));
        } else if (error instanceof ServerException) {
            putParam("statusCode", String.valueOf(((ServerException) error).getStatusCode()));
        }
    }
}
