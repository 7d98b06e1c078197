/*
 * Base for tasks that call the server. It holds the Android context and the result callback, and
 * it offers a form POST that returns the reply body as a string. Subclasses put their parameters
 * in a map and call post or postWithTimeout with a path that is appended to the server URL from
 * ConstantData. They then decide the outcome from the text returned.
 */
package com.dalmeren.healthmagicbox.task;

import android.content.Context;

import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.sync.SyncCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BaseHttpTask implements Runnable{
	private static final String TAG = BaseHttpTask.class.getSimpleName();
	/**
	 * Seconds used for both the connect and the read timeout; a positive value passed to
	 * postWithTimeout replaces it for that post and for every later post on the same task.
	 */
	int timeoutSeconds =15;
	protected SyncCallback callback;
	protected Context context;
	public BaseHttpTask(Context context,SyncCallback callback){
		this.context = context;
		this.callback = callback;
		// callback must not be null, because reset is called on it here, when the task is built
		// rather than when it runs.
		callback.reset();
	}
	
	protected String post(Map<String,String> parms,String servletName) throws IOException{
		// Zero keeps the current timeout, which is 15 seconds unless an earlier call changed it.
		return postWithTimeout(parms,servletName,0);
	}
	
	protected String postWithTimeout(Map<String,String> parms,String servletName,int timeoutInSeconds) throws IOException{
		String result = "";
		if (timeoutInSeconds > 0){
			timeoutSeconds = timeoutInSeconds;
		}
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		
		// A null map sends an empty form.
		if (parms !=null){
			Set<String> keys = parms.keySet();
			for(String key:keys){
				paramsList.add(new BasicNameValuePair(key, parms.get(key)));
			}
		}
		 
		 UrlEncodedFormEntity urlEncodedFormEntity =new UrlEncodedFormEntity(paramsList,"UTF-8");
		
		 HttpPost httpPost= new HttpPost( ConstantData.getServerURL(this.context)+servletName);
 		 httpPost.addHeader("Cache-Control", "NO-CACHE");
 		 HttpParams httpParams =new BasicHttpParams();
		 httpParams.setParameter("charset", "UTF-8");
		
		 // Seconds become milliseconds, so 15 becomes 15000.
		 HttpConnectionParams.setConnectionTimeout(httpParams, timeoutSeconds*1000);
		 HttpConnectionParams.setSoTimeout(httpParams,timeoutSeconds*1000 );
		 
 		 httpPost.setEntity(urlEncodedFormEntity);
 		 httpPost.setParams(httpParams);
 		 
 		 DefaultHttpClient client = new DefaultHttpClient();
 		 try {
 		 // The HTTP status is not checked; the body of any response is read and returned.
 		 HttpResponse response = client.execute(httpPost);
 		 InputStream in_s =  response.getEntity().getContent(); 
 		
 		
 		 // The reader uses the platform's default charset to decode the reply.
 		 BufferedReader br =new  BufferedReader(new InputStreamReader(in_s));
		 String temp;
		
		 while(( temp = br.readLine()) != null ){ 
				// readLine strips line breaks, so a reply of "a\nb" is returned as "ab".
				result += temp;
		 }
 		 } finally {
 			 // closes the connection, and the reply stream with it, also after a failed read
 			 client.getConnectionManager().shutdown();
 		 }
		
		return result;
	}

	
}
