/*
 * Shows a pull-to-refresh list of recommended topics fetched 15 at a time. A tapped topic is
 * posted on EventBus and, when the host is AtTopicActivity, its name is also handed back to that
 * activity. Paging follows a server tag: topicTag is null for the first page and is replaced by
 * the tag in each response. Refresh resets the tag, and load-more stops once a response marks the
 * list finished. loadTopics serves the first load, refresh and load-more through one callback.
 */
package com.m.seek.android.activity.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.activity.m_circle.AtTopicActivity;
import com.m.seek.android.adapters.m_circle.RecommendTopicAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.mcircle.RecentTopicBean;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 推荐话题页
 */
public class RecommendTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Set only when the host activity is an AtTopicActivity. Otherwise it stays null.
     */
    private AtTopicActivity atTopicActivity;
    /**
     * Paging cursor sent as "tag". Null or "0" means the first page.
     */
    private String topicTag;
    private RecommendTopicAdapter topicAdapter;
    private BGARefreshLayout refreshLayout;
    private ListView topicListView;

    /**
     * Sent as "num" on every request.
     */
    private int pageSize = 15;
    /**
     * Updated from each response. While true, load-more is declined without sending a request.
     */
    private boolean isFinished = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AtTopicActivity) {
            atTopicActivity = (AtTopicActivity) activity;
        }

    }

    public static RecommendTopicFragment newInstance() {
        return new RecommendTopicFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_tipic;
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.rfl_refresh);
        topicListView = (ListView) findView(R.id.lv_recommed_topic);
    }

    @Override
    protected void initData() {
        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        topicListView.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {
        topicListView.setSelector(getResources().getDrawable(R.drawable.listitem_selector));
        topicAdapter = new RecommendTopicAdapter(atTopicActivity);
        topicListView.setAdapter(topicAdapter);
        loadTopics();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the bean by the row id and ignores a null result.
        RecentTopicBean recentTopicBean = topicAdapter.getItem((int) id);
        if (null != recentTopicBean) {
            EventBus.getDefault().post(recentTopicBean);
            if (atTopicActivity != null)
                atTopicActivity.returnTopic(recentTopicBean.getTopic_name());
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clearing the tag makes the next response replace the list instead of appending to it.
        topicTag = null;
        loadTopics();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isFinished) {
            // Returning false declines the load-more. Returning true below means a request is now
            // in flight.
            return false;
        } else {
            loadTopics();
            return true;
        }
    }

    /**
     * 加载推荐话题
     */
    public void loadTopics() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=topic");
        Map<String, String> params = new HashMap<>();
        params.put("num", String.valueOf(pageSize));
        params.put("tag", topicTag);
        // Captures the tag this request was sent with. The callback then chooses replace or append
        // from this value, not from topicTag, which the response overwrites.
        final String requestTag = topicTag;
        HttpRequestUtil.request(atTopicActivity, url, params,
                new JsonHttpCallBack<DataListBaseBean<RecentTopicBean>>() {
                    @Override
                    public void onSuccess(DataListBaseBean<RecentTopicBean> object, String json) {
                        handleTopics(object, json);
                    }

                    public void handleTopics(DataListBaseBean<RecentTopicBean> baseBean,
                                             String json) {
                        // Both indicators are ended because the same callback answers refresh and
                        // load-more requests.
                        refreshLayout.endLoadingMore();
                        refreshLayout.endRefreshing();
                        //保存标签
                        topicTag = baseBean.getTag();
                        // Further loading stops once the response's finished field is "1".
                        isFinished = "1".equals(baseBean.getFinished());
                        // A request for the first page replaces the list, any other request appends to it.
                        if (requestTag == null || "0".equals(requestTag)) {
                            topicAdapter.addNewData(baseBean.getList());
                        } else {
                            topicAdapter.addMoreData(baseBean.getList());
                        }
                    }

                    @Override
                    public void onError(HttpError error) {
                        // On failure both indicators stop while topicTag and isFinished keep their
                        // values, so the next attempt asks for the same page again.
                        refreshLayout.endLoadingMore();
                        refreshLayout.endRefreshing();
                    }

                }
        );
    }



}
