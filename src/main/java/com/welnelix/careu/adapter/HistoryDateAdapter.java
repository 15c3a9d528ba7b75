/*
 * Shows a date list for the history screen and highlights the row at curPosition with a larger
 * white label and the selected line image. mlist can be set in the constructor or through
 * bindData, and getCount is 0 until one of them supplies a list. setSelection moves the highlight
 * and redraws the list, and the last row hides its connecting point.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.HistoryHead;

import java.util.List;

public class HistoryDateAdapter extends BaseAdapter {
    private Context mContext;
    private List<HistoryHead> mlist;
    private ViewHolder holder;
    private int curPosition=0;


    public HistoryDateAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public HistoryDateAdapter(Context mContext, List<HistoryHead> mlist) {
        this.mContext = mContext;
        this.mlist = mlist;
    }

    /**
     * Only replaces the list, so the caller must call notifyDataSetChanged for the rows to show
     * the new data.
     */
    public void bindData(List<HistoryHead> mlist) {
        this.mlist = mlist;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item_main, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.iv_line_sel = (ImageView) convertView.findViewById(R.id.iv_line_sel);
            holder.iv_point = (ImageView) convertView.findViewById(R.id.iv_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_date.setText(mlist.get(position).getCreateDate());


        // Both branches set text size, colour and line image so that recycled rows do not keep
        // another row's highlight. The selected text is 16sp, and all other rows use 14sp.
        if (curPosition==position){
            holder.tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.tv_date.setTextColor(Color.WHITE);
            holder.iv_line_sel.setBackgroundResource(R.mipmap.h_line_sel);
        }else {
            holder.tv_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.common_text_color));
            holder.iv_line_sel.setBackgroundResource(R.mipmap.h_line);
        }
        // The point is hidden only on the final row; in a list of 5, that is position 4.
        if (position==getCount()-1){
            holder.iv_point.setVisibility(View.GONE);
        }else {
            holder.iv_point.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_date;
        ImageView iv_line_sel,iv_point;
    }

    /**
     * Any int is accepted, and a position outside the list leaves no row highlighted.
     */
    public void setSelection(int position) {
        curPosition = position;
        notifyDataSetChanged();
    }

}
