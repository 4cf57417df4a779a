package com.m.seek.android.activity.m_circle.m_circlehome;

import android.os.Bundle;

/**
 * 关注的
 */

public class MCircleListFollowFragment extends BaseMCircleListFragment {

    /**
     * Points at the most recently created instance; it is null until the first onCreate and after that instance is destroyed.
     */
    public static MCircleListFollowFragment instance = null;

    @Override
    protected String getListType() {
        return "MCircleListFollow";
    }

    @Override
    protected int getSourceType() {
        // Source 1, which the MCircleListPresenter feedType table lists as followed feeds.
        return 1;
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
