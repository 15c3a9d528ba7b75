/*
 * Feeds the community ViewPager a fixed list of fragments and gives each page a tab title from the
 * array at the same index.
 */
package com.welnelix.careu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The community's pages (all, recommended, followed), titled for the tab strip by titles[i].
 */
public class CommuntiyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private String[] titles;

    public CommuntiyPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Position indexes straight into the list; the pager never asks beyond getCount.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments; a shorter array throws for the
        // last pages.
        return titles[position];
    }
}
