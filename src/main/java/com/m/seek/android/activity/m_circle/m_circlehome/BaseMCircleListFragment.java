package com.m.seek.android.activity.m_circle.m_circlehome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.HeaderRecyclerViewAdapter;
import com.m.seek.android.adapters.m_circle.RTopicAdapter;
import com.m.seek.android.adapters.m_circle.m_circle_home.MCircleAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.RequestCallback;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.mcircle.MCircleBean;
import com.m.seek.android.model.mcircle.RecommendTopicBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared list screen for MCircle feeds. Subclasses supply the list type, which is used as the
 * presenter cache key and compared with "MCircleListAll", and the feed source type.
 */
public abstract class BaseMCircleListFragment extends BaseFragment implements MCircleListContract.ListCallback, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    private HeaderRecyclerViewAdapter<MCircleBean> adapter;
    private MCircleListPresenter presenter;
    //是否有更多数据
    private boolean hasMore = false;

    protected BroadcastReceiver receiver;
    protected IntentFilter filter;

    private ImageView newHeadImage;
    private TextView newContentText;
    private View newHeaderView;
    //输入框
    protected RelativeLayout sendCommentLayout;
    //首页隐藏区域
    protected LinearLayout headerLayout;
    //话题
    private RecyclerView topicRecyclerView;
    private RTopicAdapter topicAdapter;
    List<RecommendTopicBean> topics = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.view_only_refresh_recycler;
    }

    @Override
    protected void initView() {

        headerLayout = (LinearLayout) findView(R.id.header);
        refreshLayout = (BGARefreshLayout) findView(R.id.brl_refresh);
        recyclerView = (RecyclerView) findView(R.id.rv_main);
        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        // Looked up in the host activity's layout, not the fragment's, and handed to
        // MCircleAdapter.
        sendCommentLayout = (RelativeLayout) getActivity().findViewById(R.id.ll_send_comment);

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(activity, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        topicRecyclerView = (RecyclerView) findView(R.id.rv_topic);
    }

    @Override
    protected void initData() {
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the first page: empty cursor, refresh mode.
                presenter.loadList("", true);
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Small movements of 10 px or less leave the title and header alone. A real
                // downward scroll collapses the big title into the toolbar title.
                if (dy > 10) {

                    // The host must be MCircleListActivity, or this cast throws on the first
                    // scroll.
                    MCircleListActivity activity = (MCircleListActivity) BaseMCircleListFragment.this.activity;
                    if (null != activity.tvBigTitle) {
                        activity.tvBigTitle.setVisibility(View.GONE);
                        activity.ttvTitle.setTitle(R.string.m_moment);
                    }
                    headerLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // canScrollVertically(-1) is false only at the top of the list. Only there is the
                // header shown again.
                if (recyclerView.canScrollVertically(-1)) {
                    headerLayout.setVisibility(View.GONE);
                } else {
                    headerLayout.setVisibility(View.VISIBLE);

                }
            }
        });


    }

    @Override
    protected void initListeners() {

        //话题
        topicAdapter = new RTopicAdapter(activity, topics);
        topicRecyclerView.setAdapter(topicAdapter);
        LinearLayoutManager topicLayoutManager = new LinearLayoutManager(activity);
        topicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicRecyclerView.setLayoutManager(topicLayoutManager);


        // The wrapper owns the data and the optional "new posts" header at position 0.
        // MCircleAdapter also receives the wrapper.
        adapter = new HeaderRecyclerViewAdapter<>();
        MCircleAdapter mcircle = new MCircleAdapter(activity, sendCommentLayout, getListType(), adapter);
        adapter.setAdapter(mcircle);
        recyclerView.setAdapter(adapter);


        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
        // getListType() must not return null, since it is dereferenced here.
        if (getListType().equals("MCircleListAll")) {
            headerLayout.setVisibility(View.VISIBLE);
            loadRecommendTopics();
        } else {
            headerLayout.setVisibility(View.GONE);
        }


        // Feed type and cache key must be set before the first loadList call.
        presenter = new MCircleListPresenter(this);
        presenter.setFeedType(getSourceType());
        presenter.setCacheKey(getListType());
        presenter.loadList("", true);

        // Registered here and paired with unregisterFeedReceiver in onDestroy.
        registerFeedReceiver();

        newHeaderView = View.inflate(getActivity(), R.layout.m_mement_head, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        newHeaderView.setLayoutParams(layoutParams);
        newHeadImage = (ImageView) newHeaderView.findViewById(R.id.iv_new_head);
        newContentText = (TextView) newHeaderView.findViewById(R.id.tx_newContent);
        newHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the unread counter and image before broadcasting. Every registered list,
                // including this one, then re-reads zero and drops its header.
                AppCacheBean.saveInt("unReadWeibo", 0);
                AppCacheBean.saveString("unReadWeibo_img", "");
                //发送广播
                Intent intent = new Intent("have_new_MCircle");
                activity.sendBroadcast(intent);
                adapter.removeHeader();

                Intent intent1 = new Intent(getActivity(), NewsListActivity.class);
                startActivity(intent1);
                Anim.in(getActivity());

            }
        });
    }

    /**
     * Appends to topics without clearing it. A trailing "-1" entry for viewing all topics is added
     * even when the server returns no topics, but not on error.
     */
    private void loadRecommendTopics() {

        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=topic&act=recommend_topic");
        HashMap<String, String> params = new HashMap<>();
        HttpRequestUtil.request(getActivity(), url, params, new RequestCallback<DataListBaseBean<RecommendTopicBean>>() {

            @Override
            public void onSuccess(DataListBaseBean<RecommendTopicBean> data, String json) {
                if (data.getList() != null && data.getList().size() > 0) {
                    topics.addAll(data.getList());
                }
                RecommendTopicBean all = new RecommendTopicBean();
                all.setTopic_id("-1");
                all.setTopic_name("查看全部");
                topics.add(all);
                topicAdapter.setData(topics);
            }

            @Override
            public void onError(HttpError error) {
                error.getDisplayMessage();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        presenter.loadList("", true);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // The presenter is asked for the next page only if the last response reported more data.
        if (hasMore) {
            presenter.loadList("", false);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        unregisterFeedReceiver();
        super.onDestroy();
    }

    /**
     * A null filter means nothing was registered. Failures from unregistering are caught so
     * onDestroy always reaches super.
     */
    protected void unregisterFeedReceiver() {
        try {
            if (filter != null) {
                getActivity().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract String getListType();

    protected abstract int getSourceType();

    /**
     * Ends whichever animation matches the request. On error the current data is kept and only a
     * toast is shown.
     */
    @Override
    public void onListLoaded(List<MCircleBean> data, boolean hasMoreData, boolean isRefresh, HttpError error) {

        if (null != refreshLayout) {
            if (isRefresh) {
                refreshLayout.endRefreshing();
            } else {
                refreshLayout.endLoadingMore();
            }
            this.hasMore = hasMoreData;
        }
        if (error != null) {
            ToastsUtils.show(error.getMessage());
        } else {
            // A refresh replaces the data, even with a null list. Load-more appends only non-null
            // pages.
            if (isRefresh) {
                adapter.setData(data);
            } else if (data != null) {
                adapter.addData(data);
            }
            if (adapter.getData().size() == 0) {
                emptyLayout.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
            } else {
                emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }

        }
    }


    /**
     * Subclasses may override this. Returning null skips both registration and unregistration.
     */
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("notify_weibo");
        filter.addAction("create_new_weibo");
        filter.addAction("anxiniuhui.update_follow_user");
        filter.addAction("have_new_MCircle");
        return filter;
    }

    protected void registerFeedReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // "notify_weibo" (sent after a delete) and "create_new_weibo" trigger a pull
                // refresh. "have_new_MCircle" only recomputes the header.
                if (action.equals("notify_weibo") || action.equals("create_new_weibo")) {
                    refreshLayout.beginRefreshing();
                } else if (action.equals("have_new_MCircle")) {
                    refreshNewMessageHeader();
                }
            }
        };
        filter = createIntentFilter();
        if (filter != null) {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The unread counter may change while the screen is hidden, so the header is recomputed on
        // every resume.
        refreshNewMessageHeader();
    }

    /**
     * Shows the header at position 0 while unread > 0, otherwise removes it. For example, 3 unread
     * shows "3" followed by the new-message string.
     */
    private void refreshNewMessageHeader() {
        if (adapter != null) {
            int unRead = AppCacheBean.getInt("unReadWeibo");
            String unReadWeibo_img = AppCacheBean.getString("unReadWeibo_img");
            if (unRead > 0 && newHeaderView != null) {
                //有新微博
                if (!StringUtils.isEmpty(unReadWeibo_img)) {
                    // With an empty image value the previously loaded image stays in place.
                    ImageLoader.loadStringRounded(unReadWeibo_img, newHeadImage, 0);
                }
                newContentText.setText(unRead + getString(R.string.new_weibo_message));

                adapter.setHeader(0, newHeaderView);
            } else {
                adapter.removeHeader();
            }
        }
    }
}
