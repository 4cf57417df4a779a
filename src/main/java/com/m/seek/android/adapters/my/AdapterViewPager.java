/*
 * Pages a ViewPager through a list of fragments that bindData replaces as a whole. Before the
 * first bindData, and after bindData(null), the pager has no pages.
 */
package com.m.seek.android.adapters.my;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages for a tab screen, one per fragment given to bindData.
 */
public class AdapterViewPager extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();

    public AdapterViewPager(FragmentManager fm) {
        super(fm);
    }

    public void bindData(List<Fragment> fragments) {
        // A null list becomes an empty one so getCount and getItem never dereference null; any
        // other list is kept as given, not copied.
        mFragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
