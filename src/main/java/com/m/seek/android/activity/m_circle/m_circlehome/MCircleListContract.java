/*
 * Declares the callback through which the feed-list loader returns a page, its paging state, or an
 * error.
 */
package com.m.seek.android.activity.m_circle.m_circlehome;

import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.MCircleBean;

import java.util.List;

public class MCircleListContract {

    public interface ListCallback {
        void onListLoaded(List<MCircleBean> data, boolean hasNextPage, boolean isRefresh, HttpError error);
    }
}
