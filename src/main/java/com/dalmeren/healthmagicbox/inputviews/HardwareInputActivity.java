/*
 * Takes readings from a Bluetooth device and lists input history. With a person id, onCreate gets
 * the default adapter (finishing if there is none), binds the views and history adapter, and
 * creates the HardwareInputHandler. onStart requests enabling under request code 2.
 * onActivityResult with code 1 takes the picked device, pairs it, builds a connection through
 * BluetoothConnectionFactory, rebuilds the chat service and connects. onResume starts an idle
 * service and onDestroy stops it.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.bluetooth.BluetoothCallback;
import com.dalmeren.healthmagicbox.bluetooth.BluetoothChatService;
import com.dalmeren.healthmagicbox.bluetooth.BluetoothConnectionFactory;
import com.dalmeren.healthmagicbox.bluetooth.BluetoothPinUtil;
import com.dalmeren.healthmagicbox.bluetooth.DeviceListActivity;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.widget.zhuanpanView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HardwareInputActivity extends BaseActivity {

	private BluetoothAdapter bluetoothAdapter = null;

	private BluetoothChatService chatService = null;

	static final String logTag = HardwareInputActivity.class
			.getSimpleName();

	zhuanpanView turntableView;
	private Button actionButton;

	ListView historyList;
	private ArrayAdapter historyAdapter;

	/**
	 * Holds the last non-null list passed to showRecords; a null call empties the view but leaves
	 * this unchanged.
	 */
	List<HealthInputData> records = null;
	private BluetoothCallback connection = null;

	/**
	 * Each line is valueTime as epoch milliseconds formatted "MM-dd HH:mm", a space, then the
	 * format string mapped to the value type in ConstantData.IdToNameMapping, filled with the
	 * value data.
	 */
	void showRecords(List records) {
		historyAdapter.clear();
		if (records != null) {
			this.records = records;
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
			Iterator iterator = records.iterator();
			while (iterator.hasNext()) {
				HealthInputData inputData = (HealthInputData) iterator
						.next();

				String date = dateFormat.format(new Date(Long.valueOf(inputData
						.getValueTime())));
				String desc = String.format(
						(String) ConstantData.IdToNameMapping
								.get(inputData.getValueType()),
						inputData.getValueData());

				historyAdapter.add(date + " " + desc);
			}
		}
	}

	/**
	 * Assigned only in onCreate after a person id loads, so it stays null otherwise.
	 */
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blueteeth_test);

		setupCloseButtons(this);

		if (loadPersonId()) {
			// The adapter is assigned only on this path, which is why onStart checks it for null.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			// If the adapter is null, then Bluetooth is not supported
			if (bluetoothAdapter == null) {
				Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG)
						.show();
				finish();
				return;
			}

			turntableView = (zhuanpanView) findViewById(R.id.zhuanpanView);

			actionButton = (Button) findViewById(R.id.blueteeth_save_button);
			actionButton.setOnClickListener(new HardwareSaveClickListener(this));
			
			historyList = (ListView) findViewById(R.id.zhuanpanHistory);
			historyAdapter = new ArrayAdapter(HardwareInputActivity.this,
					R.layout.inputdata_history_item,
					R.id.inputdataHistory, new ArrayList());
			// Must follow creation of historyAdapter, because showRecords clears it first; with
			// null it just leaves the list empty.
			showRecords(null);

			// Each add in showRecords then refreshes the ListView immediately.
			historyAdapter.setNotifyOnChange(true);
			historyList.setAdapter(historyAdapter);

			Button connectButton = (Button) findViewById(R.id.blueteeth_connect);
			connectButton.setOnClickListener(new HardwareDeviceClickListener(this));

			handler = new HardwareInputHandler(this);

		}
	}

	/**
	 * Must run after this.connection is set, because the chat service is built with it. A
	 * service built for an earlier pick is stopped first.
	 */
	private void setupChat() {
		Log.d(logTag, "setupChat()");
		if (chatService != null)
			chatService.stop();
		chatService = new BluetoothChatService(this, this.connection, "HardwareInputActivity");
	}

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(this);
	}

	/**
	 * Request code 1 carries a device picked from DeviceListActivity; code 2 answers the enable
	 * request made in onStart.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(logTag, "onActivityResult " + resultCode);
		switch (requestCode) {
		case 1:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Get the device MAC address
				String address = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				String deviceName = data.getExtras().getString(
						DeviceListActivity.EXTRA_DEVICE_NAME);
				// Get the BLuetoothDevice object
				BluetoothDevice device = bluetoothAdapter
						.getRemoteDevice(address);

				// 检查蓝牙状态
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					// An unbonded device gets the PIN, then a bond request; a bonded one gets a
					// bond request, the PIN and another request. Exceptions are only logged, and
					// the connection below is attempted either way.
					try {
						Log.d("mylog", "NOT BOND_BONDED");
						BluetoothPinUtil.setPin(device.getClass(), device,
								"0000");// 手机和蓝牙采集器配对
						BluetoothPinUtil.createBond(device.getClass(),
								device);
					} catch (Exception e) {
						Log.d("mylog", "setPiN failed!");
						e.printStackTrace();
					}
				} else {
					Log.d("mylog", "HAS BOND_BONDED");
					try {
						BluetoothPinUtil.createBond(device.getClass(),
								device);
						BluetoothPinUtil.setPin(device.getClass(), device,
								"0000");
						BluetoothPinUtil.createBond(device.getClass(),
								device);
					} catch (Exception e) {
						Log.d("mylog", "setPiN failed!");
						e.printStackTrace();
					}
				}

				// create connection
				this.connection = BluetoothConnectionFactory.getInstance(this)
						.createConnection(deviceName, address, this.personId, this);

				// The connection just built replaces any previous one, so each pick rebinds the
				// chat service to the new device.
				this.setupChat();

				// Attempt to connect to the device
				chatService.connect(device);

			}
			break;
		// Any result other than RESULT_OK finishes the activity; an accepted request needs no
		// further step here.
		case 2:
			// When the request to enable Bluetooth returns
			if (resultCode != Activity.RESULT_OK) {
				// User did not enable Bluetooth or an error occurred
				Log.d(logTag, "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public synchronized void onResume() {
		super.onResume();
		Log.e(logTag, "+ ON RESUME +");
		// chatService exists only after a device pick, so nothing starts before that; afterwards
		// it is started only from STATE_NONE.
		if ((chatService != null)
				&& (chatService.getState() == BluetoothChatService.STATE_NONE)) {
			// Start the Bluetooth chat services
			chatService.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no device was ever picked.
		if (chatService != null) {
			chatService.stop();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e(logTag, "++ ON START ++");

		// If BT is not on, request that it be enabled. Without a person id there is no adapter.
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, 2);
		}
	}
}
