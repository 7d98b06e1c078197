/*
 * Records one file transfer, with its source, destination and state, under type "pref". The
 * account and name come from the constructor, and there are no extras. transmitted_size appears in
 * the params only after setTransmittedSize receives zero or more; the default of -1 leaves it out.
 */
package cn.sybedor.android.report;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferReport extends AbsReport {
    private String from;
    private String to;
    private String transState;
    private long fileSize;
    private long transmittedSize = -1; 

    public TransferReport(String account, String name, String from, String to,
            String transState, long fileSize) {
        super("pref");
        setInfo(account, name);
        this.from = from;
        this.to = to;
        this.transState = transState;
        this.fileSize = fileSize;
    }

    @Override
    public final String loadUid(Context context, String account) {
        if (fileSize > 0) {
            return String.valueOf(fileSize);
        }
        
        return super.loadUid(context, account);
    }
    
    public final void setTransmittedSize(long size) {
        transmittedSize = size;
    }
    
    @Override
    protected final JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("from", this.from);
        params.put("to", this.to);
        params.put("trans_state", this.transState);
        
        if (transmittedSize >= 0) {
            params.put("transmitted_size", transmittedSize);
        }
        return params;
    }
}
