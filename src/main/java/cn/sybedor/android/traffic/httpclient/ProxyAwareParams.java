/*
 * Layers writable parameters over a base set of HTTP parameters. Reads check the overrides first
 * and fall back to the base. Writes go only to the overrides, leaving the base unchanged, and
 * removal tries the overrides before the base.
 */
package cn.sybedor.android.traffic.httpclient;

import org.apache.http.params.AbstractHttpParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

class ProxyAwareParams extends AbstractHttpParams {
    
    final ProxyRoutePlanner owner;
    private final HttpParams base;
    private final HttpParams overrides;

    public ProxyAwareParams(ProxyRoutePlanner owner, HttpParams base) {
        super();
        this.owner = owner;
        this.base = base;
        this.overrides = new BasicHttpParams();
    }

    private ProxyAwareParams(ProxyRoutePlanner owner, HttpParams base,
            HttpParams overrides) {
        super();
        this.owner = owner;
        this.base = base;
        this.overrides = overrides;
    }

    @Override
    public HttpParams copy() {
        // The copy shares the same base but gets its own copy of the overrides, so a value set on
        // one copy does not show in the other.
        return new ProxyAwareParams(owner, base, overrides.copy());
    }

    @Override
    public Object getParameter(String name) {
        Object obj = overrides.getParameter(name);
        return obj != null ? obj : base.getParameter(name);
    }

    @Override
    public boolean removeParameter(String name) {
        boolean ret = overrides.removeParameter(name);
        // Reached only when the overrides lacked the name; if the base throws, false is returned.
        if (!ret) {
            // Failures while removing from the base params are ignored
            try {
                ret = base.removeParameter(name);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }

    @Override
    public HttpParams setParameter(String name, Object value) {
        overrides.setParameter(name, value);
        return this;
    }
}
