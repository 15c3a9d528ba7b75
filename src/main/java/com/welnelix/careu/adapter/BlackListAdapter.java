package com.welnelix.careu.adapter;

import android.content.Context;

import com.welnelix.careu.R;
import com.welnelix.careu.entity.PersonEntity;
import com.welnelix.careu.utils.ImageCache;

import java.util.List;

/**
 * Blocked users: avatar and nickname. The list is held by reference, so a caller that changes it
 * only needs notifyDataSetChanged.
 */
public class BlackListAdapter extends MessageItemAdapter<PersonEntity> {

    public BlackListAdapter(Context context, List<PersonEntity> list) {
        super(context, list);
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
    protected void bind(ViewHolder holder, PersonEntity person) {
        holder.textView_name.setText(person.getNickname());
        holder.imageView_head.setImageResource(R.mipmap.default_head);
        ImageCache.getInstance(context).loadImage(person.getHeadimg(), holder.imageView_head);
    }
}
