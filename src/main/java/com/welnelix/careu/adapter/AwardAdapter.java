/*
 * Feeds a list widget with award rows built from the award_item layout. Each row is a map whose
 * "time" and "award" values are shown through toString() in two TextViews. A recycled row view
 * keeps its Holder as the view tag, so findViewById runs only when a row is first inflated.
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

public class AwardAdapter extends BaseAdapter {
	/**
	 * Each map must hold non-null values under both "time" and "award", because getView calls
	 * toString() on them. The list is held by reference, so getCount always reads its current
	 * size.
	 */
	private ArrayList<HashMap<String, Object>> awardList = null;
	private LayoutInflater musicInflater = null;
	private Holder holder = null;
	private int selection = -1;

	public AwardAdapter(Context context, ArrayList<HashMap<String, Object>> awardList) {
		this.awardList = awardList;
		musicInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return awardList.size();
	}

	public Object getItem(int pos) {
		return pos;
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = musicInflater.inflate(R.layout.award_item, null);
			holder = new Holder();
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.award = (TextView) view.findViewById(R.id.award);
			view.setTag(holder);
		} else {
			// Reusing the tag lets a recycled row skip its view lookups. The Holder was stored
			// when the view was first inflated.
			holder = (Holder) view.getTag();
		}

		// When the list is empty the holder is returned untouched. A non-empty list fills both
		// fields from the entry at pos.
		if (awardList.size() > 0) {
			holder.time.setText(awardList.get(pos).get("time").toString());
			holder.award.setText(awardList.get(pos).get("award").toString());
		}
		return view;
	}

	private class Holder {
		TextView time = null;
		TextView award = null;
	}
}
