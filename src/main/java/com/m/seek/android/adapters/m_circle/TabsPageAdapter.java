/*
 * Keeps two lists, titles and fragments, that addTab grows together, so index i of each describes
 * the same page. The pager reads the count, the fragment and the title by position from them, and
 * addTab returns the adapter so tabs can be chained.
 */
package com.m.seek.android.adapters.m_circle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen: one fragment per tab, titled for the tab strip, added in order with
 * addTab.
 */
public class TabsPageAdapter extends FragmentPagerAdapter {
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    public TabsPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabsPageAdapter addTab(String title, Fragment fragment) {
        mTitles.add(title);
        mFragments.add(fragment);
        // Tells an attached pager that the page count changed, so a pager that is already showing
        // picks up the new tab.
        notifyDataSetChanged();
        return this;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only addTab adds to the two lists and it adds to both, so any position valid for getItem
        // is also valid here.
        return mTitles.get(position);
    }
}
