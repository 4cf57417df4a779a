/*
 * Lists the current user's own circle posts under a fixed header. MCircleListPresenter does the
 * loading, and BGARefreshLayout provides pull-to-refresh and load-more. The presenter calls back
 * onListLoaded, which ends the matching refresh state, stores whether more pages exist, and either
 * replaces or appends the adapter data. listKey gives the adapter and the presenter's cache the
 * same per-user key.
 */
package com.m.seek.android.activity.my;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.m_circlehome.MCircleListContract;
import com.m.seek.android.activity.m_circle.m_circlehome.MCircleListPresenter;
import com.m.seek.android.adapters.HeaderRecyclerViewAdapter;
import com.m.seek.android.adapters.m_circle.m_circle_home.MCircleAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.utils.TitleUtil;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;

import java.util.List;

public class MyShareActivity extends BaseActivity implements MCircleListContract.ListCallback,BGARefreshLayout.BGARefreshLayoutDelegate{
    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HeaderRecyclerViewAdapter<MCircleBean> adapter;
    private MCircleListPresenter circlePresenter;
    /**
     * Updated from each onListLoaded; load-more is requested only while it is true.
     */
    private boolean hasMore = false;
    private String listKey="";

    @Override
    public int getContentViewId() {
        return R.layout.activity_mcirclelist_common;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Concatenates a fixed prefix with the session uid; for example, uid 42 gives
        // "userhome_weibo42", so each user gets a separate key.
        listKey = "userhome_weibo"+SessionManager.getInstance().getUid();
        adapter = new HeaderRecyclerViewAdapter<>();
        MCircleAdapter circleAdapter =new MCircleAdapter(mActivity,(RelativeLayout)findViewById(R.id.ll_send_comment),listKey,adapter);
        adapter.setAdapter(circleAdapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        circlePresenter = new MCircleListPresenter(this);
        // Feed type and cache key are set before the first loadList so that the initial request
        // uses them.
        circlePresenter.setFeedType(4);
        circlePresenter.setCacheKey(listKey);
        addHeaderView();
        // true is the same flag the pull-to-refresh path passes, while load-more passes false.
        circlePresenter.loadList("",true);
    }

    @Override
    protected void findViewByids() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.brl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);

        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));
        refreshLayout.setDelegate(this);
    }

    private void addHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.my_weibo_head, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Registered at header index 0 of the wrapping adapter.
        adapter.setHeader(0,headerView);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //处理标题的滚动显示
        TitleUtil.addTitleScrollListener(recyclerView, ttvTitle.mToolbarTitle,getString(R.string.my_sharing));
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        circlePresenter.loadList("",true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        if(hasMore){
            circlePresenter.loadList("",false);
        }
        // When hasMore is false no request is sent. The method returns false in either case.
        return false;
    }

    @Override
    public void onListLoaded(List<MCircleBean> list, boolean hasMore, boolean isNewList, HttpError httpError) {
        // isNewList decides whether refreshing or loading-more is ended. hasMore is updated only
        // while refreshLayout exists.
        if(refreshLayout !=null){
            if(isNewList)
                refreshLayout.endRefreshing();
            else
                refreshLayout.endLoadingMore();
            this.hasMore = hasMore;
        }

        // On error only a toast appears and the adapter keeps its current data. Otherwise a new
        // list replaces the data and a later page is appended, with a null later page ignored.
        if(httpError !=null){
            ToastsUtils.show(httpError.getMessage());
        }else {
            if(isNewList){
                adapter.setData(list);
            } else{
                if(list !=null){
                    adapter.addData(list);
                }
            }
        }
    }
}
