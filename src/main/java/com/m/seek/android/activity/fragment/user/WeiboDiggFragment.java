/*
 * Lists the users who liked one feed item, whose id comes from the host activity's intent, with
 * pull-to-refresh and load-more via BGARefreshLayout. Paging is tag-based: loadData sends feed_id,
 * tag and page size, and the callback clears rows on a first-page reply, appends the new rows and
 * stores the next tag and the finished flag. Tapping another user's row opens their info screen,
 * while tapping your own row does nothing.
 */
package com.m.seek.android.activity.fragment.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.m_circle.WeiboDiggAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.mcircle.SearchUserBean;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class WeiboDiggFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private WeiboDiggAdapter adapter;

    /**
     * Taken from the activity's intent extra, not from fragment arguments; -1 when the extra is
     * missing, and it is still sent as feed_id.
     */
    private int weiboId;

    /**
     * "0" requests the first page and makes the reply clear the adapter; after each reply it holds
     * the server's next tag.
     */
    private String pageTag = "";
    private String pageSize = "20";
    /**
     * Set from the server's finished flag ("1" means no more pages); blocks further load-more
     * requests.
     */
    private boolean loadFinished = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userlist;
    }

    @Override
    protected void initListeners() {
        weiboId = getActivity().getIntent().getIntExtra("weibo_id", -1);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.pull_refresh_list);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

        listView = (ListView) findView(R.id.lv_listview);
        listView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.bg_ios)));
        // setDividerHeight takes pixels, so this is a one-pixel line regardless of screen density.
        listView.setDividerHeight(1);
        listView.setSelector(getResources().getDrawable(R.drawable.listitem_selector));

        adapter = new WeiboDiggAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        refreshLayout.setDelegate(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There are no header views here, so the row id indexes the adapter directly.
                SearchUserBean user = adapter.getItem((int) id);
                // Only rows for other users start UserInfoActivity.
                if (SessionManager.getInstance().getUid() != user.getUid()) {
                    Intent intentHome = new Intent(getActivity(), UserInfoActivity.class);
                    intentHome.putExtra("uid", user.getUid());
                    startActivity(intentHome);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageTag = "0";
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns whether a load was started so the layout knows whether to show its load-more
        // state.
        if (!loadFinished) {
            loadData();
        }
        return !loadFinished;
    }

    public void loadData() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=feed&act=digg_list");
        Map<String, String> params = new HashMap<String, String>();
        params.put("feed_id", String.valueOf(weiboId));
        params.put("tag", pageTag);
        params.put("num", pageSize);

        HttpRequestUtil.request(getActivity(), url, params, new JsonHttpCallBack<DataListBaseBean<SearchUserBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<SearchUserBean> obj, String raw) {
                handleResult(obj, raw);
            }

            public void handleResult(DataListBaseBean<SearchUserBean> baseBean, String raw) {
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                // Checked before pageTag is replaced below, so only a first-page reply clears the
                // old rows.
                if ("0".equals(pageTag)) {
                    adapter.clear();
                }
                pageTag = baseBean.getTag();
                loadFinished = "1".equals(baseBean.getFinished());
                if (baseBean.getList() != null) {
                    adapter.addMoreData(baseBean.getList());
                }
            }

            @Override
            public void onError(HttpError error) {
                // Errors only stop the indicators; nothing is shown to the user and the tag stays
                // put so a retry requests the same page.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
            }
        });
    }
}
