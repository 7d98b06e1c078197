/*
 * Keeps one RFCOMM serial link to a measuring device, either as server (AcceptThread waits for the
 * device) or as client (ConnectThread dials it). Once a socket exists, it goes to ConnectedThread,
 * which reads in a loop and passes the bytes to the callback. The thread fields and state are
 * changed under the service's monitor, and each transition goes through setState, which posts
 * MESSAGE_STATE_CHANGE to the main looper. A failed connect or a lost link posts a toast and calls
 * start(), so the service goes back to listening instead of stopping.
 */
package com.dalmeren.healthmagicbox.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 与蓝牙测量设备的RFCOMM（串口）连接：一个线程监听设备的连接，一个线程连接设备，
 * 连接后一个线程读数据交给callback.onDataReceived；写出用write。
 * 状态变化以消息（arg1为状态）在主线程里交给callback.handleMessage。
 */
public class BluetoothChatService {
    private static final String TAG = BluetoothChatService.class.getSimpleName();

    // 串口服务（SPP）的UUID
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 2;

    /**
     * Connection states carried in arg1 of MESSAGE_STATE_CHANGE: normally NONE, LISTEN,
     * CONNECTING, CONNECTED, and back to LISTEN after a failure or loss.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final BluetoothAdapter adapter;
    private final BluetoothCallback callback;
    private final String name;
    private final Handler handler;

    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private int state;

    public BluetoothChatService(Context context, BluetoothCallback callback, String name) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
        this.callback = callback;
        this.name = name;
        // Messages are handled on the main looper, so callback.handleMessage can show toasts even
        // though the worker threads post them.
        this.handler = new Handler(context.getMainLooper(), new CallbackDispatcher(callback));
        this.state = STATE_NONE;
        // Registers the service on the callback so sendData reaches write; building a second
        // service for the same callback makes sendData use the newer one.
        callback.chatService = this;
    }

    private synchronized void setState(int state, String deviceName) {
        Log.d(TAG, name + " setState() " + this.state + " -> " + state);
        this.state = state;
        // deviceName is non-null only for STATE_CONNECTED; it becomes msg.obj, and arg2 is unused
        // (-1).
        handler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1, deviceName).sendToTarget();
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * 开始监听：取消正在进行的连接，等待设备连上来
     */
    public synchronized void start() {
        Log.d(TAG, name + " start");
        cancelConnect();
        cancelConnected();
        // An accept thread that is already waiting is kept, so calling start again after a failure
        // does not open a second server socket.
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        setState(STATE_LISTEN, null);
    }

    /**
     * 连接设备
     */
    public synchronized void connect(BluetoothDevice device) {
        Log.d(TAG, name + " connect to: " + device);
        // Only a pending connect is dropped; a running accept thread stays, so a device dialing in
        // can still win while this connect is under way.
        if (state == STATE_CONNECTING) {
            cancelConnect();
        }
        cancelConnected();
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(STATE_CONNECTING, null);
    }

    /**
     * 已连上：开始读数据
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        Log.d(TAG, name + " connected");
        cancelConnect();
        cancelConnected();
        // When called from AcceptThread, this closes that thread's own server socket; its loop
        // then sees STATE_CONNECTED and ends.
        cancelAccept();
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        setState(STATE_CONNECTED, device.getName());
    }

    /**
     * 停止：取消所有线程
     */
    public synchronized void stop() {
        Log.d(TAG, name + " stop");
        cancelConnect();
        cancelConnected();
        cancelAccept();
        setState(STATE_NONE, null);
    }

    /**
     * 写给已连接的设备；未连接时不写
     */
    public void write(byte[] out) {
        ConnectedThread thread;
        synchronized (this) {
            // Only the thread reference is read under the lock; the blocking write runs outside
            // it, so a slow device does not hold up state changes.
            if (state != STATE_CONNECTED) {
                return;
            }
            thread = connectedThread;
        }
        thread.write(out);
    }

