/*
 * Shows every topic, fetched from the topic API in pages of 20 with pull-to-refresh and load-more.
 * init uses refreshLayout, so findViewByids must bind the views before it runs. pageTag is the
 * paging cursor shared by the gesture callbacks and the response handler: "0" asks for the first
 * page, and each response replaces it with the server's tag. isFinished comes from the response's
 * finished flag and stops further load-more requests. One topics list is shared with
 * TopicListAdapter and refilled in place.
 */
package com.m.seek.android.activity.m_circle;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.m_circle.TopicListAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.mcircle.TopicListBean;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有话题列表
 */
public class TopicListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private RecyclerView topicRecycler;
    private TopicListAdapter topicAdapter;

    /**
     * The single list handed to the adapter at construction. It is cleared on a first-page
     * response, then extended, and passed again through setData after each page.
     */
    private List<TopicListBean> topics = new ArrayList<>();
    /**
     * Example: a refresh sets "0"; the response clears the list, appends up to 20 topics and
     * stores the returned tag T; the next load-more sends T and appends the next page.
     */
    private String pageTag = "0";
    /**
     * Set true only when the server reports "1" as finished; load-more then stops sending
     * requests.
     */
    private boolean isFinished = false;

    @Override
    public int getContentViewId() {
        return R.layout.layout_topic_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Depends on findViewByids having already bound refreshLayout.
        refreshLayout.setDelegate(this);
        ttvTitle.setTitle(getString(R.string.all_topic));

        topicAdapter = new TopicListAdapter(mActivity, topics);
        topicRecycler.setAdapter(topicAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topicRecycler.setLayoutManager(linearLayoutManager);
        loadTopics();
    }

    private void loadTopics() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=topic&act=");
        Map<String, String> params = new HashMap<>();
        params.put("tag", pageTag);
        // Page size asked from the server for each request.
        params.put("num", "20");
        params.put("keyword", "");
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<TopicListBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<TopicListBean> object, String msg_code) {
                onTopicsLoaded(object, msg_code);
            }

            @Override
            public void onError(HttpError e) {
                // The same request serves both refresh and load-more, so both indicators are
                // ended. pageTag and the list stay unchanged, so a retry sends the same cursor.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                Toast.makeText(mActivity, e.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }

            public void onTopicsLoaded(DataListBaseBean<TopicListBean> dataListBaseBean, final String msg_code) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Whether to clear is decided by the cursor at response time, so only a request
                // sent with "0" replaces the list.
                if (pageTag.equals("0")) //下拉刷新
                    topics.clear();
                topics.addAll(dataListBaseBean.getList());
                // The server's tag becomes the cursor for the next load-more.
                pageTag = dataListBaseBean.getTag();
                topicAdapter.setData(topics);
                // Only an exact "1" ends paging; any other value leaves load-more enabled.
                isFinished = "1".equals(dataListBaseBean.getFinished());
            }
        });
    }

    @Override
    protected void findViewByids() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rf_refresh);
        topicRecycler = (RecyclerView) findViewById(R.id.rv_topic_list);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));
    }

    @Override
    protected void initListener() {
    ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the cursor makes the next response clear the list before the new first page is
        // added.
        pageTag = "0";
        loadTopics();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // After the last page no request is sent, and the gesture gets false back.
        if (!isFinished)
            loadTopics();
        return !isFinished;
    }
}
