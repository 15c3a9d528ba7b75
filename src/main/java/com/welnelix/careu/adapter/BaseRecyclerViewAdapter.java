/*
 * Base RecyclerView adapter that holds a list of T rows, with one optional header view before them
 * and one optional footer view after them. getItemCount adds one for each, and getItemViewType
 * reserves Integer.MIN_VALUE and MIN_VALUE + 1 for them. onBindViewHolder maps adapter positions
 * back to data indexes by subtracting one when a header exists. Subclasses inflate row views and
 * create and bind holders through the abstract methods, and each row view is wrapped in a
 * FrameLayout with a pressed-state layer on top. Clicks and long clicks go through two shared
 * listeners that read the holder from the row view's tag and forward it to the registered item
 * listeners.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welnelix.careu.R;
import com.welnelix.careu.listener.OnRecyclerItemClickListener;
import com.welnelix.careu.listener.OnRecyclerItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<VH extends BaseRecyclerViewHolder, T> extends RecyclerView.Adapter {

    private static final String TAG = BaseRecyclerViewAdapter.class.getSimpleName();

    /**
     * 添加头部使用
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    /**
     * 添加尾部使用
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * 监听器
     */
    private OnRecyclerItemLongClickListener itemLongClickListener;
    /**
     * Either listener may be null. The shared click handler then does nothing, while the
     * long-click handler still returns true.
     */
    private OnRecyclerItemClickListener itemClickListener;

    /**
     * 头部
     */
    private View headerView;

    /**
     * 尾部
     */
    private View footView;

    /**
     * 资源管理器
     */
    private Resources resources;

    /**
     * context
     */
    private Context context;

    /**
     * inflater
     */
    private LayoutInflater layoutInflater;

    /**
     * data
     */
    private List<T> data;

    /**
     * onclick
     */
    private BaseRecyclerOnclickListener onclickListener = new BaseRecyclerOnclickListener();

    /**
     * 长按点击事件
     */
    private BaseRecyclerOnLongclickListener onLongclickListener = new BaseRecyclerOnLongclickListener();

    /**
     * recycler view
     */
    private RecyclerView recyclerView;

    public BaseRecyclerViewAdapter(Context context) {
        data = new ArrayList<>();
        this.context = context;
        this.resources = context.getResources();
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 添加数据，并且更新UI
     */
    public void addAllNotify(List<T> list) {
        if (null != list) {
            // With a footer, the last adapter position is the footer, so new rows are announced
            // just before it. Example: 10 rows with a header and a footer give 12 items, so
            // insertion starts at 11, the old footer position, where data index 10 now sits.
            int positionStart = footView != null ? getItemCount() - 1 : getItemCount();
            addAll(list);
            notifyItemRangeInserted(positionStart, list.size());
        }
    }

    /**
     * 添加
     *
     * @param list list
     */
    public void addAll(List<T> list) {
        // A null list is ignored. No change is announced here, so callers that use this directly
        // must notify the RecyclerView themselves.
        if (null != list) {
            this.data.addAll(list);
        }
    }

    /**
     * 添加
     * @param t
     */
    public void add(T t) {
        if (t != null) {
            this.data.add(t);
        }
    }

    /**
     * 更新数据，并且更新UI
     */
    public void refreshDataNotify(List<T> list) {
        // The whole set is announced as changed because every row position may differ after the
        // replacement. A null list is ignored and nothing is notified.
        if (list != null) {
            refreshDate(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 更新
     *
     * @param list list
     */
    private void refreshDate(List<T> list) {
        if (null != list) {
            this.data.clear();
            this.data.addAll(list);
        }
    }

    /**
     * 获取数据
     *
     * @return 返回数据
     */
    public List<T> getData() {
        // The returned list is the adapter's own storage. Changing it directly bypasses every
        // notify call.
        return data;
    }

    /**
     * 获取context
     *
     * @return context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 获取资源
     *
     * @return 资源
     */
    public Resources getResources() {
        return resources;
    }

    /**
     * 获取头部View
     *
     * @return 返回头部View
     */
    public View getHeaderView() {
        return headerView;
    }

    /**
     * 获取底部View
     *
     * @return 返回底部View
     */
    public View getFootView() {
        return footView;
    }

    /**
     * 设置头部View，如果添加头部View
     *
     * @param headerView headerView头部view
     */
    public void setHeaderView(View headerView) {
        // Setting or clearing the header shifts every row's adapter position by one. The adapter
        // is not notified here.
        this.headerView = headerView;
    }

    /**
     * 设置FootView，如果添加底部View
     *
     * @param footView footView底部view
     */
    public void setFootView(View footView) {
        // Changes getItemCount() by one and decides whether the last position is treated as the
        // footer. No notification is sent.
        this.footView = footView;
    }

    /**
     * 绑定头部ViewHolder
     *
     * @param holder holder
     */
    public void onBindHeaderView(BaseRecyclerViewHolder holder) {
    }

    /**
     * 绑定底部ViewHolder
     *
     * @param holder holder
     */
    public void onBindFooterView(BaseRecyclerViewHolder holder) {
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        // 返回ViewHolder
        BaseRecyclerViewHolder viewHolder = null;
        // 按类型创建头部、尾部或普通项
        switch (viewType) {
            case TYPE_HEADER:
                // 检查头部View是否为null（异常只创建，不抛出）
                if (headerView == null) {
                    new IllegalArgumentException("Enable header view ? but view is null");
                }
                // Header and footer holders wrap the stored view instances directly instead of
                // inflating new ones.
                viewHolder = new BaseRecyclerViewHolder(context, headerView);
                break;
            case TYPE_FOOTER:
                // 检查尾部View是否为null（异常只创建，不抛出）
                if (footView == null) {
                    new IllegalArgumentException("Enable footer view ? but view is null");
                }
                viewHolder = new BaseRecyclerViewHolder(context, footView);
                break;
            default:
                // item
                // 获取创建的view,这个抽象方法留给子类自行去完成inflater
                View event_itemView = onCreateItemView(layoutInflater, parent, viewType);
                // 添加浮动层通过帧布局方式，当按下的时候，加深透明度效果
                ViewGroup.LayoutParams itemViewLP = event_itemView.getLayoutParams();
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.setLayoutParams(itemViewLP);

                // 给帧布局添加一个子项View
                frameLayout.addView(event_itemView);

                // 浮动层View的创建
                View floatingLayer = new View(context);
                // -1 means MATCH_PARENT in both directions, so the pressed-state layer covers the
                // whole row.
                floatingLayer.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                floatingLayer.setBackgroundResource(R.drawable.selector_base_recycler);
                frameLayout.addView(floatingLayer);
                // 这个view要显示在view上面所以后添加
                viewHolder = onCreateItemViewHolder(frameLayout, viewType);
                viewHolder.setFloatingLayer(floatingLayer);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 如果是头部
        if (getItemViewType(position) == TYPE_HEADER) {
            staggeredFullWidth((BaseRecyclerViewHolder) viewHolder);
            onBindHeaderView((BaseRecyclerViewHolder) viewHolder);
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            // 如果是尾部
            staggeredFullWidth((BaseRecyclerViewHolder) viewHolder);
            onBindFooterView((BaseRecyclerViewHolder) viewHolder);
        } else {
            int pos = position;
            // Example: with a header, adapter position 3 binds data.get(2). Without a header it
            // binds data.get(3).
            if (headerView != null) {
                // 如果使用了头部，pos的位置就应该-1
                pos = position - 1;
            }
            VH itemHolder = (VH) viewHolder;
            itemHolder.setItemData(data.get(pos));
            // The holder is stored as the tag so the shared click listeners can recover the holder
            // and its data from the clicked view.
            itemHolder.itemView.setTag(viewHolder);
            // 添加点击和长按点击事件
            itemHolder.itemView.setOnClickListener(onclickListener);
            itemHolder.itemView.setOnLongClickListener(onLongclickListener);
            // 注意这里的position未减去header
            onBindItemViewHolder((VH) viewHolder, position, data.get(pos), getItemViewType(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first. With a header and a footer but no data, position 0 is the
        // header and position 1 is the footer.
        if (headerView != null && position == 0)
            return TYPE_HEADER;
        if (footView != null && position == getItemCount() - 1)
            return TYPE_FOOTER;
        // For rows the base RecyclerView.Adapter returns 0, unless a subclass overrides this
        // method.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Example: 5 rows with both a header and a footer give a count of 7.
        int itemCount = data.size();
        if (headerView != null) {
            itemCount = itemCount + 1;
        }
        if (footView != null) {
            itemCount = itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager is tested before LinearLayoutManager because it is a subclass of it.
        // Only grids get a span lookup; staggered layouts get full-width header and footer at bind
        // time through staggeredFullWidth.
        if (layoutManager instanceof StaggeredGridLayoutManager) {

        } else if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            FullSpanSizeLookup spanSizeLookup = new FullSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
        } else if (layoutManager instanceof LinearLayoutManager) {

        }
    }

    /**
     * 瀑布流布局时，头部和尾部占满整行
     */
    private void staggeredFullWidth(BaseRecyclerViewHolder holder) {
        // A view with no layout params yet gets staggered-grid params assigned to both the header
        // and the footer views, not only to this holder's view. This lets the full-span check
        // below apply.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            if (headerView != null) {
                headerView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (footView != null) {
                footView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Read again because the step above may have just given the view its params.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sllp = (StaggeredGridLayoutManager.LayoutParams) lp;
            sllp.setFullSpan(true);
            holder.itemView.setLayoutParams(lp);
        }
    }

    /**
     * {@link android.support.v7.widget.GridLayoutManager#setSpanSizeLookup(SpanSizeLookup)}
     */
    private class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        @Override
        public int getSpanSize(int position) {
            // This lookup is installed only in onAttachedToRecyclerView when the manager is a
            // GridLayoutManager, so the cast matches that manager.
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            int spanSize = 1;
            // 如果是头部和尾部
            if (getItemViewType(position) == TYPE_HEADER || getItemViewType(position) == TYPE_FOOTER) {
                spanSize = manager.getSpanCount();
            } else {
                int lookup = onBindGridSpanLookup(position, getItemViewType(position));
                // 只有不小于列数时才占满整行，否则占一列
                if (lookup > 1 && lookup >= manager.getSpanCount()) {
                    spanSize = manager.getSpanCount();
                }
            }
            return spanSize;
        }
    }

    /**
     * 设置RecyclerView的item点击事件,长按点击事件
     *
     * @param itemClickListener
     */
    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置RecyclerView的item点击事件,长按点击事件
     *
     * @param itemLongClickListener
     */
    public void setItemLongClickListener(OnRecyclerItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 返回当前显示的spanSize
     *
     * @param position
     * @param viewType
     * @return
     */
    public int onBindGridSpanLookup(int position, int viewType) {
        // The default of 1 keeps every row one column wide. A subclass returns the span count or
        // more to make a row span the full width.
        return 1;
    }

    /**
     * 创建ViewHolder，
     *
     * @param view viewType
     * @return ViewHolder
     */
    public abstract BaseRecyclerViewHolder onCreateItemViewHolder(View view, final int viewType);

    /**
     * 创建item 视图
     *
     * @param inflater  inflater
     * @param parent    parent
     * @param viewType  viewType
     * @return View
     */
    public abstract View onCreateItemView(LayoutInflater inflater, ViewGroup parent, final int viewType);

    /**
     * 绑定ViewHolder
     *
     * @param data      data
     * @param position  position
     * @param holder    holder
     * @param viewType  viewType;
     */
    public abstract void onBindItemViewHolder(VH holder, int position, T data, int viewType);

    /**
     * 长按事件
     */
    private class BaseRecyclerOnLongclickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            if (null != itemLongClickListener) {
                // Only row views receive this listener in onBindViewHolder, and each gets its
                // holder as the tag first. The cast therefore finds a row holder.
                VH holder = (VH) v.getTag();
                // getLayoutPosition counts the header, so the position passed on is an adapter
                // position, as in onBindItemViewHolder.
                itemLongClickListener.onRecyclerViewLongClickListener(recyclerView, holder, holder.getItemData(), holder.getLayoutPosition());
            }
            // Returning true marks the long press as consumed, so a normal click is not also
            // delivered after it.
            return true;
        }
    }

    /**
     * 点击事件
     */
    private class BaseRecyclerOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (null != itemClickListener) {
                VH holder = (VH) v.getTag();
                // The holder's item data was set on its most recent bind, so it matches the row
                // currently shown.
                itemClickListener.onRecyclerViewClickListener(recyclerView, holder, holder.getItemData(), holder.getLayoutPosition());
            }
        }
    }
}
