package com.m.seek.android.activity.my.mytask;

import com.m.seek.android.R;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.views.EmptyLayout;

/**
 * Placeholder tab: it loads no data and only puts its empty layout into the no-data state.
 */
public class CopeTaskFrag extends BaseFragment {

    private EmptyLayout emptyLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.frag_my_copy_task;
    }

    @Override
    protected void findViewByids() {
        emptyLayout = (EmptyLayout) findView(R.id.el_layout);
        emptyLayout.setErrorType(EmptyLayout.NODATA);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void init() {

    }
}
