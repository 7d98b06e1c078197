/*
 * Buffer bookkeeping shared by frame parsers: position counts the bytes held in a 512-byte buffer,
 * and slice cuts a frame out and shifts the rest down.
 */
package com.dalmeren.healthmagicbox.bluetooth;

/**
 * 蓝牙数据解析器的基类：收到的字节先追加到buffer，再由子类从中抽取一帧
 */
public abstract class BluetoothParser {
    protected byte[] buffer = new byte[512];
    protected int position = 0;

    /**
     * 从buffer中抽取一帧，没有完整的帧时返回null
     */
    protected abstract byte[] extractFrame();

    /**
     * 取出buffer[start, end)，并丢掉buffer[0, end)：其后的字节前移，尾部补0
     */
    protected byte[] slice(int start, int end) {
        byte[] frame = new byte[end - start];
        System.arraycopy(buffer, start, frame, 0, end - start);

        System.arraycopy(buffer, end, buffer, 0, buffer.length - end);
        for (int i = buffer.length - end; i < buffer.length; i++) {
            buffer[i] = 0;
        }
        // Example: with 20 bytes held and a frame ending at 12, bytes 12 to 19 move to 0 to 7, and
        // position becomes 8.
        position -= end;
        return frame;
    }

    protected String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02X ", b & 0xff));
        }
        return builder.toString().trim();
    }
}
