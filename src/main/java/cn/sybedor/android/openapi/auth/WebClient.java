/*
 * Drives AuthDialog's WebView by checking each navigation against the session's redirect address.
 * When a URL starts with it, at page start or on an override, the client launches AccessTokenTask
 * with that URL and dismisses the dialog. Any other link followed from the page opens in an
 * external activity. Load errors reach the listener as an AuthError and close the dialog, and SSL
 * errors cancel the load.
 */
package cn.sybedor.android.openapi.auth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Dialog中自定义的WebViewClient
 * 
 */
final class WebClient extends WebViewClient {
	private AuthDialog dialog;

	/**
	 * 初始化
	 * @param env 对Dialog信息的携带
	 */
	WebClient(AuthDialog env) {
		super();
		dialog = env;
	}

	/**
	 * 页面加载完成后
	 */
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		dialog.progressDialog.dismiss();
		dialog.rootLayout.setBackgroundColor(Color.TRANSPARENT);
		dialog.webView.setVisibility(View.VISIBLE);
	}

	/**
	 * 开始加载页面
	 */
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (url.startsWith(dialog.session.getRedirectUrl())) {
			new AccessTokenTask(dialog).execute(new String[] { url });
			// Stopping here keeps the WebView from loading the redirect page itself.
			view.stopLoading();
			dialog.dismiss();
			return;
		}
		
		super.onPageStarted(view, url, favicon);
		dialog.progressDialog.show();
	}

	/**
	 * 页面加载出错时
	 * @param view 
	 * @param errorCode
	 * @param description
	 * @param failingUrl
	 */
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		AuthError error = new AuthError(description);
		dialog.listener.onError(error);
		dialog.dismiss();
	}

	/**
	 * 证书校验失败时
	 */
	public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		//证书无效时不继续加载
		handler.cancel();
	}

	/**
	 * 页面加载时
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(dialog.session.getRedirectUrl())) {
			new AccessTokenTask(dialog).execute(new String[] { url });
			dialog.dismiss();
		} else {
			dialog.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// Returning true keeps the WebView from loading the URL in both branches.
		return true;
	}

}
