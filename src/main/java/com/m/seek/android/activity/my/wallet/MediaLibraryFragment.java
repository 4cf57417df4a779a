/*
 * Loads a paged, pull-to-refresh list of knowledge articles for one category and opens a tapped
 * item in MediaWebActivity. initListeners issues the first request, and requestList reads category
 * each time it builds a query, so setCategoryAndType has to run before that first request. A
 * pull-down resets the paging cursor and clears the list. A pull-up asks for the next page only
 * while the server has not reported the end. Each response is appended to the shared mediaList,
 * and the adapter is bound to that same list, so click positions match the rows shown.
 */
package com.m.seek.android.activity.my.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.my.MediaLibraryAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.my.MediaListModel;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaLibraryFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private EmptyLayout errorLayout;
    private MediaLibraryAdapter adapter;
    /**
     * Category code. Only 201, 202 and 203 are used, and they become the request's type parameter
     * "0", "1" and "2".
     */
    private int category = 201;
    private List<MediaListModel> mediaList = new ArrayList<>();
    /**
     * Paging cursor sent to the server. "0" asks for the first page, and each successful response
     * replaces it with the cursor for the next page.
     */
    private String tag = "0";
    /**
     * Taken from the last successful response. Once it is true, pull-up loading stops issuing
     * requests.
     */
    private boolean finished = false;
    /**
     * Passed unchanged to MediaWebActivity, where it decides where back navigation goes.
     */
    private int type = 1;

    /**
     * Any category other than 201 or 202 is stored as 203; for example, 500 becomes 203 and is
     * requested as type "2". It returns this so the call can be chained after construction.
     */
    public MediaLibraryFragment setCategoryAndType(int category, int type) {
        if (category == 201) {
            this.category = 201;
        } else if (category == 202) {
            this.category = 202;
        } else {
            this.category = 203;
        }
        this.type = type;
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_media_library;
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.brl_refresh);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(activity, true));
        refreshLayout.setDelegate(this);
        listView = (ListView) findView(R.id.lv_main);
        errorLayout = (EmptyLayout) findView(R.id.error_layout);
    }

    @Override
    protected void initData() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mediaList directly, which relies on the adapter showing that
                // same list in the same order.
                MediaListModel bean = mediaList.get(position);
                Intent intent = new Intent(activity, MediaWebActivity.class);
                // These extra keys must match the ones MediaWebActivity reads in setupData.
                intent.putExtra("URL", bean.getArticle_url());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("mc_id_pwd", bean.getMc_id_pwd());
                intent.putExtra("mc_id", bean.getMc_id());
                intent.putExtra("cover", bean.getCover());
                intent.putExtra("type", type);
                startActivity(intent);
                Anim.in(activity);
            }
        });
    }

    private void requestList() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=knowledge&act=get_list");

        HashMap<String, String> params = new HashMap<>();
        params.put("tag", tag);
        // 201 maps to "0", 202 to "1", and any other stored value to "2".
        params.put("type", category == 201 ? "0" : category == 202 ? "1" : "2");

        HttpRequestUtil.request(activity, url, params, new JsonHttpCallBack<DataListBaseBean<MediaListModel>>() {
            @Override
            public void onSuccess(DataListBaseBean<MediaListModel> page, String json) {
                handleList(page, json);
            }

            public void handleList(DataListBaseBean<MediaListModel> dataListBaseBean, String json) {
                // Both indicators are stopped because the same request serves both pull-down
                // refresh and pull-up loading.
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                }
                // Rows are appended rather than replaced. A refresh clears the list before it
                // requests, so after a refresh the list holds only the new first page.
                mediaList.addAll(dataListBaseBean.getList());
                tag = dataListBaseBean.getTag();
                if ("1".equals(dataListBaseBean.getFinished())) {
                    finished = true;
                } else {
                    finished = false;
                }
                // The adapter is created only once there is at least one row. After that it is
                // refreshed even when the list is empty, so a refresh that returns nothing clears
                // the old rows.
                if (mediaList.size() > 0 || adapter != null) {
                    if (adapter == null) {
                        adapter = new MediaLibraryAdapter(activity, mediaList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(mediaList);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                if (refreshLayout != null) {
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                }
                // On failure the cursor, the list and the finished flag keep their values, so the
                // next pull-up asks for the same page again.
                Toast.makeText(activity, error.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void initListeners() {
        requestList();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the cursor and clearing the list before the request makes a refresh reload
        // from the first page instead of appending.
        tag = "0";
        mediaList.clear();
        requestList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value tells the refresh layout whether a load-more request was started. When
        // finished is true, no request is made.
        if (!finished) {
            requestList();
        }
        return !finished;
    }
}
