/*
 * Shows a picker of Bluetooth devices. Bonded devices are listed at once, and the scan button
 * starts discovery, whose broadcasts add unbonded devices to a second list. Both lists share one
 * click listener, which cuts the address off the tapped row, returns it as the OK result and
 * finishes. onDestroy unregisters the receiver that onCreate registered and stops any scan still
 * running.
 */
package kr.nordedor.android.omok.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import kr.nordedor.android.omok.R;

/**
 * Lists the paired devices and, after a scan, the devices found nearby. The picked device's
 * address is returned under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	// A row holds the name, a line break and the 17-character address.
	private static final int ADDRESS_LENGTH = 17;

	private BluetoothAdapter mBtAdapter = null;
	private ArrayAdapter<String> mNewDevicesArrayAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		// Backing out returns RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);

		final Button scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doDiscovery();
				// Hiding the button leaves one scan per visit to this screen.
				v.setVisibility(View.GONE);
			}
		});

		ArrayAdapter<String> pairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

		ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
		pairedListView.setAdapter(pairedDevicesArrayAdapter);
		pairedListView.setOnItemClickListener(mDeviceClickListener);
		ListView newDevicesListView = (ListView) findViewById(R.id.new_devices);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// Registered before any scan can start, so no found-device broadcast is missed.
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter.getBondedDevices().size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
				// Each row is the name, a newline and the address, e.g. "Peer", newline,
				// "00:11:22:33:44:55": the shape the click listener cuts the address from.
				pairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
			}
		} else {
			// This placeholder row has no newline, which is how the click listener tells it apart
			// from a device.
			pairedDevicesArrayAdapter.add(getText(R.string.none_paired).toString());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}
		unregisterReceiver(mReceiver);
	}

	private void doDiscovery() {
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// Cancelling first makes a second call start a fresh scan.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		mBtAdapter.startDiscovery();
	}

	private final AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String info = ((TextView) view).getText().toString();
			// The "none" rows hold no address.
			if (info.indexOf('\n') < 0) {
				return;
			}
			// Stopped before finishing because a running scan would slow the connection the caller
			// is about to make.
			mBtAdapter.cancelDiscovery();
			Intent intent = new Intent();
			// Taking the last 17 characters keeps the address even when the name holds a newline
			// or is null, which concatenation prints as "null".
			intent.putExtra(EXTRA_DEVICE_ADDRESS, info.substring(info.length() - ADDRESS_LENGTH));
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// Bonded devices are already in the paired list, so only unbonded ones are added;
				// nothing here checks whether a row is already present.
				if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
					mNewDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				setTitle(R.string.select_device);
				// The "none found" row is added only when the scan found nothing, so it never sits
				// among device rows.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					mNewDevicesArrayAdapter.add(getText(R.string.none_found).toString());
				}
			}
		}
	};
}
