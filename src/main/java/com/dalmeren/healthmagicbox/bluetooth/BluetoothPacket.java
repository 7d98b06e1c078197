/*
 * Holds one received frame plus whatever command or status a parser set on it; getStatusValue
 * returns that command as it was set.
 */
package com.dalmeren.healthmagicbox.bluetooth;

/**
 * 蓝牙数据包的基类，data为一帧的字节（含帧头帧尾）
 */
public abstract class BluetoothPacket {
    protected byte[] data;
    protected Object command;

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 解析器设置的命令/状态
     */
    public void setCommand(Object command) {
        this.command = command;
    }

    public Object getStatusValue() {
        return command;
    }
}
