/*
 * Declares a load-more recycler adapter for BBSMessage items; as written, its item view and holder
 * factories return null and binding sets nothing on the holder.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnelix.careu.entity.BBSMessage;

public class MessageAdapter extends BaseLoadMoreRecyclerViewAdapter<MessageAdapter.ViewHolder, BBSMessage> {


    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    public View onCreateItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateItemViewHolder(View itemView, int viewType) {
        return null;
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int position, BBSMessage itemData, int viewType) {


    }

    /**
     * Holds no views of its own and only passes the context and item view on to
     * BaseRecyclerViewHolder.
     */
    class ViewHolder extends BaseRecyclerViewHolder<BBSMessage> {

        public ViewHolder(Context context, View itemView) {
            super(context, itemView);
        }
    }
}
