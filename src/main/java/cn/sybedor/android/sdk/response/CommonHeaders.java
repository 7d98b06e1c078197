/*
 * Builds a set of identifying request headers once per instance, from fixed values and device
 * information, and attaches them to every outgoing request as a RequestListener. Headers are kept
 * by name, so storing a header under an existing name replaces the old one; setUid relies on this
 * to swap the uid header. onRequest copies the current headers, adds the user agent, and stores
 * the set as a request parameter.
 */
package cn.sybedor.android.sdk.response;

import android.content.Context;
import android.text.TextUtils;

import cn.sybedor.android.traffic.RequestListener;
import cn.sybedor.android.util.DeviceInfo;
import cn.sybedor.android.util.DeviceInfoKey;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpProtocolParams;

/**
 * 
 * 提供公共头<br>
 * kp-os：平台的类型<br>
 * kp-uid：用户id，未设置时为-1<br>
 * kp-v：应用版本<br>
 * kp-ov：SDK的版本<br>
 * kp-op：平台的操作系统版本<br>
 * kp-f：应用安装渠道标识<br>
 * kp-did：应用的安装设备标识。<br>
 * kp-dname：机器品牌或型号名<br>
 * kp-appkey：应用key<br>
 * 
 *
 */
public final class CommonHeaders implements RequestListener {
		
	/**
	 * Raw map from header name to Header, one entry per name; the constructor fills it and only
	 * setUid changes it afterwards.
	 */
	private final HashMap headers = new HashMap();
	
	public CommonHeaders(Context context) {
		Header pHeader = new BasicHeader("kp-p", "2");
		headers.put(pHeader.getName(), pHeader);
		Header osHeader = new BasicHeader("kp-os", "3");
		headers.put(osHeader.getName(), osHeader);
		Header appHeader = new BasicHeader("kp-v", DeviceInfo.get(context, DeviceInfoKey.APP_VERSION));
		headers.put(appHeader.getName(), appHeader);
		Header vHeader = new BasicHeader("kp-ov", DeviceInfo.get(context, DeviceInfoKey.SDK_VERSION));
		headers.put(vHeader.getName(), vHeader);
		Header opHeader = new BasicHeader("kp-op", "0"); //平台的操作系统版本
		headers.put(opHeader.getName(), opHeader);
		
		Header fHeader  = new BasicHeader("kp-f", DeviceInfo.get(context, DeviceInfoKey.CHANNEL));
		headers.put(fHeader.getName(), fHeader);
		
		Header didHeader = new BasicHeader("kp-did", DeviceInfo.get(context, DeviceInfoKey.DEVICE_ID));
		headers.put(didHeader.getName(), didHeader);
		Header dnameHeader  = new BasicHeader("kp-dname", DeviceInfo.get(context, DeviceInfoKey.DEVICE_MODEL));
		headers.put(dnameHeader.getName(), dnameHeader);
		Header appKeyHeader = new BasicHeader("kp-appkey", DeviceInfo.get(context, DeviceInfoKey.APP_PACKAGE));
		headers.put(appKeyHeader.getName(), appKeyHeader);
		// The uid starts as "-1", so getUid returns -1 until setUid stores a value.
		Header uidHeader = new BasicHeader("kp-uid", "-1");
		
		headers.put(uidHeader.getName(), uidHeader);
	}
	
	public final long getUid() {
		// An empty value yields 0; a non-numeric value, which setUid does not reject, makes
		// Long.parseLong throw NumberFormatException.
		String uid = ((Header)headers.get("kp-uid")).getValue();
		return TextUtils.isEmpty(uid) ? 0 : Long.parseLong(uid);
	}
	
	public final void setUid(String uid) {
		// A null or empty uid is ignored and the previous uid header stays.
		if(!TextUtils.isEmpty(uid)) {
			Header uidHeader = new BasicHeader("kp-uid", uid);
			headers.put(uidHeader.getName(), uidHeader);
		}
	}
	
	@Override
	public final void onRequest(HttpClient client, HttpUriRequest request) {
		
		// A fresh copy for each request, so adding the user-agent header never alters the shared
		// map.
		HashSet addHeaders = new HashSet(headers.values());
		String ua = HttpProtocolParams.getUserAgent(client.getParams());
		if (!TextUtils.isEmpty(ua)) {
			addHeaders.add(new BasicHeader("U-A", ua));
		}
		// The headers are not set on the request here; they are handed over as a parameter under
		// this key.
		request.getParams().setParameter("ksc.default-headers", addHeaders);
	}
}
