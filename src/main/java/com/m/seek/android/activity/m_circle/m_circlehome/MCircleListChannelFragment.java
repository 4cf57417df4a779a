package com.m.seek.android.activity.m_circle.m_circlehome;

import android.os.Bundle;

/**
 * 我的频道
 */

public class MCircleListChannelFragment extends BaseMCircleListFragment {

    /**
     * Points at the most recently created instance; it is null until the first onCreate and after that instance is destroyed.
     */
    public static MCircleListChannelFragment instance = null;

    @Override
    protected String getListType() {
        return "MCircleListChannel";
    }

    @Override
    protected int getSourceType() {
        // Source 2, which the MCircleListPresenter feedType table lists as my channel.
        return 2;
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
