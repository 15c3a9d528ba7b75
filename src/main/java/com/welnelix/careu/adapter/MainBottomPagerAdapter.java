/*
 * Serves prebuilt pages to a ViewPager, attaching and detaching the list's own ViewGroups and
 * using each page as its key.
 */
package com.welnelix.careu.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 主界面底部（意念控制、手动控制）和播放页中间（封面、脑波）的页面：每页是一个现成的 ViewGroup
 */
public class MainBottomPagerAdapter extends PagerAdapter {

    private List<ViewGroup> list;

    public MainBottomPagerAdapter(List<ViewGroup> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity holds because instantiateItem returns the page itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup page = list.get(position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The list keeps the page, so scrolling back reattaches the same view.
        container.removeView((View) object);
    }
}
