/*
 * Stamps the context with a connect start time and appends each outgoing request to a message list
 * kept in the context. The redirect recorder appends responses to the list under the same
 * attribute name, so the list mixes requests and responses in the order they are recorded.
 */
package cn.sybedor.android.traffic.httpclient;

import android.os.SystemClock;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

class MessageRecordingInterceptor implements HttpRequestInterceptor {
    final CurlHttpClient owner;

    MessageRecordingInterceptor(CurlHttpClient owner) {
        super();
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void process(HttpRequest request, HttpContext context) {
        // Overwritten on each request, so after redirects the attribute holds the start time of
        // the latest request.
        context.setAttribute("ksc.connect_start", SystemClock.elapsedRealtime());
        List<HttpRequest> messageList = (List<HttpRequest>) context
                .getAttribute("ksc.message_list");
        if (messageList == null) {
            messageList = new LinkedList<HttpRequest>();
            context.setAttribute("ksc.message_list", messageList);
        }
        messageList.add(request);
    }
}
