package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.Notification;
import com.welnelix.careu.utils.Utils;

import java.util.ArrayList;

/**
 * System notifications: title, content and the time they were sent.
 */
public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Notification> list;

    public NotificationAdapter(Context context) {
        this(context, new ArrayList<Notification>());
    }

    public NotificationAdapter(Context context, ArrayList<Notification> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<Notification>() : list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_fragment_adapter_item, parent, false);
            holder = new ViewHolder();
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            holder.textView_time = (TextView) convertView.findViewById(R.id.textView_time);
            holder.textView_content = (TextView) convertView.findViewById(R.id.textView_content);
            convertView.findViewById(R.id.imageView_head).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Notification notification = list.get(position);
        holder.textView_name.setText(notification.getTitle());
        holder.textView_content.setText(notification.getContent());
        holder.textView_time.setText(Utils.DateToLong(Utils.long2Date(notification.getSendTime())));
        return convertView;
    }

    private class ViewHolder {
        TextView textView_name;
        TextView textView_time;
        TextView textView_content;
    }
}
