/*
 * Exchanges an authorization code for an access token in one form POST, and holds the app's key,
 * secret and callback address. The key and secret are static, so each new AuthManager replaces
 * them for every caller; requestAccessToken uses the key and secret it is passed, not these
 * fields.
 */
package cn.sybedor.android.openapi.auth;

import android.content.Context;

import cn.sybedor.android.sdk.response.ApiUrls;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * The app's key and secret and the callback address of the authorization flow, and the exchange
 * of an authorization code for an access token.
 */
public class AuthManager {

	private static String appKey;
	private static String appSecret;
	private final String redirectUrl;

	public AuthManager(String key, String secret, String redirectUrl) {
		appKey = key;
		appSecret = secret;
		this.redirectUrl = redirectUrl;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	/**
	 * Posts the code to the access token address; the reply holds access_token, uid and
	 * expires_in.
	 */
	public AuthToken requestAccessToken(Context context, String key, String secret, String code,
			String redirect) throws AuthException {
		String body;
		int status;
		try {
			String form = "grant_type=authorization_code&client_id=" + URLEncoder.encode(key, "UTF-8")
					+ "&client_secret=" + URLEncoder.encode(secret, "UTF-8")
					+ "&code=" + URLEncoder.encode(code, "UTF-8")
					+ "&redirect_uri=" + URLEncoder.encode(redirect, "UTF-8");
			HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.ACCESS_TOKEN_URL).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			status = conn.getResponseCode();
			// A status of 400 or above puts its body on the error stream, which may be null, hence
			// the null test in the loop below.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; in != null && (n = in.read(b)) > 0;)
				buf.write(b, 0, n);
			body = buf.toString("UTF-8");
			conn.disconnect();
		} catch (Exception e) {
			// Any failure before a body is read, from encoding to I/O, is reported as type 1, the
			// network.
			throw new AuthException("网络错误: " + e, (byte) 1, e);
		}
		try {
			JSONObject json = new JSONObject(body);
			if (status != HttpURLConnection.HTTP_OK || !json.has("access_token"))
				throw new AuthException(json.optString("error", "HTTP " + status), (byte) 0);
			AuthToken token = new AuthToken();
			token.setToken(json.getString("access_token"));
			token.setUid(json.optString("uid"));
			token.setExpiresIn(json.optLong("expires_in"));
			return token;
		} catch (AuthException e) {
			// Rethrown unchanged so the catch below does not rewrap it as a parse failure.
			throw e;
		} catch (Exception e) {
			throw new AuthException("无法解析授权结果: " + body, (byte) 0, e);
		}
	}
}
