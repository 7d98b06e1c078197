/*
 * Predicate that decides whether a given HTTP context is accepted.
 */
package cn.sybedor.android.traffic.httpclient;

import org.apache.http.protocol.HttpContext;

public interface HttpContextFilter {
    boolean accept(HttpContext context);
}
