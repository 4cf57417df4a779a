/*
 * Lists a user's videos in a four-column grid, fetched in pages from the user_video API. initView
 * finds the views, then initListeners takes the uid from the host activity's intent and
 * setupAdapter sends the first request; pull-to-refresh and load-more call requestVideos as well.
 * Each response hands back the tag cursor for the next page and a finished flag that ends
 * load-more.
 */
package com.m.seek.android.activity.user;

import android.view.View;
import android.widget.GridView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.mine.UserVideoGridViewAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.user.VideoBean;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserVedioListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    private EmptyLayout emptyLayout;
    private UserVideoGridViewAdapter adapter;
    private List<VideoBean> videos;
    private GridView gridView;
    private String uid;
    /**
     * Cursor for the next page; "0" requests the first page and marks the reply as a reload in
     * handleResult.
     */
    private String tag = "0";
    private String num = "20";
    private boolean finished = false;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_pv;
    }

    @Override
    protected void initData() {
        refreshLayout.setDelegate(this);
    }

    @Override
    protected void initListeners() {
        uid = getActivity().getIntent().getStringExtra("uid");
        setupAdapter();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.rf_refresh);
        gridView = (GridView) findView(R.id.gv_videos);
        gridView.setNumColumns(4);
        emptyLayout = (EmptyLayout) findView(R.id.empty_layout);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    private void requestVideos(){
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=user_video");
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tag", tag);
        map.put("num",num);

        // tag is read both when sending and when the reply arrives, so a first-page reply is
        // recognised by tag still being "0".
        HttpRequestUtil.request(getActivity(), url,map, new JsonHttpCallBack<DataListBaseBean<VideoBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<VideoBean> response, String cacheKey) {
                handleResult(response,cacheKey);
            }

            @Override
            public void onError(HttpError error) {
                // A failed call only stops the spinners; tag and finished stay unchanged, so a
                // retry asks for the same page.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            public  void handleResult(DataListBaseBean<VideoBean> bean,String cacheKey){
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On a first-page reply the old videos are dropped, and the empty view shows only
                // if this page has no items.
                if("0".equals(tag)){
                    videos.clear();
                    if(bean.getList()!=null&&bean.getList().size()>0){
                        emptyLayout.setVisibility(View.GONE);
                    }else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setNoDataContent(getResources().getString(R.string.empty_content));

                    }
                }
                if(bean.getList()!=null&&bean.getList().size()>0)
                    videos.addAll( bean.getList());
                // videos is changed in place and is the list given to the adapter in setupAdapter;
                // this call makes the grid redraw.
                adapter.notifyDataSetChanged();
                tag = bean.getTag();
                // Only the exact string "1" counts as finished; any other value, null included,
                // lets load-more continue.
                finished ="1".equals(bean.getFinished());
            }
        });
    }
    /**
     * Needs gridView and emptyLayout from initView, and issues the first page request.
     */
    public void setupAdapter(){
        videos = new ArrayList<>();
        adapter = new UserVideoGridViewAdapter(getActivity(), videos);

        gridView.setAdapter(adapter);
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        requestVideos();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        tag = "0";
        requestVideos();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Nothing is sent once finished, and the return value tells the refresh layout whether
        // loading more began.
        if(!finished)
            requestVideos();
        return !finished;
    }
}
