/*
 * Performs a blocking HTTP GET and returns the response body as text, decoded with the given
 * charset or UTF-8 by default. Lines are read one by one and rejoined with the platform line
 * separator, so line endings are normalised and a non-empty body always ends with one separator.
 * Any failure, checked or not, leaves through sneakyThrow unchanged, so callers see the original
 * exception type without a throws clause.
 */
package com.dalmeren.healthmagicbox.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpTextFetcher {

	public static String fetchText(String url) {
		return fetchText(url, "utf-8");
	}

	public static String fetchText(String url, String charset) {
		try {
			String result = "";
			BufferedReader in = null;
			try {
				// 定义HttpClient
				HttpClient client = new DefaultHttpClient();
				client.getParams().setParameter(CoreProtocolPNames.USER_AGENT,
						"android");// 设置 User-Agent
				HttpParams params = client.getParams();
				// Connection setup may take up to 3 seconds, and each read may wait up to 5
				// seconds before a timeout exception.
				HttpConnectionParams.setConnectionTimeout(params, 3000);
				HttpConnectionParams.setSoTimeout(params, 5000);

				// 实例化HTTP方法
				HttpGet request = new HttpGet();
				request.setHeader("Content-Type", "text/plain; charset=utf-8");
				request.setURI(new URI(url));
				HttpResponse resp = client.execute(request);

				in = new BufferedReader(new InputStreamReader(resp.getEntity()
						.getContent(), charset));

				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) {
					sb.append(line + NL);
				}
				in.close();
				result = sb.toString();
				Log.i("page", result);
				System.out.println(result + "page");
				return result;
			} finally {
				// Closes the reader when an exception struck before the normal close; a second
				// close after success does nothing for a BufferedReader.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.d("BBB", e.toString());
					}
				}
			}
		} catch (Throwable t) {
			throw HttpTextFetcher.<RuntimeException> sneakyThrow(t);
		}
	}

	// 原样抛出异常，无需声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is unchecked and erased, so t is rethrown as is; the RuntimeException
		// return type only lets callers write throw in front of the call.
		throw (T) t;
	}
}
