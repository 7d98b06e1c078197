package com.dalmeren.healthmagicbox.bluetooth.weight;

import com.dalmeren.healthmagicbox.bluetooth.BluetoothPacket;

/**
 * 体重秤的蓝牙数据包
 */
public class WeightPacket extends BluetoothPacket {

    public void onParsed() {

    }

}
