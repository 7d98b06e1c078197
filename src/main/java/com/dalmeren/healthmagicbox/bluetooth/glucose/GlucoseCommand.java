/*
 * Lists request and response kinds for a glucose meter, each tagged with a one-byte code.
 * GlucoseParser picks the response constant for a frame from its bytes 7 and 8, and GlucoseHandler
 * switches on that constant.
 */
package com.dalmeren.healthmagicbox.bluetooth.glucose;

public enum GlucoseCommand {
    DETECT_REQUEST((byte)0x01),
    DATA_REQUEST((byte)0x02),
    CONTROL_REQUEST((byte)0x03),
    VERSION_REQUEST((byte)0x04),
    SERIAL_REQUEST((byte)0x05),
    SUCCESSFUL_REQUEST((byte)0x06),
    ERRORR_REQUEST((byte)0x07),
    DETECT_RESPONSE((byte)0x11),
    WORKFLOW_RESPONSE((byte)0x12),
    CONTROL_RESPONSE((byte)0x14),
    VERSION_RESPONSE((byte)0x15),
    SERIAL_RESPONSE((byte)0x16),
    DATA_RESPONSE((byte)0x17),
    CLOSE_RESPONSE((byte)0x18),
    NONE((byte)0xFD);

    private byte code;

    GlucoseCommand(byte code) {
        this.code = code;
    }
}
