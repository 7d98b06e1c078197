/*
 * Runs the token exchange in the background once the login page reaches the redirect address. It
 * parses that URL's query into a Bundle, trades its "code" for a token through the dialog's
 * AuthManager session, and adds access_token, uid and expires_in to the same bundle. On the main
 * thread, onPostExecute reports to the dialog's listener: onComplete when the bundle has neither
 * error nor error_code, onCancel for access_denied, and otherwise onError if error_code is set.
 * The task reads authDialog.session and authDialog.listener, so both must be set when it runs.
 */
package cn.sybedor.android.openapi.auth;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

/**
 * 授权成功后获得AccessToken及其相关信息的自定步骤
 * 
 */
final class AccessTokenTask extends AsyncTask {
	private AuthDialog authDialog;

	/**
	 * 初始化
	 * @param authDialog AuthDialog构成AccessTokenTask的必要元素
	 */
	AccessTokenTask(AuthDialog authDialog) {
		super();
		this.authDialog = authDialog;
	}

	/**
	 * 获得转向之后 auth2需要数据的获取、解析等过程实现
	 * @param params 转向后的地址
	 * @return code	access_token等bundle
	 */
	private Bundle fetchToken(String... params) {
		
		Bundle bundle = null;
		
		// The URL's query parameters seed the bundle, so any error or error_code sent back by the
		// server is already in it; without a code parameter, code is null.
		bundle = UrlUtils.parseUrl(params[0]);
			
		String code = bundle.getString("code");
		
		String access_token = "";
		String error = null;
		
		Log.v("HSG","request Code:" + code);
		
		try {
			Log.v("HSG","AppKey:" + AuthManager.getAppKey() + " redirectUrl:" + authDialog.session.getRedirectUrl());
			
			AuthToken token = authDialog.session.requestAccessToken(authDialog.getContext(),
					AuthManager.getAppKey(),
					AuthManager.getAppSecret(),
					code,
					authDialog.session.getRedirectUrl());
			
			// A null token leaves only the URL's parameters in the bundle, so unless the server
			// sent an error, onPostExecute hands it to onComplete.
			if(token != null){
				access_token = token.getToken();
				Log.v("HSG","Expires in:" + token.getExpiresIn());
				bundle.putString("access_token", access_token);
				bundle.putString("uid", token.getUid());
				// Stored as a decimal string, e.g. 3600 becomes "3600".
				bundle.putString("expires_in",Long.toString(token.getExpiresIn()));
			}else{
				Log.v("HSG","Token is null");
			}
			
			return bundle;
		} catch (AuthException e) {
			e.printStackTrace();
			Log.v("HSG","WeiboException:"+e.getMessage());
			error = e.getMessage();
		}catch(Exception e){
			Log.v("HSG","Exception:"+e.getMessage());
			e.printStackTrace();
			// For exceptions other than AuthException, toString is used, so the class name is part
			// of the error text.
			error = e.toString();
		}
		
		// The request threw. The bundle goes back with the callback's own error (access_denied
		// when the user refused and there was no code), else the request's, and with an
		// error_code, so that onPostExecute tells the listener.
		if (bundle.getString("error") == null)
			bundle.putString("error", error);
		if (bundle.getString("error_code") == null)
			bundle.putString("error_code", "0");
		return bundle;
		
	}

	/**
	 * 获得AccessToken并根据其相关参数进行自定义处理
	 */
	protected final Object doInBackground(Object[] params) {
		// The cast holds because WebClient calls execute with a String[], which arrives here as
		// the varargs array itself.
		return fetchToken((String[]) params);
	}

	/**
	 * 获得返回结果后，对返回结果进行检查，无误后返回结果
	 */
	protected final void onPostExecute(Object result) {
		Bundle bundle = (Bundle) result;
		super.onPostExecute(bundle);
		
		if (bundle == null)
			Log.v("Weibo-WebView", "Get Account Info is Failed");
		else {
			String error = bundle.getString("error");
			String error_code = bundle.getString("error_code");
			// The order matters: a bundle with no error fields is a success, access_denied counts
			// as a cancel even when error_code is present, and any other error needs error_code to
			// reach onError.
			if ((error == null) && (error_code == null))
				authDialog.listener.onComplete(bundle);
			else {
				if ((error != null) && (error.equals("access_denied")))
					authDialog.listener.onCancel();
				else if (error_code != null) {
					Integer.parseInt(error_code);
					// Only the error text goes into the exception; the value of error_code is not
					// passed on.
					AuthException e = new AuthException(error, (byte) 0);
					authDialog.listener.onError(e);
				}
			}
		}
	}
}
