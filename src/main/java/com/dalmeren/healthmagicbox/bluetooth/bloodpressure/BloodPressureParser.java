/*
 * Reassembles blood-pressure frames from Bluetooth chunks, using the inherited buffer and
 * position. A chunk that starts with 0xa5 bytes is reported at once as a START packet. Any other
 * chunk is appended to the buffer, and a frame is cut from the first fd fd header to the 0d 0a
 * footer that follows it.
 */
package com.dalmeren.healthmagicbox.bluetooth.bloodpressure;

import android.util.Log;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothParser;

public class BloodPressureParser extends BluetoothParser {
    private static final String TAG = BloodPressureParser.class.getSimpleName();

    byte[] header = {(byte) 0xfd, (byte) 0xfd};
    byte[] footer = {0x0d, 0x0a};

    /**
     * 通过识别起止符来拆包；开头的0xa5视为START包
     */
    public BloodPressureData parse(byte[] buffer, int bufferLen) {
        BloodPressureData packet = new BloodPressureData();
        int i = 0;
        // Leading 0xa5 bytes are skipped. The rest is appended only if it fits, and no frame
        // extraction is tried during this call.
        while (i < bufferLen && buffer[i] == (byte)0xa5) {
            ++i;
        }

        if (i > 0) {
            if(i < bufferLen && position + (bufferLen - i) <= this.buffer.length) {
                int left = bufferLen - i;
                System.arraycopy(buffer, i,
                        this.buffer, position, left);
                position += (left);
            }
            packet.setData(new byte[]{(byte)0xa5});
        } else if (position + bufferLen > this.buffer.length) {
            Log.e(TAG, "buffer overflow");
            packet = null;
        } else {
            System.arraycopy(buffer, 0, this.buffer, position, bufferLen);
            position += bufferLen;

            Log.i(TAG, "innerLen: " + position + " innerBuffer:" + this.toHexString(this.buffer));
            byte[] packetData = extractFrame();
            if (packetData != null && packetData.length >= 1) {
                packet.setData(packetData);
                packet.onParsed();
            } else {
                packet = null;
            }
        }
        return packet;
    }

    /**
     * 抽取正文，含header/footer
     */
    protected byte[] extractFrame() {
        int start = -1;
        int end = -1;
        // The scan covers the whole internal array, not only the first position bytes. For
        // example, fd fd fc 50 78 48 0d 0a gives start 0 and an exclusive end of 8.
        for (int i = 0; i < this.buffer.length - 1; i++) {
            byte curByte = this.buffer[i];
            byte nextByte = this.buffer[i + 1];
            if (curByte == header[0] && nextByte == header[1]) {
                if (start == -1) {
                    start = i;
                }
            } else if (curByte == footer[0] && nextByte == footer[1]) {
                // A footer seen before any header is ignored.
                if (start != -1) {
                    end = i + footer.length;
                }
            }
            if (start != -1 && end != -1) {
                break;
            }
        }

        // This returns null when no header, or no footer after it, was found, because end - start
        // is then 0 or negative.
        if (end - start < 1) {
            return null;
        } else {
            return slice(start, end);
        }
    }
}
