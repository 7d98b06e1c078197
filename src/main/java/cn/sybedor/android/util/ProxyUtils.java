package cn.sybedor.android.util;

import android.text.TextUtils;

import org.apache.http.HttpHost;

public class ProxyUtils {

	/**
	 * The proxy the system is set to use (http.proxyHost/http.proxyPort), or null for none.
	 */
	public static HttpHost getProxy() {
		String host = System.getProperty("http.proxyHost");
		if (TextUtils.isEmpty(host))
			return null;
		int port = 80;
		try {
			port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
		} catch (NumberFormatException e) {
			// keeps port 80
		}
		return new HttpHost(host, port);
	}
}
