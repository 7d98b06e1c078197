package cn.sybedor.android.traffic.httpclient;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute {
    /**
     * Obtains the maximum number of connections allowed for the given route.
     *
     * @param httpRoute the route for which to obtain the maximum
     *
     * @return  The maximum number of connections that this strategy
     *          will allow to the given route.
     */
    public final int getMaxForRoute(HttpRoute httpRoute) {
        // Every route gets the same limit of 32 connections, whatever its host.
        return 32;
    }
}
