/*
 * Picks the handler for a Bluetooth device by matching its name, upper-cased with Locale.US,
 * against fixed keywords; anything unmatched gets the blood pressure handler.
 */
package com.dalmeren.healthmagicbox.bluetooth;

import android.content.Context;

import com.dalmeren.healthmagicbox.bluetooth.bloodpressure.BloodPressureHandler;
import com.dalmeren.healthmagicbox.bluetooth.glucose.GlucoseHandler;
import com.dalmeren.healthmagicbox.bluetooth.weight.WeightHandler;
import com.dalmeren.healthmagicbox.inputviews.HardwareInputActivity;

import java.util.Locale;

/**
 * 按设备名选择设备的处理器：
 * 名称含“GLU”、“BGM”或“血糖”的是血糖仪，含“WEIGHT”、“SCALE”、“体重”或“秤”的是体重秤，其余按血压计处理。
 */
public class BluetoothConnectionFactory {
    private final Context context;

    private BluetoothConnectionFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 工厂不缓存：每次绑定调用者的应用上下文
     */
    public static BluetoothConnectionFactory getInstance(Context context) {
        return new BluetoothConnectionFactory(context);
    }

    public BluetoothCallback createConnection(String deviceName, String address, String personId, HardwareInputActivity activity) {
        // A null name becomes empty and so falls through to the blood pressure handler;
        // upper-casing lets names like "glu" or "Scale" match as well.
        String name = deviceName == null ? "" : deviceName.toUpperCase(Locale.US);
        // Glucose keywords are tested first, so a name with both a glucose and a weight keyword,
        // such as "GLU-SCALE", gets the glucose handler.
        if (name.contains("GLU") || name.contains("BGM") || name.contains("血糖")) {
            return new GlucoseHandler(personId, context, activity);
        } else if (name.contains("WEIGHT") || name.contains("SCALE") || name.contains("体重") || name.contains("秤")) {
            return new WeightHandler(personId, context, activity);
        }
        return new BloodPressureHandler(personId, context, activity);
    }
}
