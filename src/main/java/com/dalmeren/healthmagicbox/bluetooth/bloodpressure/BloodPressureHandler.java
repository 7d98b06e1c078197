/*
 * Runs a blood-pressure measurement session. Each received chunk goes to BloodPressureParser, and
 * the status of the resulting packet moves a small state machine kept in state. A START packet and
 * a final result are acknowledged by sending an empty payload. Progress, a successful result and
 * an error are posted to the activity's handler as messages 11, 10 and 12, and a successful result
 * is also stored as three records. A new connection resets the session to NONE.
 */
package com.dalmeren.healthmagicbox.bluetooth.bloodpressure;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothCallback;
import com.dalmeren.healthmagicbox.bluetooth.BluetoothChatService;
import com.dalmeren.healthmagicbox.inputviews.HardwareInputActivity;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BloodPressureHandler extends BluetoothCallback {
    private static final String TAG = BloodPressureHandler.class.getSimpleName();

    BloodPressureParser parser = new BloodPressureParser();

    BloodPressureState state = BloodPressureState.NONE;

    public BloodPressureHandler(String personId, Context context, HardwareInputActivity activity) {
        super(personId, context, activity);

        state = BloodPressureState.NONE;
    }

    @Override
    protected void onDataSent(byte[] buffer, int length) {

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Here arg1 carries the connection state. A reconnect clears a half-finished session so
        // that the next START is acknowledged again.
        switch (msg.arg1) {
            case BluetoothChatService.STATE_CONNECTED:
                state = BloodPressureState.NONE;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDataReceived(byte[] buffer, int length) {
        // The parser keeps bytes between calls, so a frame split over several chunks yields null
        // until it is complete.
        BloodPressureData packet = parser.parse(buffer, length);
        if (packet != null) {
            switch (packet.getStatus()) {
                case START: {
                    // Only the first START of a cycle is acknowledged. Repeated START packets
                    // while in START, CONNECTED or SENDING only set the state.
                    if (state == BloodPressureState.NONE || state == BloodPressureState.SUCCESSFULRESULT || state == BloodPressureState.ERRORRESULT) {
                        // 收到START，ACK
                        super.sendData(new byte[]{});
                    }
                    state = BloodPressureState.START;
                }
                break;
                case CONNECTED: {
                    state = BloodPressureState.CONNECTED;
                }
                break;
                case SENDING: {
                    sendProgress(packet);
                    state = BloodPressureState.SENDING;
                }
                break;
                case SUCCESSFULRESULT: {
                    // Saving and acknowledging need a preceding SENDING packet, so a repeated
                    // result frame is not saved twice.
                    if (state == BloodPressureState.SENDING) {
                        saveBloodPressure(packet);
                        super.sendData(new byte[]{});
                    }
                    state = BloodPressureState.SUCCESSFULRESULT;
                }
                break;
                case ERRORRESULT: {
                    if (state == BloodPressureState.SENDING) {
                        sendErrorResult(packet);
                        super.sendData(new byte[]{});
                    }
                    state = BloodPressureState.ERRORRESULT;
                }
                break;
                // CLOSED and NONE packets land here and reset the session.
                default:
                    state = BloodPressureState.NONE;
                    Log.e(TAG, "error in bt msg handler!");
                    break;
            }
        }
    }

    private void sendProgress(BloodPressureData packet) {
        String progress = packet.getProgress();
        Message msg = new Message();
        msg.what = 11;
        // The packet status is SENDING here, so getProgress returns the unsigned byte at index 4,
        // from 0 to 255.
        msg.arg1 = Integer.valueOf(progress);
        activity.handler.sendMessage(msg);
    }

    /**
     * 处理成功，保存血压数据，通知界面更新
     */
    private void saveBloodPressure(BloodPressureData packet) {
        HealthInputData diastolic = new HealthInputData();
        // All three records share one timestamp built with a pattern that has no seconds field.
        String time = DateUtils.getDateString(null);
        Date date = DateUtils.parseDate(time, "yyyy-MM-dd HH:mm");
        long time_long = date.getTime();
        diastolic.setValueTime(time_long);
        diastolic.setPersonID(personId);
        diastolic.setValueData(packet.getDiastolic());
        diastolic.setValueType(HealthInputTypeEnum.XUEYA_DIYA.toInteger());
        saveRecord(diastolic);

        HealthInputData systolic = new HealthInputData();
        systolic.setValueTime(time_long);
        systolic.setPersonID(personId);
        systolic.setValueData(packet.getSystolic());
        systolic.setValueType(HealthInputTypeEnum.XUEYA_GAOYA.toInteger());
        saveRecord(systolic);

        HealthInputData pulse = new HealthInputData();
        pulse.setValueTime(time_long);
        pulse.setPersonID(personId);
        pulse.setValueData(packet.getPulse());
        pulse.setValueType(HealthInputTypeEnum.XINLV.toInteger());
        saveRecord(pulse);

        // Message 10 carries the saved records in the order diastolic, systolic, pulse.
        List<HealthInputData> datas = new ArrayList<>();
        datas.add(diastolic);
        datas.add(systolic);
        datas.add(pulse);
        Message msg = new Message();
        msg.what = 10;
        msg.obj = datas;
        activity.handler.sendMessage(msg);
    }

    private void sendErrorResult(BloodPressureData packet) {
        Message msg = new Message();
        msg.what = 12;
        msg.obj = packet.getErrorCode();
        activity.handler.sendMessage(msg);
    }
}
