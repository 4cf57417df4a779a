/*
 * Lists the articles the user has exchanged, with pull-to-refresh and cursor-based paging, and
 * opens a tapped item in MediaWebActivity. findViewByids must bind the views before init runs,
 * because init sets the empty state and issues the first request, whose callbacks use
 * refreshLayout and emptyLayout. Responses are appended to dataList, which the adapter shows and
 * the click handler indexes. A pull-down resets the cursor and list, and a pull-up asks for the
 * next page only while the server has not marked the end. An empty result shows the no-data
 * layout.
 */
package com.m.seek.android.activity.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.adapters.my.MediaLibraryAdapter;
import com.m.seek.android.base.BaseActivity;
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

public class MyExchangeActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private EmptyLayout emptyLayout;
    private MediaLibraryAdapter adapter;
    private List<MediaListModel> dataList = new ArrayList<>();
    /**
     * Paging cursor. "0" requests the first page, and each successful response supplies the cursor
     * for the next one.
     */
    private String tag = "0";
    /**
     * Taken from the last successful response. Once it is true, pull-up loading stops requesting.
     */
    private boolean finished = false;

    @Override
    public int getContentViewId() {
        return R.layout.act_my_exchange;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setTitle(getString(R.string.my_change));
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(mActivity);
            }
        });
        // The empty layout is put in its no-data state once here; handleList only changes its
        // visibility afterwards.
        emptyLayout.setErrorType(EmptyLayout.NODATA);
        requestExchangeList();
    }

    private void requestExchangeList() {
        // Unlike the library list, this request sends only the cursor and no type parameter.
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=knowledge&act=myExchange");

        HashMap<String, String> params = new HashMap<>();
        params.put("tag", tag);

        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<MediaListModel>>() {
            @Override
            public void onSuccess(DataListBaseBean<MediaListModel> page, String json) {
                handleList(page, json);
            }

            public void handleList(DataListBaseBean<MediaListModel> dataListBaseBean, String json) {
                // Both indicators are stopped because one request method serves both refresh and
                // load-more.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                dataList.addAll(dataListBaseBean.getList());
                tag = dataListBaseBean.getTag();
                if ("1".equals(dataListBaseBean.getFinished())) {
                    finished = true;
                } else {
                    finished = false;
                }
                // When there are rows, the empty layout is hidden and the adapter is created once
                // and then refreshed. When there are none, an existing adapter is still refreshed
                // so stale rows disappear, and the no-data layout is shown.
                if (dataList.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new MediaLibraryAdapter(mActivity, dataList);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setData(dataList);
                    }
                } else {
                    if (adapter != null) {
                        adapter.setData(dataList);
                    }
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(HttpError error) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Rebinds whatever dataList holds. After a failed refresh the list was already
                // cleared, so the rows empty out while the cursor stays at "0" for a retry.
                if (adapter != null) {
                    adapter.setData(dataList);
                }
                Toast.makeText(mActivity, error.getDisplayMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void findViewByids() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.brl_refresh);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));
        refreshLayout.setDelegate(this);
        listView = (ListView) findViewById(R.id.lv_main);
        emptyLayout = (EmptyLayout) findViewById(R.id.error_layout);
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList, the same list the adapter displays.
                MediaListModel bean = dataList.get(position);
                Intent intent = new Intent(mActivity, MediaWebActivity.class);
                intent.putExtra("URL", dataList.get(position).getArticle_url());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("mc_id_pwd", bean.getMc_id_pwd());
                intent.putExtra("mc_id", bean.getMc_id());
                intent.putExtra("cover", bean.getCover());
                // Always passes type 1, so back from the article reopens the library list unless a
                // library screen is already open.
                intent.putExtra("type", 1);
                startActivity(intent);
                Anim.in(mActivity);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the cursor and clearing the list before the request makes a refresh reload
        // from the first page.
        tag = "0";
        dataList.clear();
        requestExchangeList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns whether a load-more request was started. When finished is true, no request is
        // made.
        if (!finished) {
            requestExchangeList();
        }
        return !finished;
    }
}
