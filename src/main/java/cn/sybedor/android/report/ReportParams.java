package cn.sybedor.android.report;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * String key/value parameters. Putting an existing key replaces its value.
 */
public class ReportParams {
    private final Map<String, String> params;
    
    public ReportParams(String desc) {
        this.params = new HashMap<String, String>();
        if (!TextUtils.isEmpty(desc))
            putParam("type", desc);
    }

    public final void putParam(String key, String value) {
        this.params.put(key, value);
    }
}
