/*
 * Handles glucose-meter traffic. Each chunk goes to GlucoseParser, and a workflow response is
 * answered with the command built from 1. A data response with a positive reading is stored and
 * posted to the activity as message 10. Other response kinds are ignored.
 */
package com.dalmeren.healthmagicbox.bluetooth.glucose;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothCallback;
import com.dalmeren.healthmagicbox.inputviews.HardwareInputActivity;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;

import java.util.ArrayList;
import java.util.List;

public class GlucoseHandler extends BluetoothCallback {
    private static final String TAG = GlucoseHandler.class.getSimpleName();

    GlucoseParser parser = new GlucoseParser();

    public GlucoseHandler(String personId, Context context, HardwareInputActivity activity) {
        super(personId, context, activity);
    }

    @Override
    protected void onDataSent(byte[] buffer, int length) {

    }

    @Override
    protected void onDataReceived(byte[] buffer, int length) {
        GlucosePacket packet = parser.parse(buffer, length);
        if (packet != null) {
            // Frames too short or of no known kind carry NONE and match no case.
            switch ((GlucoseCommand) packet.getStatusValue()) {
                case WORKFLOW_RESPONSE: {
                    Log.i(TAG, "Receive Step:" + String.valueOf(packet.getType()));
                    super.sendData(GlucosePacket.buildCommand(1));
                }
                break;
                case DATA_RESPONSE: {
                    Log.i(TAG, "Receive Data:");
                    int value = packet.getValue();
                    // A reading of 0 is skipped. The value is at most 65535 because it comes from
                    // two unsigned bytes.
                    if (value > 0) {
                        saveGlucose(value, packet.getTimestamp());
                    }
                }
                break;
            }
        }
    }

    /**
     * 保存，通知界面更新
     */
    protected void saveGlucose(int value, long timestamp) {
        HealthInputData data = new HealthInputData();
        // This uses the meter's own timestamp from the frame, not the time of receipt.
        data.setValueTime(timestamp);
        data.setPersonID(personId);
        // The value is in tenths: 56 splits into 5 and 6 and is stored as "5.6", and 123 becomes
        // "12.3".
        int integerPart = value/10;
        int decimalPart = value%10;
        String dot =  String.valueOf(integerPart);
        String decimal =  String.valueOf(decimalPart);
        dot = dot + "." + decimal;
        data.setValueData(dot);
        data.setValueType(HealthInputTypeEnum.XUETANG_CANHOU.toInteger());
        saveRecord(data);

        List<HealthInputData> datas = new ArrayList<>();
        datas.add(data);
        Message msg = new Message();
        msg.what = 10;
        msg.obj = datas;
        activity.handler.sendMessage(msg);
    }
}
