/*
 * Lists places as a title line above a detail line, reading both from the maps in the list given
 * to the constructor. Each row takes the map at its position and shows the text of the values
 * stored under the keys locationTitle and locationDetail.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelix.careu.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, Object>> locationList = null;
	private LayoutInflater locationInflater = null;
	private Holder holder;

	public LocationAdapter(Context context, ArrayList<HashMap<String, Object>> locationList) {
		this.locationList = locationList;
		locationInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must be non-null, as its size is read directly.
		return locationList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = locationInflater.inflate(R.layout.share_location_item, null);
			holder = new Holder();
			holder.locationTitle = (TextView) convertView.findViewById(R.id.location_title);
			holder.locationDetail = (TextView) convertView.findViewById(R.id.location_detail);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (locationList.size() > 0) {
			// Each map needs non-null values under both keys, since toString is called on them.
			holder.locationTitle.setText(locationList.get(position).get("locationTitle").toString());
			holder.locationDetail.setText(locationList.get(position).get("locationDetail").toString());
		}

		return convertView;
	}

	private class Holder {
		TextView locationTitle = null;
		TextView locationDetail = null;
	}

}
