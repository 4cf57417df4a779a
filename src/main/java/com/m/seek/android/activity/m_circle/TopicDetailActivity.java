/*
 * Shows the feed posts for one topic, named by the "topic_name" intent extra, in a list with
 * pull-to-refresh and load-more. init uses topicRecycler, so findViewByids must already have bound
 * the views and made this activity the refresh delegate. init then wraps an MCircleAdapter in a
 * HeaderRecyclerViewAdapter, configures an MCircleListPresenter and starts a refresh load. Each
 * page comes back through onListLoaded, which ends the matching refresh indicator and replaces or
 * extends the adapter data. The adapter and the presenter share one cache key built from the topic
 * name.
 */
package com.m.seek.android.activity.m_circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.m_circlehome.MCircleListContract;
import com.m.seek.android.activity.m_circle.m_circlehome.MCircleListPresenter;
import com.m.seek.android.adapters.HeaderRecyclerViewAdapter;
import com.m.seek.android.adapters.m_circle.m_circle_home.MCircleAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.util.StringUtils;

import java.util.List;

/**
 * 话题详情页面
 */
public class TopicDetailActivity extends BaseActivity implements MCircleListContract.ListCallback, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private RecyclerView topicRecycler;
    private TextView participateView;

    private MCircleListPresenter topicFeedLoader;
    private HeaderRecyclerViewAdapter<MCircleBean> topicAdapter;

    /**
     * Set from each onListLoaded result. It starts false, so load-more sends nothing until a first
     * response says more pages exist.
     */
    private boolean hasMore = false;

    /**
     * Built in init from the topic name and given to both the adapter and the presenter, so they
     * use the same key.
     */
    private String cacheKey = "";
    private String topicId = "";
    private String topicName = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_top_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        topicId = getIntent().getStringExtra("topic_id");
        topicName = getIntent().getStringExtra("topic_name");
        // Without a topic name there is nothing to query, so the page backs out and none of the
        // list or loader setup below runs.
        if (StringUtils.isEmpty(topicName)) {
            onBackPressed();
        } else {

            ttvTitle.setTitle("#" + topicName + "#");
            ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // For a topic named "music" the key is "Single_Topicmusic".
            cacheKey = "Single_Topic" + topicName;

            topicAdapter = new HeaderRecyclerViewAdapter<>();
            // The inner adapter gets the comment-send layout, the shared cache key and the
            // wrapping header adapter; the wrapper is what the RecyclerView shows.
            MCircleAdapter circleAdapter = new MCircleAdapter(mActivity, (RelativeLayout) findViewById(R.id.ll_send_comment), cacheKey, topicAdapter);
            topicAdapter.setAdapter(circleAdapter);
            topicRecycler.setAdapter(topicAdapter);
            topicRecycler.setLayoutManager(new LinearLayoutManager(mActivity));

            topicFeedLoader = new MCircleListPresenter(this);
            topicFeedLoader.setFeedType(5);
            topicFeedLoader.setCacheKey(cacheKey);
            // true marks this as a refresh, so onListLoaded replaces the adapter data instead of
            // appending to it.
            topicFeedLoader.loadList(topicName, true);
        }
    }

    @Override
    protected void findViewByids() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.brl_refresh);
        topicRecycler = (RecyclerView) findViewById(R.id.rv_main);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));
        // Routes pull-down and load-more gestures to the two delegate methods below.
        refreshLayout.setDelegate(this);
        participateView = (TextView) findViewById(R.id.tv_participation);
    }

    @Override
    protected void initListener() {
        participateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the post-creation screen with this topic's name as the "topic" extra.
                Intent mintent = new Intent(mActivity, MCircleCreateActivity.class);
                mintent.putExtra("type", 39);
                mintent.putExtra("from_type", 0);
                mintent.putExtra("topic", topicName);
                startActivity(mintent);
                Anim.in(mActivity);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-down asks for a refresh, which replaces the whole list when it arrives.
        topicFeedLoader.loadList(topicName, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When the last response reported no more pages, no request is sent; the return value is
        // false either way.
        if (hasMore) {
            topicFeedLoader.loadList(topicName, false);
        }
        return false;
    }

    @Override
    public void onListLoaded(List<MCircleBean> beanList, boolean hasMore, boolean refresh, HttpError error) {
        // hasMore is updated only inside this check, so while the layout is null the previous
        // value is kept.
        if (refreshLayout != null) {
            if (refresh) {
                refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            this.hasMore = hasMore;
        }

        if (error != null) {
            ToastsUtils.show(error.getMessage());
        } else {
            if (refresh) {
                topicAdapter.setData(beanList);
            } else if (beanList != null) {
                topicAdapter.addData(beanList);
            }
        }
    }
}
