package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.CommmentList;

import java.util.ArrayList;

/**
 * Comment messages on the user's posts: who wrote it, what, when, and its status.
 */
public class CommentFragmentAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CommmentList> list;

    public CommentFragmentAdapter(Context context, ArrayList<CommmentList> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<CommmentList>() : list;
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
            holder.textView_status = (TextView) convertView.findViewById(R.id.textView_status);
            convertView.findViewById(R.id.imageView_head).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommmentList comment = list.get(position);
        holder.textView_name.setText(comment.getCommentUserName());
        holder.textView_content.setText(comment.getCommentContent());
        holder.textView_time.setText(comment.getCommentTime());
        holder.textView_status.setText(comment.getCommentStatus());
        return convertView;
    }

    private class ViewHolder {
        TextView textView_name;
        TextView textView_time;
        TextView textView_content;
        TextView textView_status;
    }
}
