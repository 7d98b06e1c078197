/*
 * Shows a dialog with no title bar whose WebView opens the authorization URL, while a WebClient
 * watches its navigation and starts AccessTokenTask when the redirect address is reached. The
 * package-visible fields session, listener, webView, progressDialog and rootLayout are the state
 * that WebClient and AccessTokenTask read. The WebView stays hidden behind a progress dialog until
 * the first page finishes loading.
 */
package cn.sybedor.android.openapi.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 用于处理dialog中Webview事件
 * 
 */
public final class AuthDialog extends Dialog{
	final AuthManager session;//操作用户授权所需的开发路认证信息以及授权接口
	AuthListener listener;//授权结果监听器
	private String url;//认证地址
	WebView webView;
	ProgressDialog progressDialog;
	RelativeLayout rootLayout;
	private RelativeLayout webContainer;
	
	/**
	 * Static, so every dialog shares one instance; it makes the WebView fill its container in both
	 * directions.
	 */
	private static FrameLayout.LayoutParams matchParams = 
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.FILL_PARENT);

	/**
	 * 初始化
	 * @param session 操作用户授权所需的开发路认证信息以及授权接口
	 * @param context 来自activity
	 * @param url 转向地址
	 * @param listener 授权成功后还是失败均会通过该监听器通知用户
	 */
	public AuthDialog(AuthManager session, Context context, String url, AuthListener listener) {
		super(context);
		this.session = session;
		this.url = url;
		this.listener = listener;
	}

	/**
	 * ui加载
	 */
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//ProgressDialog对象初始化及样式设置
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage("Loading...");
		// Android requires window features to be requested before any content is added, so this
		// must stay ahead of addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/*
		 *代码实现动态布局
		 */
		rootLayout = new RelativeLayout(getContext());
		webContainer = new RelativeLayout(getContext());
		// The WebView is built and pointed at the URL here, so the page only starts loading once
		// the dialog is shown and onCreate runs.
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		WebSettings settings = webView.getSettings();
		//设置支持JS
		settings.setJavaScriptEnabled(true);
		//设置webview事件监听器
		webView.setWebViewClient(new WebClient(this));
		//打开认证页面
		webView.loadUrl(url);
		//加载WebView
		webView.setLayoutParams(matchParams);
		// WebClient.onPageFinished makes it visible, so a half-loaded page is never shown.
		webView.setVisibility(View.INVISIBLE);
		//添加WebView
		webContainer.addView(webView);
		//添加RelativeLayout
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		rootLayout.addView(webContainer,params);
		// rootLayout is the root view; WebClient clears its background once a page has loaded.
		addContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

}
