/*
 * Makes a FragmentPagerAdapter loop by mapping each page to a fragment by its remainder. getItemId
 * returns the same id for pages that are a multiple of the list size apart, so the base class
 * reuses one fragment for all of them.
 */
package com.welnelix.careu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页的场景页面，可以无限循环滑动：页码 position 对应第 position % size 个 Fragment。
 * 同一个 Fragment 只挂一次，所以只移除视图、不销毁 Fragment。
 */
public class HomeMainFragmentPagerAdapter extends FragmentPagerAdapter {

    /** 页数：足够大，左右都能一直滑 */
    private static final int LOOP_COUNT = 1000;

    private List<Fragment> list;

    public HomeMainFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position % list.size());
    }

    @Override
    public long getItemId(int position) {
        // With 3 fragments, pages 1, 4 and 7 all get id 1, so the base class finds the existing
        // fragment instead of creating a new one.
        return position % list.size();
    }

    @Override
    public int getCount() {
        // With 3 fragments the pager has 3000 pages; an empty list gives 0 pages.
        return list.size() * LOOP_COUNT;
    }

    /** 转了一圈回来的 Fragment 视图还在 ViewPager 里、停在旧页的位置：重新布局，放到新页上 */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment.getView() != null && fragment.getView().getParent() == container) {
            fragment.getView().requestLayout();
        }
        return fragment;
    }

    /**
     * Does nothing, so fragments stay attached and their views stay in the container;
     * instantiateItem depends on finding them there.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
