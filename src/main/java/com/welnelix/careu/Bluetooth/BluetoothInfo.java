/*
 * Process-wide holder for the scanned device list, the selected device and a connected flag.
 * Creating the singleton registers a receiver for the "bluetooth_state" action on the object from
 * CareU.getInstance(), and that receiver copies the broadcast's boolean extra into the flag.
 * onDestroy unregisters it. The device list and the flag are static, so every reader sees the same
 * values.
 */
package com.welnelix.careu.Bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.welnelix.careu.CareU;

import java.util.ArrayList;

public class BluetoothInfo {

	private static final String TAG = BluetoothInfo.class.getSimpleName();
	private static BluetoothInfo instance = null;
	/**
	 * Static, yet it is replaced through the instance setter, so setDevices changes the list for
	 * every reader.
	 */
	private static ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	private static boolean isConnected = false;
	private BluetoothDevice device = null;

	private BluetoothInfo() {
		if (bluetoothConnectedReceiver == null) {
			bluetoothConnectedReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A broadcast without the extra reads as false, which clears the flag.
					boolean state = intent.getBooleanExtra("bluetooth_is_connected", false);
					Log.e(TAG, "收到了蓝牙连接的广播:"+state);
					setIsConnected(state);
				}
  			};
		}
		IntentFilter filter = new IntentFilter("bluetooth_state");
		CareU.getInstance().registerReceiver(bluetoothConnectedReceiver, filter);
	}

	/**
	 * Created lazily on first call, and that first call also registers the broadcast receiver.
	 */
	public static BluetoothInfo getInstance() {
		if (instance == null) {
			synchronized (BluetoothInfo.class) {
				if (instance == null)
					instance = new BluetoothInfo();
			}
		}

		return instance;

	}

	public void setDevices(ArrayList<BluetoothDevice> mLeDevices) {
		this.mLeDevices = mLeDevices;
	}

	public ArrayList<BluetoothDevice> getDevices() {
		return this.mLeDevices;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return this.device;
	}

	public boolean isConnected() {
		return this.isConnected;
	}

	public void setIsConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}

	private BroadcastReceiver  bluetoothConnectedReceiver;

	/**
	 * Setting the field to null makes a second call do nothing. The cached instance stays in
	 * place, so getInstance afterwards returns an object whose flag no longer follows broadcasts.
	 */
	public void onDestroy() {
		if (bluetoothConnectedReceiver != null) {
			try {
				CareU.getInstance().unregisterReceiver(bluetoothConnectedReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			bluetoothConnectedReceiver = null;
		}
	}
}
