/*
 * Turns each chunk from a weight scale into a stored weight record. The chunk goes to
 * WeightParser, and the decoded string of a complete frame is saved for the person with a
 * timestamp that has minute resolution.
 */
package com.dalmeren.healthmagicbox.bluetooth.weight;

import android.content.Context;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothCallback;
import com.dalmeren.healthmagicbox.inputviews.HardwareInputActivity;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.util.DateUtils;

import java.util.Date;

public class WeightHandler extends BluetoothCallback {
    private static final String TAG = WeightHandler.class.getSimpleName();

    WeightParser parser = new WeightParser();

    public WeightHandler(String personId, Context context, HardwareInputActivity activity) {
        super(personId, context, activity);
    }

    @Override
    protected void onDataSent(byte[] buffer, int length) {

    }

    @Override
    protected void onDataReceived(byte[] buffer, int length) {
        HealthInputData weightBean = new HealthInputData();
        WeightPacket packet = parser.parse(buffer, length);

        // The time is built even when no frame completes, and its pattern has no seconds field.
        String time = DateUtils.getDateString(null);
        Date date = DateUtils.parseDate(time, "yyyy-MM-dd HH:mm");
        long time_long = date.getTime();
        // Null means there is no complete frame yet, or the chunk was dropped because it would
        // overflow the buffer.
        if (packet != null) {
                weightBean.setValueTime(time_long);
                weightBean.setPersonID(personId);
                weightBean.setValueData(packet.value);
                weightBean.setValueType(HealthInputTypeEnum.TIZHONG.toInteger());
                saveRecord(weightBean);
        }
    }
}
