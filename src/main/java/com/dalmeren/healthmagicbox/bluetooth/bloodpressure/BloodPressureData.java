/*
 * Wraps one blood-pressure frame and decodes it on demand. getStatus classifies the frame by its
 * length and by the byte right after the two-byte header. Each getter reads its value only when
 * that status matches; otherwise it returns whatever its field already holds, which is null on a
 * fresh packet. A one-byte frame is the START packet that the parser builds itself.
 */
package com.dalmeren.healthmagicbox.bluetooth.bloodpressure;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothPacket;

/**
 * 血压测量器的蓝牙数据包
 */
public class BloodPressureData extends BluetoothPacket {
    /**
     * These fields keep the last decoded values, and each getter calls getStatus again on every
     * call.
     */
    String systolicValue;
    String diastolicValue;
    String pulseValue;
    String errorCode;
    String progressValue;

    @Override
    public Object getStatusValue() {
        return getStatus();
    }

    public BloodPressureState getStatus() {
        BloodPressureState bpState;
        // A length of 1 only comes from the parser's own START packet. Frames of 2 to 4 bytes stay
        // NONE because the values are read up to index 4.
        if (data.length == 1) {
            bpState = BloodPressureState.START;
        } else {
            bpState = BloodPressureState.NONE;
            if (data.length > 4) {
                // Index 2 is the first byte after the header. For example, fd fd fc 50 78 48 0d 0a
                // gives SUCCESSFULRESULT, with diastolic 0x50 = 80, systolic 0x78 = 120 and pulse
                // 0x48 = 72.
                if (data[2] == BloodPressureState.CONNECTED.getCode()) {
                    bpState = BloodPressureState.CONNECTED;
                } else if (data[2] == BloodPressureState.SENDING.getCode()) {
                    bpState = BloodPressureState.SENDING;
                } else if (data[2] == BloodPressureState.SUCCESSFULRESULT.getCode()) {
                    bpState = BloodPressureState.SUCCESSFULRESULT;
                } else if (data[2] == BloodPressureState.ERRORRESULT.getCode()) {
                    bpState = BloodPressureState.ERRORRESULT;
                } else if (data[2] == BloodPressureState.CLOSED.getCode()) {
                    bpState = BloodPressureState.CLOSED;
                }
            }
        }

        return bpState;
    }

    public void onParsed() {

    }

    protected String getErrorCode() {
        if (getStatus() == BloodPressureState.ERRORRESULT) {
            // This value is not masked with 0xff, so it is the signed byte value, from -128 to
            // 127.
            errorCode = Byte.valueOf(data[3]).toString();
        }
        return errorCode;
    }

    protected String getProgress() {
        if (getStatus() == BloodPressureState.SENDING) {
            progressValue = String.valueOf(data[4] & 0xff);
        }
        return progressValue;
    }

    /**
     * 获得舒张压
     */
    protected String getDiastolic() {
        if (getStatus() == BloodPressureState.SUCCESSFULRESULT) {
            diastolicValue = String.valueOf(data[3] & 0xff);
        }
        return diastolicValue;
    }

    /**
     * 获得收缩压
     */
    protected String getSystolic() {
        if (getStatus() == BloodPressureState.SUCCESSFULRESULT) {
            systolicValue = String.valueOf(data[4] & 0xff);
        }
        return systolicValue;
    }

    /**
     * 获得脉搏
     */
    protected String getPulse() {
        // The status check only guarantees five bytes, so a five-byte frame leaves the pulse null.
        if (getStatus() == BloodPressureState.SUCCESSFULRESULT && data.length > 5) {
            pulseValue = String.valueOf(data[5] & 0xff);
        }
        return pulseValue;
    }
}
