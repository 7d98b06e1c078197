/*
 * Appends chunks to the inherited buffer and cuts out a frame bounded by two 0x5f bytes, which
 * WeightPacket then decodes.
 */
package com.dalmeren.healthmagicbox.bluetooth.weight;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothParser;

public class WeightParser extends BluetoothParser {
    /**
     * 通过识别起止符来拆包
     */
    public WeightPacket parse(byte[] buffer, int bufferLen) {
        // On overflow the chunk is dropped and null is returned.
        if (bufferLen < 0 || position + bufferLen > this.buffer.length) {
            return null;
        }
        System.arraycopy(buffer, 0, this.buffer, position, bufferLen);
        position += bufferLen;
        byte[] packetData = extractFrame();
        WeightPacket packet;
        if (packetData != null && packetData.length >= 1) {
            packet = new WeightPacket();
            packet.setData(packetData);
            packet.onParsed();
        } else {
            packet = null;
        }
        return packet;
    }

    /**
     * 抽取正文
     */
    protected byte[] extractFrame() {
        int start = -1;
        int end = -1;
        // The end is exclusive, one past the second 0x5f. For example, 5f 36 35 5f gives start 0
        // and end 4, and WeightPacket decodes the two middle bytes. With fewer than two markers,
        // end - start is below 1 and the result is null.
        for (int i = 0; i < this.buffer.length; i++) {
            byte curByte = this.buffer[i];
            if (curByte == (byte) 0x5f) {
                if (start == -1) {
                    start = i;
                } else {
                    if (end == -1) {
                        end = i + 1;
                    }
                }
                if (start != -1 && end != -1) {
                    break;
                }
            }
        }
        if (end - start < 1) {
            return null;
        } else {
            return slice(start, end);
        }
    }
}
