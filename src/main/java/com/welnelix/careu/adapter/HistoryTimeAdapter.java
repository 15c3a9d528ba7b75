/*
 * Backs a list of past sessions, drawing each HistorySub as a scenario title above its
 * start-to-end time range. One row at a time, the one at curPosition, is drawn as selected: it
 * gets the selected background, shows the indicator images, starts their frame and rotation
 * animations and enlarges its text to 16sp white. Every other row hides those images and uses 14sp
 * text in the common color. The list comes from the constructor or bindData, and setSelection
 * moves the highlight and asks the list to redraw.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.HistorySub;
import com.welnelix.careu.utils.Utils;

import java.util.List;

public class HistoryTimeAdapter extends BaseAdapter {
	/**
	 * Starts at 0, so the first row is drawn selected until setSelection is called.
	 */
	private int curPosition = 0;
	/**
	 * Reassigned on each getView call to the holder of the row being bound; it carries nothing
	 * between calls.
	 */
	private ViewHolder holder;
	private Context mContext;
	private List<HistorySub> mList;

	public HistoryTimeAdapter(Context cxt) {
		this.mContext = cxt;
	}

	public HistoryTimeAdapter(Context cxt, List<HistorySub> lst) {
		this.mContext = cxt;
		this.mList = lst;
	}

	/**
	 * Only swaps the list reference; nothing redraws until the adapter is notified, for example
	 * through setSelection.
	 */
	public void bindData(List<HistorySub> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list, as left by the one-argument constructor, shows as zero rows.
		return (this.mList == null) ? 0 : this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item_sub, null);

			this.holder.ll_bg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
			this.holder.iv_circle = (ImageView) convertView.findViewById(R.id.iv_circle);
			this.holder.iv_circle_anim = (ImageView) convertView.findViewById(R.id.iv_circle_anim);
			this.holder.iv_arc_anim = (ImageView) convertView.findViewById(R.id.iv_arc_anim);
			this.holder.iv_clockwise = (ImageView) convertView.findViewById(R.id.iv_clockwise);
			this.holder.iv_anticlockwise = (ImageView) convertView.findViewById(R.id.iv_anticlockwise);
			this.holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			this.holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			this.holder.iv_line_sel = (ImageView) convertView.findViewById(R.id.iv_line_sel);
			// The holder rides on the view as its tag, so a recycled row reuses its looked-up
			// children instead of searching again.
			convertView.setTag(this.holder);
		} else {
			this.holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set every styled property because a recycled view may come from a row
		// drawn in the other state, and it would otherwise keep that row's highlight, animations
		// or text size.
		if (this.curPosition == position) {
			this.holder.ll_bg.setBackgroundResource(R.mipmap.h_sel_bg);
			this.holder.iv_circle.setVisibility(View.VISIBLE);
			this.holder.iv_circle_anim.setVisibility(View.VISIBLE);
			this.holder.iv_arc_anim.setVisibility(View.VISIBLE);
			this.holder.iv_clockwise.setVisibility(View.VISIBLE);
			this.holder.iv_anticlockwise.setVisibility(View.VISIBLE);
			this.holder.iv_line_sel.setVisibility(View.VISIBLE);
			((AnimationDrawable) this.holder.iv_circle_anim.getBackground()).start();
			((AnimationDrawable) this.holder.iv_arc_anim.getBackground()).start();
			this.holder.iv_clockwise
					.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.history_clockwise));
			this.holder.iv_anticlockwise
					.startAnimation(AnimationUtils.loadAnimation(this.mContext, R.anim.history_anti_clockwise));
			((AnimationDrawable) this.holder.iv_line_sel.getBackground()).start();
			this.holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			this.holder.tv_time.setTextColor(0xffffffff);
			this.holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			this.holder.tv_title.setTextColor(0xffffffff);
		} else {
			this.holder.ll_bg.setBackground(null);
			this.holder.iv_circle.setVisibility(View.INVISIBLE);
			this.holder.iv_circle_anim.setVisibility(View.INVISIBLE);
			this.holder.iv_arc_anim.setVisibility(View.INVISIBLE);
			this.holder.iv_clockwise.setVisibility(View.INVISIBLE);
			this.holder.iv_anticlockwise.setVisibility(View.INVISIBLE);
			this.holder.iv_line_sel.setVisibility(View.INVISIBLE);
			this.holder.iv_circle_anim.clearAnimation();
			this.holder.iv_arc_anim.clearAnimation();
			this.holder.iv_clockwise.clearAnimation();
			this.holder.iv_anticlockwise.clearAnimation();
			this.holder.iv_line_sel.clearAnimation();
			this.holder.tv_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
			this.holder.tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			this.holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
		}

		// Starts with the relax title, so a scenario type matching none of the four cases below is
		// shown as relax.
		String title = mContext.getResources().getString(R.string.relax);
		switch (mList.get(position).getScenarioType()) {
		case "RELAX":
			title = mContext.getResources().getString(R.string.relax);
			break;
		case "MEDITATION":
			title = mContext.getResources().getString(R.string.thinking);
			break;
		case "HIHI":
			title = mContext.getResources().getString(R.string.hihi);
			break;
		case "WORKANDSTUDY":
			title = mContext.getResources().getString(R.string.attention);
			break;
		}
		this.holder.tv_title.setText(title);
		// Shows the two formatted times joined by an em dash with a space on each side, as in
		// "start — end".
		this.holder.tv_time.setText(
				Utils.formatDate(mList.get(position).getStartTime()) + " " + "\u2014" + " " + Utils.formatDate(mList.get(position).getEndTime()));
		
		return convertView;
	}

	/**
	 * Any int is accepted; a position with no row leaves every visible row unselected, and
	 * notifyDataSetChanged rebinds the rows so both the old and the new selection repaint.
	 */
	public void setSelection(int position) {
		this.curPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Holds one row's child views, looked up once when the row is inflated.
	 */
	private static class ViewHolder {
		LinearLayout ll_bg;
		ImageView iv_circle_anim;
		ImageView iv_circle;
		ImageView iv_arc_anim;
		ImageView iv_clockwise;
		ImageView iv_anticlockwise;
		TextView tv_title;
		TextView tv_time;
		ImageView iv_line_sel;
	}
}
