package com.m.seek.android.activity.m_circle.m_circlehome;

import android.os.Bundle;

/**
 * 全部
 */

public class MCircleListAllFragment extends BaseMCircleListFragment {

    /**
     * Points at the most recently created instance; it is null until the first onCreate and after that instance is destroyed.
     */
    public static MCircleListAllFragment instance = null;

    @Override
    protected String getListType() {
        return "MCircleListAll";
    }

    @Override
    protected int getSourceType() {
        // Source 0, which the MCircleListPresenter feedType table lists as the default square
        // list.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }
}
