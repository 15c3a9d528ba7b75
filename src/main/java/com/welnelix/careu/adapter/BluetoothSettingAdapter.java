/*
 * Shows discovered Bluetooth devices in the bluetooth_search_item layout, one TextView per row
 * holding the device name or, when the name is null or empty, its address. setData swaps in a new
 * list and refreshes the view. Both the constructor and setData turn a null list into an empty
 * one, so getCount never reads null.
 */
package com.welnelix.careu.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelix.careu.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSettingAdapter extends BaseAdapter {

	private static final String TAG ="CareUBluetooth";
	private Context context;
	private List<BluetoothDevice> list;
	public BluetoothSettingAdapter(Context context,List<BluetoothDevice> list) {
		this.context=context;
		this.list = list==null?new ArrayList<BluetoothDevice>():list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public void setData(List<BluetoothDevice> list){
		// The new list is held by reference, and notifyDataSetChanged makes the list widget ask
		// for every row again.
		this.list=list==null?new ArrayList<BluetoothDevice>():list;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			// Inflated against the parent without attaching it, so the row root takes its layout
			// params from the parent and the list widget adds it itself.
			convertView=LayoutInflater.from(context).inflate(R.layout.bluetooth_search_item, parent,false);
			
		}
		// Looked up on every call because no holder is kept in the tag.
		TextView textView_device = (TextView) convertView.findViewById(R.id.textView_device);
		String device_name="";
		try {
			// A null entry gives "", so the address lookup below calls getAddress on that null
			// entry. The catch logs the list size and the message, and the row shows "".
			device_name=list.get(position)!=null?list.get(position).getName():"";
			// 没有名称时显示地址
			if(device_name==null|| "".equals(device_name)){
				device_name=list.get(position).getAddress();
			}
		} catch (Exception e) {
			Log.e(TAG,"list.size="+list.size()+"   e.message:"+e.getMessage());
		}
	
		// The text is set on every bind, so a recycled row always replaces the previous device's
		// text.
		textView_device.setText(device_name);
		
		return convertView;
	}

}
