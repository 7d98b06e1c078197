/*
 * Adds extra headers to each request from a header collection stored in the request's parameters
 * under a fixed name.
 */
package cn.sybedor.android.traffic.httpclient;

import java.util.Collection;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

public class DefaultHeaderInterceptor implements HttpRequestInterceptor {

    @Override
    public void process(HttpRequest request, HttpContext context) {
        if (request == null) {
            throw new IllegalArgumentException("HTTP request may not be null");
        }
        @SuppressWarnings("unchecked")
        Collection<Header> additionalHeaders = (Collection<Header>) request
                .getParams().getParameter("ksc.default-headers");
        // Headers are added, not set, so a header already on the request is kept and a repeated
        // name is sent twice; with no collection, the request is unchanged.
        if (additionalHeaders != null) {
            for (Header h : additionalHeaders) {
                request.addHeader(h);
            }
        }
    }
}