    private void cancelConnect() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    private void cancelConnected() {
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private void cancelAccept() {
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
    }

    /**
     * Both failure paths restart listening instead of stopping, so the device can still connect in
     * afterwards.
     */
    private void connectionFailed() {
        handler.obtainMessage(MESSAGE_TOAST, "无法连接设备").sendToTarget();
        start();
    }

    private void connectionLost() {
        handler.obtainMessage(MESSAGE_TOAST, "设备连接已断开").sendToTarget();
        start();
    }

    /**
     * 在主线程里把消息交给callback
     */
    private static class CallbackDispatcher implements Handler.Callback {
        private final BluetoothCallback callback;

        CallbackDispatcher(BluetoothCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            callback.handleMessage(msg);
            return true;
        }
    }

    /**
     * 监听设备的连接，直到连上或被取消
     */
    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;

        AcceptThread() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = adapter.listenUsingRfcommWithServiceRecord(name, SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "listen() failed", e);
            }
            serverSocket = tmp;
        }

        public void run() {
            // If listening could not be set up, the thread ends at once while the service still
            // reports STATE_LISTEN.
            if (serverSocket == null) {
                return;
            }
            while (state != STATE_CONNECTED) {
                BluetoothSocket socket;
                try {
                    // Blocks until a device connects; cancel() closes the server socket, which
                    // makes accept throw and the loop exit.
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    Log.d(TAG, "accept() ended: " + e.getMessage());
                    break;
                }
                synchronized (BluetoothChatService.this) {
                    // A socket that arrives while the service is already connected or stopped is
                    // closed rather than replacing the current link.
                    if (state == STATE_LISTEN || state == STATE_CONNECTING) {
                        connected(socket, socket.getRemoteDevice());
                    } else {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            Log.e(TAG, "close() of unwanted socket failed", e);
                        }
                    }
                }
            }
        }

        void cancel() {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close() of server failed", e);
            }
            interrupt();
        }
    }

    /**
     * 作为客户端连接设备
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
        }

        public void run() {
            // 搜索设备会拖慢连接
            adapter.cancelDiscovery();
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect() failed", e);
                // Closes the half-open socket; if connect, start or stop has already replaced this
                // attempt, it returns without reporting a failure.
                cancel();
                synchronized (BluetoothChatService.this) {
                    if (connectThread != this) {
                        return;
                    }
                    connectThread = null;
                }
                connectionFailed();
                return;
            }
            synchronized (BluetoothChatService.this) {
                // A connect that succeeds after being cancelled or replaced drops its socket
                // instead of taking over the link.
                if (connectThread != this) {
                    cancel();
                    return;
                }
                // Cleared before connected(), so that its cancelConnect call does not close the
                // socket being handed over.
                connectThread = null;
                connected(socket, device);
            }
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    /**
     * 连接中：读数据交给callback，写数据给设备
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private final InputStream inStream;
        private final OutputStream outStream;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "sockets not created", e);
            }
            inStream = tmpIn;
            outStream = tmpOut;
        }

        public void run() {
            // One buffer is reused for every read, so the callback has to copy out the first
            // length bytes before returning; the next read overwrites them.
            byte[] buffer = new byte[1024];
            while (true) {
                int bytes;
                try {
                    bytes = inStream.read(buffer);
                } catch (IOException e) {
                    Log.e(TAG, "disconnected", e);
                    break;
                }
                // A negative count means the stream has ended, which is treated as a lost
                // connection, just like an IOException.
                if (bytes < 0) {
                    break;
                }
                callback.onDataReceived(buffer, bytes);
            }
            synchronized (BluetoothChatService.this) {
                // If stop or a new connection has already replaced this thread, the ending is
                // expected and no toast or restart follows.
                if (connectedThread != this) {
                    return;
                }
                connectedThread = null;
            }
            connectionLost();
        }

        void write(byte[] out) {
            try {
                outStream.write(out);
                outStream.flush();
                callback.onDataSent(out, out.length);
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        void cancel() {
            try {
                // Closing the socket unblocks the pending read in run, which then takes the
                // lost-connection path only if this thread is still current.
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }
}
