/*
 * Plans routes like the default planner, but first applies the current proxy, if there is one.
 * When a proxy is found, the request's parameters are wrapped in an override layer that holds it
 * as the default proxy, so the base planner routes through it while the original parameter set is
 * left unchanged.
 */
package cn.sybedor.android.traffic.httpclient;

import cn.sybedor.android.util.ProxyUtils;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.protocol.HttpContext;

public class ProxyRoutePlanner extends DefaultHttpRoutePlanner {
    
    public ProxyRoutePlanner(SchemeRegistry schreg) {
        super(schreg);
    }

    @Override
    public HttpRoute determineRoute(HttpHost host, HttpRequest request,
            HttpContext context) throws HttpException {
        HttpHost proxy = ProxyUtils.getProxy();
        // With no proxy, the request's parameters are left as they are.
        if (proxy != null) {
            ProxyAwareParams params = new ProxyAwareParams(this, request
                    .getParams());
            ConnRouteParams.setDefaultProxy(params, proxy);
            request.setParams(params);
        }
        return super.determineRoute(host, request, context);
    }

}
