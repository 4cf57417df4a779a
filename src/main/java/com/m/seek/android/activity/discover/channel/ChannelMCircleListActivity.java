/*
 * Shows one channel as a header (background image, title and description) above a paged list of
 * MCircleBean posts loaded by MCircleListPresenter. The channel id arrives as an intent extra. The
 * header is drawn from a cached JSON entry first and then from a network request. Pages come back
 * through onListLoaded, where reload tells a first page apart from an appended one.
 * Pull-to-refresh reloads both header and first page, load-more asks for a further page only while
 * hasMore is set, and scrolling fades in a top bar as the header scrolls away.
 */
package com.m.seek.android.activity.discover.channel;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.m_circle.m_circlehome.MCircleListContract;
import com.m.seek.android.activity.m_circle.m_circlehome.MCircleListPresenter;
import com.m.seek.android.adapters.HeaderRecyclerViewAdapter;
import com.m.seek.android.adapters.m_circle.m_circle_home.MCircleAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.RequestCallback;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.discover.ChannelDetailBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.glide.ImageLoader;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;

public class ChannelMCircleListActivity extends BaseActivity implements MCircleListContract.ListCallback,
        BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MCircleListPresenter presenter;
    private HeaderRecyclerViewAdapter<MCircleBean> adapter;

    private View headerView;
    private ImageView topicImage;
    private TextView titleView, detailView;
    /**
     * Set from each onListLoaded call; it gates the requests made in
     * onBGARefreshLayoutBeginLoadingMore.
     */
    private boolean hasMore = false;
    private View topView;

    /**
     * Set to "Single_Channel" plus the channel id. The same key is used to read the cached header
     * and is given to both MCircleAdapter and the presenter.
     */
    private String cacheKey = "";
    private String channelId = "";
    private String channelName = "";

    @Override
    public int getContentViewId() {
        return R.layout.activity_mcirclelist_common;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        channelId = getIntent().getStringExtra("channel_id");
        channelName = getIntent().getStringExtra("channel_name");

        // Without a channel id the screen backs out, and no adapter or presenter is created.
        if(StringUtils.isEmpty(channelId)) {
            onBackPressed();
        } else {
            cacheKey = "Single_Channel" + channelId;
            adapter = new HeaderRecyclerViewAdapter<>();
            MCircleAdapter circleAdapter = new MCircleAdapter(mActivity, (RelativeLayout) findViewById(R.id.ll_send_comment),
                    cacheKey, adapter);
            adapter.setAdapter(circleAdapter);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
            presenter = new MCircleListPresenter(this);
            presenter.setFeedType(2);
            presenter.setCacheKey(cacheKey);
            // The header request and the first-page list request (reload true) are both started
            // here.
            loadChannelDetail();
            presenter.loadList(channelId, true);
        }
    }

    private void loadChannelDetail() {
        // A cached header is bound right away, so it shows before the network answers; a null
        // parse result or a parse exception is skipped.
        String cacheStr = AppCacheBean.getString(cacheKey);
        try {
            ChannelDetailBean cachedBean =
                    JSON.parseObject(cacheStr, ChannelDetailBean.class);
            if(cachedBean != null) {
                bindHeader(cachedBean);
            }
        }catch (Exception e) {
            // an unreadable cache entry is skipped; the request below refreshes the header
        }

        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=channel&act=detail");
        HashMap<String, String> map = new HashMap<>();
        map.put("channel_category_id", channelId);
        // A successful response rebinds the header over the cached one; an error only shows a
        // toast, so any cached header stays in place.
        HttpRequestUtil.request(mActivity, url, map, new RequestCallback<ChannelDetailBean>() {
            @Override
            public void onSuccess(ChannelDetailBean data, String tag) {
                onDetailLoaded(data, tag);
            }

            public void onDetailLoaded(ChannelDetailBean bean, String tag) {
                bindHeader(bean);
            }

            @Override
            public void onError(HttpError error) {
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }

    /**
     * Inflates the header view once and reuses it on later calls, refreshing image, title and
     * description each time. It then passes the same view to header slot 0, both for the cached
     * bind and for every network or refresh bind.
     */
    private void bindHeader(ChannelDetailBean bean) {
        if(headerView == null) {
            // Inflated with no parent, so explicit layout params are set: full width and content
            // height.
            headerView = getLayoutInflater().inflate(R.layout.header_channel_detail, null);
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(lp);
            topicImage = (ImageView) headerView.findViewById(R.id.img_topic);
            titleView = (TextView) headerView.findViewById(R.id.tv_title);
            detailView = (TextView) headerView.findViewById(R.id.tv_detail);
        }
        ImageLoader.loadString(bean.getBackground_iamge(),
                topicImage);
        titleView.setText(bean.getTitle());
        detailView.setText(bean.getDesc());
        adapter.setHeader(0, headerView);
    }


    @Override
    protected void findViewByids() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.brl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main);
        topView = findViewById(R.id.v_top);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        // The shared title bar is hidden; this layout has its own back button and top bar view.
        ttvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Fades topView in over the header's measured height minus 45dp. For example, with a 300px
        // header and 45dp equal to 135px, the range is 165px: a running total of 82.5px gives
        // alpha 0.5, and anything past 165px gives full opacity.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Running sum of vertical scroll deltas, standing in for the offset from the top of
            // the list; scrolling up subtracts from it.
            private float total = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(headerView != null) {
                    float headerViewHeight = headerView.getMeasuredHeight() - DisplayUtils.dpToPx(45);
                    total += dy;
                    if(total > headerViewHeight) {
                        topView.setAlpha(1);
                    } else {
                        float alpha = total/headerViewHeight;
                        topView.setAlpha(alpha);
                    }
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull-down reloads the header and replaces the list with its first page.
        loadChannelDetail();
        presenter.loadList(channelId, true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The next page is requested only when the last response reported more; false is returned
        // either way.
        if(hasMore) {
            presenter.loadList(channelId, false);
        }
        return false;
    }

    /**
     * The reload flag decides whether the refresh or the load-more indicator ends. hasMore is
     * stored only while refreshLayout exists. An error shows a toast and leaves the rows as they
     * are. A reload replaces the rows, while a later page is appended only when its list is
     * non-null.
     */
    @Override
    public void onListLoaded(List<MCircleBean> list, boolean hasMore, boolean reload,
                             HttpError error) {
        if (refreshLayout != null) {
            if (reload) {
                refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            this.hasMore = hasMore;
        }

        if (error != null) {
            ToastsUtils.show(error.getMessage());
        } else {
            if (reload) {
                adapter.setData(list);
            } else {
                if (list != null) {
                    adapter.addData(list);
                }
            }
        }
    }
}
