/*
 * Lists Bluetooth devices from a caller-supplied list, showing each device's name and its address
 * in the bluetooth_item layout. Row views are recycled with a ViewHolder stored as the tag. The
 * list is held by reference, so rows reflect the caller's list each time views are requested.
 */
package com.welnelix.careu.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelix.careu.R;

import java.util.ArrayList;

public class BluetoothListAdapter extends BaseAdapter {

	/**
	 * Not copied. getCount and getView read the caller's list directly, so its size must not
	 * change between a count and the following binds without a notify.
	 */
	private ArrayList<BluetoothDevice> mLeDevices;
	private ViewHolder holder;
	private Context context;
	
	public BluetoothListAdapter(Context context,ArrayList<BluetoothDevice> list) {
		mLeDevices = list;
		this.context=context;
	}

	@Override
	public int getCount() {
		return mLeDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.bluetooth_item, null);
			holder.bluetoothName = (TextView) view.findViewById(R.id.bluetooth_name);
			holder.bluetoothAdd = (TextView) view.findViewById(R.id.bluetooth_add);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// With an empty list nothing is bound and the view is returned as it was inflated or
		// recycled.
		if(mLeDevices.size()>0)        {
			BluetoothDevice device = mLeDevices.get(position);
			final String deviceName = device.getName();
			final String deviceAdd=device.getAddress();
			// Example: a device whose getName() returns null or "" shows "UnKnown Device", while a
			// named device shows its name.
			if (deviceName != null && deviceName.length() > 0)
				holder.bluetoothName.setText(deviceName);
			else
				holder.bluetoothName.setText("UnKnown Device");
			if(deviceAdd!=null&&deviceAdd.length()>0)
				holder.bluetoothAdd.setText(deviceAdd);
		}
		return view;
	}

	private static class ViewHolder {
		TextView bluetoothName;
		TextView bluetoothAdd;
	}
}
