/*
 * Appends each chunk to the inherited buffer and cuts out one frame. A frame starts with one of
 * four lead bytes followed by 0x06, and its length comes from byte 4. The frame is then typed by
 * bytes 7 and 8, and the matching fields are filled in: the reading, its timestamp or the workflow
 * type. A null result means overflow or a frame that has not fully arrived.
 */
package com.dalmeren.healthmagicbox.bluetooth.glucose;

import android.util.Log;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothParser;

/**
 * 按照固定的规则进行解析的血糖数据解析器。
 */
public class GlucoseParser extends BluetoothParser {
    private static final String TAG = GlucoseParser.class.getSimpleName();

    /**
     * 解包
     */
    public GlucosePacket parse(byte[] buffer, int bufferLen) {
        GlucosePacket packet = new GlucosePacket();

        // Overflow or a negative length drops the chunk without touching the buffer.
        if(bufferLen < 0 || position + bufferLen > this.buffer.length) {
            Log.e(TAG, "YICheng overflow");
            packet = null;
        } else {
            System.arraycopy(buffer, 0, this.buffer, position, bufferLen);
            position += bufferLen;
            byte[] packetData = extractFrame();
            if (packetData == null) {
                packet = null;
            } else {
                packet.setData(packetData);
                packet.setCommand(GlucoseCommand.NONE);
                // Each branch checks the length before reading its highest index. Order matters,
                // since the workflow and detect tests share byte 7 = 0x00. A data frame with bytes
                // 9 and 10 equal to 00 38 gives the value 56.
                if (packetData.length < 8) {
                    // 帧过短，保持NONE
                } else if (packetData.length > 9 && packetData[7] == 0x00 && packetData[8] == 0x06) {
                    packet.setCommand(GlucoseCommand.WORKFLOW_RESPONSE);
                    packet.setType(packetData[9]);
                } else if (packetData.length > 16 && packetData[7] == 0x06 && packetData[8] == 0x01) {
                    packet.setCommand(GlucoseCommand.DATA_RESPONSE);
                    packet.setValueFromBytes(packetData[9], packetData[10]);
                    packet.parseTimestamp(new byte[]{
                            packetData[11], packetData[12], packetData[13],
                            packetData[14], packetData[15], packetData[16]
                    });
                } else if (packetData.length > 8 && packetData[7] == 0x00 && packetData[8] == 0x05) {
                    packet.setCommand(GlucoseCommand.DETECT_RESPONSE);
                } else if ((packetData[7] & 0xff) == 0xFC) {
                    packet.setCommand(GlucoseCommand.CONTROL_RESPONSE);
                } else if ((packetData[7] & 0xff) == 0xFB) {
                    packet.setCommand(GlucoseCommand.VERSION_RESPONSE);
                } else if ((packetData[7] & 0xff) == 0xFE) {
                    packet.setCommand(GlucoseCommand.CLOSE_RESPONSE);
                }
            }
        }
        return packet;
    }

    /**
     * 抽取正文
     */
    protected byte[] extractFrame() {
        // 规则：前几个字节要匹配
        if (this.buffer.length >= 8) {
            // At least five buffered bytes from i are needed so that byte i+4, the length, can be
            // read.
            for (int i = 0; i + 4 < position && i + 4 < this.buffer.length; i++) {
                int checkValue = this.buffer[i] & 0xff;
                int firstHead = this.buffer[i + 1] & 0xff;
                if ((checkValue == 0x4F
                        || checkValue == 0x51
                        || checkValue == 0x5F
                        || checkValue == 0x41)
                        && firstHead == 0x06) {
                    // Together with the +1 below, this gives byte4 + 6 bytes in all; byte4 = 0x06
                    // yields 12.
                    int len = 4 + (this.buffer[i + 4] & 0xff) + 1;
                    int start = 0;
                    int end = 0;
                    if (this.buffer.length - i > len) {
                        start = i;
                    }
                    len = len + 1;
                    // Until all len bytes from the marker are buffered, null is returned and the
                    // bytes wait for the next call.
                    if (position >= i + len) {
                        end = i + len;
                    }

                    // Only the first marker found is considered.
                    if (end == 0) {
                        return null;
                    } else {
                        return slice(start, end);
                    }
                }
            }
        }
        return null;
    }
}
