/*
 * Bare activity that registers as a BGARefreshLayout delegate without setting a layout. onCreate
 * calls initData, which is empty; the refresh callback has an empty body, and the load-more
 * callback always returns true.
 */
package com.m.seek.android.demo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.m.seek.android.views.refreshlayout.BGARefreshLayout;

public class RefreshLayoutDemo extends Activity implements BGARefreshLayout.BGARefreshLayoutDelegate{


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return true;
    }
}
