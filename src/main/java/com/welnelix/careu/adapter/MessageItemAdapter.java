/*
 * Backs a list view with one message row per item, reusing recycled rows and their looked-up child
 * views, while the subclass's bind fills each row on every getView.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the message item layout (avatar, name, time, content, status), one a list item; a subclass fills them.
 */
public abstract class MessageItemAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    protected MessageItemAdapter(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount is 0 rather than failing.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params but leaves
            // attaching the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_fragment_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.imageView_head = (ImageView) convertView.findViewById(R.id.imageView_head);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            holder.textView_status = (TextView) convertView.findViewById(R.id.textView_status);
            // The holder rides on the row's tag, so the five lookups happen only when a row is
            // first inflated.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row keeps the previous item's values, so bind must set every view it relies
        // on.
        bind(holder, list.get(position));
        return convertView;
    }

    /** Fills one row with its item. */
    protected abstract void bind(ViewHolder holder, T item);

    protected static class ViewHolder {
        ImageView imageView_head;
        TextView textView_name;
        TextView textView_time;
        TextView textView_content;
        TextView textView_status;
    }
}
