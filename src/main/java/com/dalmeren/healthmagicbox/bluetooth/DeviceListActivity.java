/*
 * Chooser screen that lists only devices that are already bonded, without running a discovery. It
 * returns the picked device's address and name as result extras under EXTRA_DEVICE_ADDRESS and
 * EXTRA_DEVICE_NAME.
 */
package com.dalmeren.healthmagicbox.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dalmeren.healthmagicbox.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 列出已配对的蓝牙设备，选中后返回设备的地址和名称
 */
public class DeviceListActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";

    /**
     * Kept in the same order as the adapter rows, so a clicked position indexes the matching
     * device.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        setTitle("选择设备");

        // 未选择就返回时为取消
        setResult(Activity.RESULT_CANCELED);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        Set<BluetoothDevice> bonded = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        // With no bonded devices, the list stays empty and the none_paired view is shown in its
        // place.
        if (bonded != null) {
            for (BluetoothDevice device : bonded) {
                devices.add(device);
                // Each row shows the name and address on two lines; a null name appears as the
                // text "null".
                adapter.add(device.getName() + "\n" + device.getAddress());
            }
        }

        ListView pairedList = (ListView) findViewById(R.id.paired_devices);
        pairedList.setEmptyView(findViewById(R.id.none_paired));
        pairedList.setAdapter(adapter);
        pairedList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = devices.get(position);
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
        intent.putExtra(EXTRA_DEVICE_NAME, device.getName());
        // RESULT_OK replaces the RESULT_CANCELED set in onCreate.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
