/*
 * Lets the user pick a Bluetooth device from two lists: bonded devices, filled once in onCreate,
 * and devices seen by discovery after the scan button is tapped, filled by a broadcast receiver. A
 * tap on a real row in either list stops discovery and finishes with RESULT_OK and that row's
 * text. The receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package cn.garvemex.uniplugin_qr38xprinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Lists paired and found printers; returns the tapped row, "name\naddress". */
public class DeviceSelectActivity extends Activity {
    /**
     * The value stored under this key is the whole row text, name and address joined by a newline.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private ArrayAdapter<String> newDevices;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only ACTION_FOUND and ACTION_DISCOVERY_FINISHED, so the else branch
            // runs when a scan ends.
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices already appear in the paired list, so they are not repeated here.
                if (!adapter.getBondedDevices().contains(device))
                    newDevices.add(device.getName() + "\n" + device.getAddress());
            } else {
                setTitle(R.string.select_device);
                // The placeholder has no newline, so the tap handler set up in list ignores it.
                if (newDevices.isEmpty()) newDevices.add(getString(R.string.none_found));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);
        setTitle(R.string.select_device);
        ArrayAdapter<String> pairedDevices = list(R.id.paired_devices);
        for (BluetoothDevice device : adapter.getBondedDevices())
            pairedDevices.add(device.getName() + "\n" + device.getAddress());
        if (pairedDevices.isEmpty()) pairedDevices.add(getString(R.string.none_paired));
        // Assigned before registerReceiver below, because the receiver adds rows to it.
        newDevices = list(R.id.new_devices);

        findViewById(R.id.button_scan).setOnClickListener(v -> {
            setTitle(R.string.scanning);
            findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
            // Cancelling first lets a repeated tap restart discovery.
            adapter.cancelDiscovery();
            adapter.startDiscovery();
        });
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(receiver, filter);
    }

    private ArrayAdapter<String> list(int id) {
        ArrayAdapter<String> rows = new ArrayAdapter<>(this, R.layout.device_name);
        ListView view = findViewById(id);
        view.setAdapter(rows);
        view.setOnItemClickListener((parent, row, position, rowId) -> {
            String device = rows.getItem(position);
            if (!device.contains("\n")) return;
            adapter.cancelDiscovery();
            // A row reading QR381, a newline and 66:77:88:99:AA:BB is returned unchanged.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, device));
            finish();
        });
        return rows;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan still running, then drops the receiver registered in onCreate.
        adapter.cancelDiscovery();
        unregisterReceiver(receiver);
    }
}
