/*
 * Base class for device handlers that a BluetoothChatService drives. When the service is created
 * with a handler, it stores itself in chatService, so sendData can write through it. The service
 * passes raw bytes from its read thread to onDataReceived, and sends state and toast messages to
 * handleMessage on the main looper. Subclasses parse the bytes and pass each finished reading to
 * saveRecord, which either hands it to the input screen or stores and uploads it itself.
 */
package com.dalmeren.healthmagicbox.bluetooth;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.inputviews.HardwareInputActivity;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.InputDataUploadTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备的回调基类：BluetoothChatService在读线程里把收到的字节交给onDataReceived，
 * 写出后调用onDataSent，连接状态的变化在主线程里交给handleMessage（arg1为状态）。
 * activity为null时（快速界面）读数直接保存。
 */
public abstract class BluetoothCallback {
    private static final String TAG = BluetoothCallback.class.getSimpleName();

    protected String personId;
    protected Context context;
    protected HardwareInputActivity activity;

    /**
     * Package-private so the BluetoothChatService constructor can set it; until that service
     * exists it is null and sendData quietly does nothing.
     */
    BluetoothChatService chatService;

    public BluetoothCallback(String personId, Context context, HardwareInputActivity activity) {
        this.personId = personId;
        this.context = context;
        this.activity = activity;
    }

    protected abstract void onDataReceived(byte[] buffer, int length);

    protected abstract void onDataSent(byte[] buffer, int length);

    /**
     * 连接状态消息：what为MESSAGE_STATE_CHANGE时arg1为新状态，MESSAGE_TOAST时obj为提示
     */
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case BluetoothChatService.MESSAGE_STATE_CHANGE:
                Log.i(TAG, "state: " + msg.arg1);
                // Only the connected state is announced; msg.obj then holds the device name that
                // setState passed in, and it is null for every other state.
                if (msg.arg1 == BluetoothChatService.STATE_CONNECTED) {
                    Toast.makeText(context, "已连接到" + msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
            case BluetoothChatService.MESSAGE_TOAST:
                Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * 通过蓝牙连接发给设备
     */
    protected void sendData(byte[] data) {
        if (chatService != null) {
            chatService.write(data);
        }
    }

    /**
     * 一条读数只保存一次：有硬件输入界面时交给界面显示（msg 10），由界面的保存按钮写入数据库并上传；
     * 血压、血糖处理器随后再发一次同样的读数，界面会以它们替换列表，不会重复。
     * 没有界面时（快速界面）直接写入数据库并上传。
     */
    protected void saveRecord(HealthInputData data) {
        if (activity != null) {
            List<HealthInputData> datas = new ArrayList<>();
            datas.add(data);
            Message msg = new Message();
            msg.what = 10;
            msg.obj = datas;
            activity.handler.sendMessage(msg);
        } else {
            // If the insert fails, the method returns before the upload task is created, so
            // nothing is sent for a reading that was not stored.
            try {
                DatabaseHelperHolder.getInstance().getHelper(context).getInputDataDao().create(data);
            } catch (SQLException e) {
                Log.e(TAG, "save record failed", e);
                return;
            }
            // The upload runs on the shared timed pool rather than on the calling thread.
            InputDataUploadTask task = new InputDataUploadTask(context, personId, new SyncCallbackImpl());
            TimedThreadPool.getInstance().execute(task);
        }
    }
}
