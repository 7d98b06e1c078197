/*
 * Callback interface whose single method receives an HTTP client and a request.
 */
package cn.sybedor.android.traffic;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public interface RequestListener {

    void onRequest(HttpClient httpclient, HttpUriRequest request);
}
