package com.welnelix.careu.listener;

import android.support.v7.widget.RecyclerView;

import com.welnelix.careu.adapter.BaseRecyclerViewHolder;

/**
 * recyclerview  item 点击监听
 *
 * @param <T>
 */
public interface OnRecyclerItemClickListener<T> {
    /**
     * @param bRecyclerView   RecyclerView
     * @param viewHolder      ViewHolder
     * @param t               数据源
     * @param adapterPosition 位置
     */
    void onRecyclerViewClickListener(RecyclerView bRecyclerView,
                                     BaseRecyclerViewHolder<T> viewHolder, T t, int adapterPosition);
}
