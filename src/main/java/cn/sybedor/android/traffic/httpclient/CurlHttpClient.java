/*
 * An HTTP client built on DefaultHttpClient with a pooled, thread-safe connection manager and
 * fixed timeouts. DefaultHttpClient calls the overridden factory methods to build its interceptor
 * chain, redirect handler and route planner. send hands the request to the listener, runs it and
 * wraps the result in an HttpReply, which the caller must release. toCurlCommand is static and
 * works on any request, whether or not this client sends it.
 */
package cn.sybedor.android.traffic.httpclient;

import cn.sybedor.android.traffic.HttpReply;
import cn.sybedor.android.traffic.RequestListener;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;

/**
 * The SDK's HTTP client: every request gets the common headers, is recorded with its redirects,
 * can be logged as a curl command, and goes through the system proxy when there is one.
 */
public class CurlHttpClient extends DefaultHttpClient {

    /**
     * Null until logging is asked for; CurlLoggingInterceptor reads it for every request.
     */
    CurlLogSettings curlLogSettings;

    private final RequestListener requestListener;

    public CurlHttpClient(RequestListener requestListener) {
        // createParams runs twice, giving the connection manager and the client each a fresh
        // BasicHttpParams with the same limits and timeouts.
        super(createConnectionManager(), createParams());
        this.requestListener = requestListener;
    }

    private static HttpParams createParams() {
        HttpParams params = new BasicHttpParams();
        // Connect timeout is 15 s and read timeout is 30 s; either one ends execute with an
        // IOException.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        // MaxConnPerRoute decides the limit for each host, and all routes together share at most
        // 64 pooled connections.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new MaxConnPerRoute());
        ConnManagerParams.setMaxTotalConnections(params, 64);
        return params;
    }

    private static ThreadSafeClientConnManager createConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        // Only these two schemes are registered: plain http on port 80, and https on port 443
        // through SslSocketFactory.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SslSocketFactory.getInstance(), 443));
        return new ThreadSafeClientConnManager(createParams(), registry);
    }

    @Override
    protected BasicHttpProcessor createHttpProcessor() {
        // These are added after the superclass's interceptors, and request interceptors run in the
        // order they are added.
        BasicHttpProcessor processor = super.createHttpProcessor();
        processor.addInterceptor(new DefaultHeaderInterceptor());
        processor.addInterceptor(new MessageRecordingInterceptor(this));
        processor.addInterceptor(new CurlLoggingInterceptor(this));
        return processor;
    }

    @Override
    protected RedirectHandler createRedirectHandler() {
        return new RedirectRecorder();
    }

    @Override
    protected HttpRoutePlanner createHttpRoutePlanner() {
        // The route planner uses the same scheme registry as the connection manager, so routes
        // resolve the http and https schemes registered above.
        return new ProxyRoutePlanner(getConnectionManager().getSchemeRegistry());
    }

    /**
     * Sends the request, after the listener has added its headers.
     */
    public HttpReply send(HttpUriRequest request) throws IOException {
        // The listener is null for clients that need no per-request additions; otherwise it gets
        // the client and the request before execution.
        if (requestListener != null)
            requestListener.onRequest(this, request);
        // The reply keeps the response entity open, and only release returns the connection to the
        // pool.
        return new HttpReply(request, execute(request));
    }

    /**
     * The request as a curl command line; the access token is masked unless showToken is set.
     * A body is shown only as its length.
     */
    static String toCurlCommand(HttpUriRequest request, boolean showToken) {
        StringBuilder sb = new StringBuilder("curl -X ").append(request.getMethod());
        for (Header h : request.getAllHeaders()) {
            sb.append(" -H '").append(h.getName()).append(": ").append(h.getValue()).append("'");
        }
        // Only entity-enclosing requests such as POST carry a body, and a length of -1 means the
        // entity does not know its own length.
        if (request instanceof HttpEntityEnclosingRequest
                && ((HttpEntityEnclosingRequest) request).getEntity() != null) {
            sb.append(" --data-binary '<")
                    .append(((HttpEntityEnclosingRequest) request).getEntity().getContentLength())
                    .append(" bytes>'");
        }
        String uri = request.getURI().toString();
        // For example, ?a=1&oauth_token=abc&b=2 becomes ?a=1&oauth_token=***&b=2, because the
        // match stops at the next & or at the end.
        if (!showToken)
            uri = uri.replaceAll("oauth_token=[^&]*", "oauth_token=***");
        return sb.append(" '").append(uri).append("'").toString();
    }
}
