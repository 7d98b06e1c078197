package cn.sybedor.android.traffic;

import cn.sybedor.android.util.Releasable;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * A reply together with the request it answers. A body read as text is kept, so several
 * response handlers can read it in turn.
 */
public class HttpReply implements Releasable {

    private final HttpUriRequest request;
    private final HttpResponse response;
    private String body;

    public HttpReply(HttpUriRequest request, HttpResponse response) {
        this.request = request;
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    public HttpUriRequest getRequest() {
        return request;
    }

    public HttpEntity getEntity() {
        return response.getEntity();
    }

    /**
     * The body as UTF-8 text, "" when there is none.
     */
    public synchronized String getBody() throws IOException {
        if (body == null) {
            HttpEntity entity = response.getEntity();
            body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
        }
        return body;
    }

    /**
     * Method, address without its query, status and, for a failed request, the body.
     */
    public String getDebugInfo() {
        String uri = request.getURI().getScheme() + "://" + request.getURI().getHost()
                + request.getURI().getPath();
        String info = request.getMethod() + " " + uri + " -> " + getStatusCode();
        int code = getStatusCode();
        if (code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT) {
            try {
                info += " " + getBody();
            } catch (IOException e) {
                // the body is left out
            }
        }
        return info;
    }

    @Override
    public void release() {
        try {
            HttpEntity entity = response.getEntity();
            if (entity != null)
                entity.consumeContent();
        } catch (IOException e) {
            // the connection is dropped instead of reused
        }
    }
}
