package com.m.seek.android.activity.m_circle.m_circlehome;

import android.os.Bundle;

/**
 * 推荐的
 */

public class MCircleListRecommendFragment extends BaseMCircleListFragment {

    /**
     * Points at the most recently created instance; it is null until the first onCreate and after that instance is destroyed.
     */
    public static MCircleListRecommendFragment instance = null;

    @Override
    protected String getListType() {
        return "MCircleListRecommend";
    }

    @Override
    protected int getSourceType() {
        // Source 3, which the MCircleListPresenter feedType table lists as recommended feeds.
        return 3;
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


}
