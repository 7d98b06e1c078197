/*
 * Logs each outgoing URI request as a curl command. It can log it twice: at info level under a
 * fixed tag when the API debug flag is set, and again under the owner's tag and level when those
 * settings exist and are enabled.
 */
package cn.sybedor.android.traffic.httpclient;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

import cn.sybedor.android.report.ReportLog;
import cn.sybedor.android.sdk.response.ApiUrls;

class CurlLoggingInterceptor implements HttpRequestInterceptor {

    final CurlHttpClient owner;

    CurlLoggingInterceptor(CurlHttpClient owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        // Read once into a local, so the null check and the print use the same settings object.
        CurlLogSettings logSettings = owner.curlLogSettings;
        if (ApiUrls.isDebug && request instanceof HttpUriRequest) {
            ReportLog.info("CurlLogger", CurlHttpClient
                    .toCurlCommand((HttpUriRequest) request, false));
        }
        if (logSettings != null && logSettings.isEnabled() && request instanceof HttpUriRequest) {
            ReportLog.print(logSettings.level, logSettings.tag, CurlHttpClient
                    .toCurlCommand((HttpUriRequest) request, false));
        }
    }
}
