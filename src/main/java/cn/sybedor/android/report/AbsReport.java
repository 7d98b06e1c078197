/*
 * Builds the JSON record that each report becomes when it is written as a log line. A subclass
 * fixes the type string in its constructor, calls setInfo for account, name and optional extras,
 * and supplies its own params through buildParams. toJson then wraps those params with app,
 * device, account and network fields read at serialization time, while the timestamp is fixed at
 * construction.
 */
package cn.sybedor.android.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import cn.sybedor.android.util.DeviceInfo;
import cn.sybedor.android.util.DeviceInfoKey;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsReport {
    public final String type;
    private String account;
    private String name;
    private String extra;
    /**
     * Seconds since the epoch, taken when the report object is created rather than when it is
     * serialized.
     */
    private long timestamp;

    protected AbsReport(String type) {
        this.type = type;
        this.timestamp = System.currentTimeMillis() / 1000L;
    }

    /**
     * ReportManager.saveReport checks these gates before queuing a report, and the writer checks
     * isReportEnabled again; as shown they return constants, so nothing is skipped.
     */
    public static boolean shouldSkipWrite()
    {
        return false;
    }

    public static boolean shouldSkipUpload()
    {
        return false;
    }
    
    public static boolean isReportEnabled() {
        return true;
    }

    /**
     * JSONException is caught here, so a failure in buildParams or any put still returns the
     * fields added up to that point.
     */
    private JSONObject buildBaseJson(Context context) {
        JSONObject root = new JSONObject();
        try {
            root.put("source", 2);
            root.put("appver", DeviceInfo.getInfo(context, DeviceInfoKey.APP_VERSION));
            root.put("type", this.type);
            root.put("name", this.name);
            root.put("deviceid", DeviceInfo.getInfo(context, DeviceInfoKey.DEVICE_ID));
            
            String uid = loadUid(context, this.account);
            root.putOpt("uid", uid == null ? "-1" : uid);
            root.put("account", this.account == null ? "" : this.account);
            
            String channel = DeviceInfo.getInfo(context, DeviceInfoKey.CHANNEL);
            root.put("channel", channel == null ? "" : channel);
            root.put("t", this.timestamp);

            ConnectivityManager connMgr = 
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            
            NetworkInfo activeNetInfo = 
                    connMgr == null ? null : connMgr.getActiveNetworkInfo();
            String net_type = "none";
            // No active network gives "none"; an empty subtype gives the type name alone; a
            // non-mobile network with a subtype gives "type_subtype"; a mobile network gives only
            // the subtype name.
            if( activeNetInfo != null) {
                String typeName = activeNetInfo.getTypeName();
                int type = activeNetInfo.getType();
                String subType = activeNetInfo.getSubtypeName();
                if (TextUtils.isEmpty(subType)) {
                    net_type = typeName;
                } else if (type != ConnectivityManager.TYPE_MOBILE) {
                    net_type = typeName + "_" + subType;
                } else {
                    net_type = subType;
                }
            }
            root.put("net", net_type);
            
            root.put("package", DeviceInfo.getInfo(context, DeviceInfoKey.APP_PACKAGE));
            
            JSONObject params = buildParams();
            // putOpt leaves the key out when setInfo received no extras.
            params.putOpt("extra", this.extra);
            root.put("params", params);
        } catch(JSONException e) {
            Log.e("AbsReport", "generate basic data failed", e);
        }
        return root;
    }

    /**
     * Reads the uid stored under the account key in the "ksc_account" preferences, in
     * multi-process mode so that values written by another process of the app are seen.
     */
    public String loadUid(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences("ksc_account", 
                Context.MODE_MULTI_PROCESS);
        return sp.getString(account, null);
    }

    protected abstract JSONObject buildParams() throws JSONException;

    protected final JSONObject toJson(Context context) throws JSONException {
        return buildBaseJson(context);
    }

    protected final void setInfo(String account, String name, String... extras) {
        this.account = account;
        this.name = name;
        
        // The extras are joined with ", ", so ("a", "b") becomes "a, b"; a null or empty array
        // leaves extra null.
        if (extras == null || extras.length <= 0) {
            this.extra = null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(extras[0]);
            for (int i = 1; i < extras.length; i++) {
                sb.append(", ");
                sb.append(extras[i]);
            }
            this.extra = sb.toString();
        }
    }

    public final String getAccount() {
        return this.account;
    }
}
