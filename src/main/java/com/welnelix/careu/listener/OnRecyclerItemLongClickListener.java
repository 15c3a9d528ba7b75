package com.welnelix.careu.listener;

import android.support.v7.widget.RecyclerView;

import com.welnelix.careu.adapter.BaseRecyclerViewHolder;

/**
 * 描述：recyclerview  item  长按点击监听
 */
public interface OnRecyclerItemLongClickListener<T> {
    /**
     * 按下
     *
     * @param bRecyclerView   RecyclerView
     * @param viewHolder      ViewHolder
     * @param t               数据源
     * @param adapterPosition 位置
     */
    void onRecyclerViewLongClickListener(RecyclerView bRecyclerView,
                                         BaseRecyclerViewHolder<T> viewHolder, T t, int adapterPosition);

}
