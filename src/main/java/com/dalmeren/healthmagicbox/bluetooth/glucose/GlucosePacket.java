/*
 * Holds one decoded glucose frame. The parser fills in the reading, its timestamp and the workflow
 * type, and buildCommand produces the 12-byte command frame that is sent back to the meter.
 */
package com.dalmeren.healthmagicbox.bluetooth.glucose;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothPacket;

import java.util.Calendar;

/**
 * 血糖的蓝牙数据包
 */
public class GlucosePacket extends BluetoothPacket {
    int value;
    long timestamp;
    byte type;
    static byte[] commandHeader = new byte[]{0x00, 0x00, 0x02, (byte) 0xf1};
    static byte[] commandCache = null;

    public void setValueFromBytes(byte high, byte low) {
        // The two bytes are read big-endian and unsigned, so high 0x00 and low 0x38 give 56.
        value = (high & 0xff) * 256 + (low & 0xff);
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte getType() {
        return type;
    }

    protected void parseTimestamp(byte[] time) {
        // The bytes are the year after 2000, then month from 1, day, hour, minute and second.
        // Calendar counts months from 0, hence the -1. Any other length leaves timestamp at 0.
        if (time.length == 6) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, 2000 + time[0]);
            calendar.set(Calendar.MONTH, time[1] - 1);
            calendar.set(Calendar.DATE, time[2]);
            calendar.set(Calendar.HOUR_OF_DAY, time[3]);
            calendar.set(Calendar.MINUTE, time[4]);
            calendar.set(Calendar.SECOND, time[5]);
            timestamp = calendar.getTimeInMillis();
        }
    }

    public int getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 构建命令包，只在首次调用时构建并缓存，末字节为异或校验
     */
    public static byte[] buildCommand(int command) {
        if (commandCache == null) {
            // Byte 4 is 0x06, which GlucoseParser reads as a length giving 0x06 + 6 = 12 bytes,
            // the size of this frame.
            commandCache = new byte[]{0x4F, 0x06, 0x00, 0x00, 0x06, 0x02, (byte) 0xf1,
                    0x00, 0x05, 0x00, 0x00, 0x00};
            fillHeader(commandCache);
            // The command is split big-endian into bytes 9 and 10, so 1 gives 0x00 and 0x01.
            int high = command / 256;
            commandCache[9] = (byte) (high & 0xff);
            commandCache[10] = (byte) ((command - high * 256) & 0xff);

            byte checksum = 0x00;
            // The checksum is the XOR of bytes 0 to 10; for command 1 it comes to 0xB8.
            for (int i = 0; i < commandCache.length - 1; i++) {
                if (i == 0) {
                    checksum = commandCache[0];
                } else {
                    checksum = (byte) (checksum ^ commandCache[i]);
                }
            }
            commandCache[commandCache.length - 1] = checksum;
        }
        return commandCache;
    }

    private static void fillHeader(byte[] packet) {
        packet[2] = commandHeader[0];
        packet[3] = commandHeader[1];
        if (packet.length > 6) {
            packet[5] = commandHeader[2];
            packet[6] = commandHeader[3];
        }
    }
}
