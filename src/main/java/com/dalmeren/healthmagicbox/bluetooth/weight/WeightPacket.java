/*
 * Decodes a weight frame into a string by dropping the first and last delimiter bytes and decoding
 * the rest with the platform charset.
 */
package com.dalmeren.healthmagicbox.bluetooth.weight;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothPacket;

/**
 * 体重秤的蓝牙数据包
 */
public class WeightPacket extends BluetoothPacket {
    String value;

    public void onParsed() {
        value = new String(data, 1, data.length - 2);
    }

}
