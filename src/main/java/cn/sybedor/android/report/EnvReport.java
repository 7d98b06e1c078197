/*
 * Describes the device environment: model, screen size, system version and operators, under type
 * "env" and name "default". ReportWriter writes one of these as the first line of every new, empty
 * log file, so each file opens with the context of the device that wrote it.
 */
package cn.sybedor.android.report;

import android.content.Context;

import cn.sybedor.android.util.DeviceInfo;
import cn.sybedor.android.util.DeviceInfoKey;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvReport extends AbsReport {
    private final Context context;
    
    protected EnvReport(Context context, String account) {
        super("env");
        this.context = context;
        setInfo(account, "default");
    }
    
    @Override
    protected final JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("model", DeviceInfo.getInfo(context, DeviceInfoKey.DEVICE_MODEL));
        params.put("resolution", DeviceInfo.getInfo(context, DeviceInfoKey.SCREEN_SIZE));
        params.put("sysver", DeviceInfo.getInfo(context, DeviceInfoKey.SDK_VERSION));
        params.put("operators", DeviceInfo.getInfo(context, DeviceInfoKey.OPERATORS));
        return params;
    }
}
