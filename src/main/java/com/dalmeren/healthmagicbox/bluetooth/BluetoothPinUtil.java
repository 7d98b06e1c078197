/*
 * Calls setPin and createBond on a BluetoothDevice by reflection through the given class,
 * returning their boolean results; lookup or invocation failures reach the caller as exceptions.
 */
package com.dalmeren.healthmagicbox.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 通过反射调用BluetoothDevice的setPin/createBond，与采集器配对
 */
public class BluetoothPinUtil {

    public static boolean setPin(Class<?> btClass, BluetoothDevice device, String pin) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        // The PIN is passed as its UTF-8 bytes.
        Boolean result = (Boolean) setPinMethod.invoke(device, pin.getBytes("UTF-8"));
        return result.booleanValue();
    }

    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        Boolean result = (Boolean) createBondMethod.invoke(device);
        return result.booleanValue();
    }
}
