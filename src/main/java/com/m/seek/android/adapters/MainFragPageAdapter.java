/*
 * Supplies a ViewPager's pages from a list of fragments, returning each position's entry and the
 * list size as the page count.
 */
package com.m.seek.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * fragmentPageAdapter
 * 用来处理主页面切换
 *
 */

public class MainFragPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> listData = new ArrayList<Fragment>();
    private FragmentManager fManager = null;

    public MainFragPageAdapter(FragmentManager fm) {
        super(fm);
        this.fManager = fm;
    }

    /**
     * 用来初始化数据
     *
     */
    public MainFragPageAdapter(FragmentManager fm,List<Fragment> lists) {
        super(fm);
        this.fManager = fm;
        this.listData = lists;
    }

    /**
     * 用来填充数据
     *
     * @param fragmentList
     */
    public void setFragmentList(List<Fragment> fragmentList) {
        // The field now points at the given list and no notifyDataSetChanged is called, so a
        // caller replacing pages on a pager already showing them must notify it.
        listData = fragmentList;

    }

    @Override
    public Fragment getItem(int position) {
        return listData.get(position);
    }

    @Override
    public int getCount() {
        return listData.size();
    }
}
