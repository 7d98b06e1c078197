package com.dalmeren.healthmagicbox.bluetooth.bloodpressure;

/**
 * Blood-pressure packet states. Each holds the status byte that BloodPressureData compares with
 * index 2 of a frame; for START it holds the 0xa5 marker byte.
 */
public enum BloodPressureState {
    START((byte)0xa5),
    CONNECTED((byte)0x06),
    SENDING((byte)0xFB),
    SUCCESSFULRESULT((byte)0xFC),
    ERRORRESULT((byte)0xFD),
    CLOSED((byte)0x07),
    NONE((byte)0xFD);

    private byte code;

    BloodPressureState(byte code) {
        this.code = code;
    }

    public byte getCode() {
        return this.code;
    }
}
