package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.PersonEntity;
import com.welnelix.careu.utils.ImageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocked users: avatar and nickname. The list is held by reference, so a caller that changes it
 * only needs notifyDataSetChanged.
 */
public class BlackListAdapter extends BaseAdapter {

    private Context context;
    private List<PersonEntity> list;

    public BlackListAdapter(Context context, List<PersonEntity> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<PersonEntity>() : list;
    }

    /**
     * Shows the given rows. The caller's own list may be passed back in.
     */
    public void refreshData(List<PersonEntity> list) {
        if (list != this.list) {
            this.list.clear();
            if (list != null) {
                this.list.addAll(list);
            }
        }
        notifyDataSetChanged();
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
            holder.imageView_head = (ImageView) convertView.findViewById(R.id.imageView_head);
            holder.textView_name = (TextView) convertView.findViewById(R.id.textView_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PersonEntity person = list.get(position);
        holder.textView_name.setText(person.getNickname());
        holder.imageView_head.setImageResource(R.mipmap.default_head);
        ImageCache.getInstance(context).loadImage(person.getHeadimg(), holder.imageView_head);
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView_head;
        TextView textView_name;
    }
}
