/*
 * Shows each notification as a message row with its title, content and send time; notifications
 * have no avatar.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.View;

import com.welnelix.careu.entity.Notification;
import com.welnelix.careu.utils.Utils;

import java.util.ArrayList;

/**
 * System notifications: title, content and the time they were sent.
 */
public class NotificationAdapter extends MessageItemAdapter<Notification> {

    public NotificationAdapter(Context context) {
        this(context, new ArrayList<Notification>());
    }

    public NotificationAdapter(Context context, ArrayList<Notification> list) {
        super(context, list);
    }

    @Override
    protected void bind(ViewHolder holder, Notification notification) {
        // Set on every bind rather than once, since row views are recycled and must look the same
        // for every notification.
        holder.imageView_head.setVisibility(View.GONE);
        holder.textView_name.setText(notification.getTitle());
        holder.textView_content.setText(notification.getContent());
        holder.textView_time.setText(Utils.DateToLong(Utils.long2Date(notification.getSendTime())));
    }
}
