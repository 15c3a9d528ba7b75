/*
 * Adds page-by-page loading on top of BaseRecyclerViewAdapter. When the last adapter position is
 * bound while more pages are allowed, it sets isLoading and calls the listener's
 * onRecyclerLoadMore. The caller fetches the page and passes it to addMoreNotify. That method
 * clears isLoading, replaces or appends rows, decides from the page size whether more pages exist,
 * and returns the page counter to use next. onRecyclerLastPage receives the footer view whenever a
 * page is empty or shorter than defaultSize.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * 通用带分页加载的RecyclerViewAdapter
 */
public abstract class BaseLoadMoreRecyclerViewAdapter<VH extends BaseRecyclerViewHolder, T> extends BaseRecyclerViewAdapter<VH, T> {

    private static final String TAG = "BaseLoadMoreRecyclerViewAdapter";

    /**
     * 加载更多监听器
     */
    private OnRecyclerLoadMoreListener loadMoreListener;

    /**
     * 是否正在加载更多
     */
    private boolean isLoading = false;

    /**
     * 显示在list最后一行的view
     */
    private View loadView;

    /**
     * Starts false and becomes true only when addMoreNotify receives a full page. Automatic
     * loading therefore begins only after the first full page arrives.
     */
    private boolean canLoadMore = false;

    /**
     * 构造方法
     *
     * @param context context
     */
    public BaseLoadMoreRecyclerViewAdapter(Context context) {
        super(context);

    }

    public void setLoadMoreListener(OnRecyclerLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 更新加载下一页完成
     *
     * @param list 更新的数据
     */
    public int addMoreNotify(List<T> list, int currentPage, int defaultSize) {
        // Cleared first, whatever the result below, so that the next bind of the last row can
        // request another page.
        isLoading = false;
        if (loadView != null && loadMoreListener != null) {
            setFootView(loadView);
        }

        // An empty or null page adds nothing and returns currentPage unchanged. canLoadMore is
        // cleared only when a listener is registered.
        if (null == list || list.isEmpty()) {
            // 如果是null，或者没有任何值，
            // 通知adapter显示没有更多了
            if (loadMoreListener != null) {
                loadMoreListener.onRecyclerLastPage(this, getFootView());
                canLoadMore = false;
            }
        } else {
            // Example: with defaultSize 15 and a page of 9 rows, this branch runs. The rows are
            // shown, the listener is told it is the last page, and canLoadMore becomes false.
            if (list.size() < defaultSize) {
                // 如果已经到最后一页，就把最后一页添加完毕，并且底部显示为“没有更多”了
                if (loadMoreListener != null) {
                    loadMoreListener.onRecyclerLastPage(this, getFootView());
                }

                // The insertion range starts at getItemCount(), which also counts any header or
                // footer view.
                if (currentPage == 0) {
                    // currentPage=0是初始的第一页，直接覆盖数据
                    refreshDataNotify(list);
                } else {
                    // 在已有数据之后追加
                    int location = getItemCount();
                    addAll(list);
                    notifyItemRangeInserted(location, list.size());
                }
                canLoadMore = false;
            } else {
                // 正常加载更多
                if (currentPage <= 1) {
                    canLoadMore = true;
                    // 覆盖之前的数据，并且加载成功
                    refreshDataNotify(list);
                    currentPage ++;
                } else {
                    // 累加之前的数据,再次通知适配器更新数据完成
                    canLoadMore = true;
                    int location = getItemCount();
                    addAll(list);
                    notifyItemRangeInserted(location, list.size());
                    currentPage ++;
                }
            }
        }
        // Only a full page advances the returned counter. Empty or short pages return the value
        // that was passed in.
        return currentPage;
    }

    /**
     * 设置将要在RecyclerView最后显示的View，
     *
     * @param loadView view
     */
    @Override
    public void setFootView(View loadView) {
        // Stores the view only in loadView. The base class footer, which getFootView() returns and
        // getItemCount() counts, is not changed by this override.
        this.loadView = loadView;
    }

    /**
     * 当即将显示到当前Item，进行判断并自动加载更多内容,
     *
     * @param viewHolder viewHolder
     * @param position position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        super.onBindViewHolder(viewHolder, position);
        Log.i(TAG, "position------>" + position);

        // One request per page: isLoading blocks repeat calls until addMoreNotify clears it. The
        // bound position must also be the last adapter position and at least 14, and the data must
        // not be empty.
        if (canLoadMore && position == getItemCount() - 1 && position >= 14 && !isLoading && !getData().isEmpty()) {
            isLoading = true;
            if (loadMoreListener != null) {
                loadMoreListener.onRecyclerLoadMore(this);
            }
        }
    }

    /**
     * 加载更多监听器
     */
    public interface OnRecyclerLoadMoreListener {

        /**
         * 是否是第一次加载,当你的Activity/Fragment初次加载时，你完全可以在当前回调方法内处理
         *
         * @param adapter 当前adapter
         * @param view 当前显示最后View
         */
        void onRecyclerFirstLoad(BaseLoadMoreRecyclerViewAdapter adapter, View view);

        /**
         * 是否是最后一页，当前回调方法内，你需要改变“加载更多”View中的文字，例如显示“没有更多”
         *
         * @param adapter 当前adapter
         * @param view 当前显示最后View
         */
        void onRecyclerLastPage(BaseLoadMoreRecyclerViewAdapter adapter, View view);

        /**
         * 实现这个方法，在这个方法中去加载更多内容,即显示到最后item的时候，自动加载更多内容
         *
         * @param adapter 当前adapter
         */
        void onRecyclerLoadMore(BaseLoadMoreRecyclerViewAdapter adapter);
    }

}
