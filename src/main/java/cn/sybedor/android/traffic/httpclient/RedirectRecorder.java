/*
 * Resolves redirect locations as the default handler does, and also appends each redirect response
 * to the message list in the context, creating the list if it is absent.
 */
package cn.sybedor.android.traffic.httpclient;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

public class RedirectRecorder extends DefaultRedirectHandler {

    @SuppressWarnings("unchecked")
    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context)
            throws ProtocolException {
        // The location is resolved first, so a response whose location cannot be resolved throws
        // before it is recorded.
        URI result = super.getLocationURI(response, context);
        List<HttpResponse> messageList = (List<HttpResponse>) context
                .getAttribute("ksc.message_list");
        if (messageList == null) {
            messageList = new LinkedList<HttpResponse>();
            context.setAttribute("ksc.message_list", messageList);
        }
        messageList.add(response);
        return result;
    }

}
