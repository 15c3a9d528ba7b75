/*
 * Generic base for fragment pagers. It keeps a list of page items of type T and reports the list's
 * size as the page count, leaving fragment creation to subclasses. The refresh and add methods
 * change the list, and only the Notify variants call notifyDataSetChanged so the pager updates.
 * setList swaps the list reference without notifying.
 */
package com.welnelix.careu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {
    private Resources resources;

    private Context context;

    private List<T> list;

    public BaseFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.resources = context.getResources();
        list = new ArrayList<>();
    }

    protected Resources getResources() {
        return resources;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the caller's list is held
     * directly, so the caller's later changes alter the page count.
     */
    public void setList(List<T> list) {
        if (list != null)
            this.list = list;
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 刷新全部数据，并且UI更新
     */
    public void refreshDataNotify(List<T> list) {
        refreshData(list);
        notifyDataSetChanged();
    }

    /**
     * 增加数据，并且UI更新
     */
    public void addDataNotify(List<T> list) {
        addData(list);
        notifyDataSetChanged();
    }

    /**
     * 刷新全部数据
     */
    public void refreshData(List<T> list) {
        if (list != null) {
            // The argument is copied before clearing because the caller may pass the adapter's own
            // list, for example getList(). Clearing first would then empty both, and nothing would
            // be added back.
            List<T> copy = new ArrayList<>(list);
            this.list.clear();
            addData(copy);
        }
    }

    /**
     * 增加数据
     */
    public void addData(List<T> list) {
        if (list != null) {
            // A null argument is ignored. Nothing is notified here, so the pager only sees the new
            // items after notifyDataSetChanged.
            this.list.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
