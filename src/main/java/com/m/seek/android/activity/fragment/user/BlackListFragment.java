/*
 * Shows the rows from the user blacklist endpoint in a pull-to-refresh list paged by a server tag,
 * with an EmptyLayout that reports loading, empty and error states. The adapter owns the rows: a
 * first-page response clears it, and every non-empty page is appended through addMoreData. Tapping
 * the empty layout retries from the first page, and the adapter's delete callback switches to the
 * empty state once its list is empty.
 */
package com.m.seek.android.activity.fragment.user;

import android.view.View;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.adapters.mine.BlackListAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.user.BlackUserBean;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  黑名单
 */
public class BlackListFragment extends BaseFragment implements BlackListAdapter.IDeleteBlackListen, BGARefreshLayout.BGARefreshLayoutDelegate {

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private BlackListAdapter adapter;
    private EmptyLayout emptyLayout;

    /**
     * Cursor sent as "tag"; "0" means the first page, later values come from each response.
     */
    private String pageTag = "0";
    private String pageSize = "20";
    /**
     * Mirrors the server's finished flag ("1"); while true, load-more does nothing.
     */
    private boolean finished = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_black_list;
    }

    @Override
    protected void initView() {

        refreshLayout = (BGARefreshLayout) findView(R.id.rf_refresh);
        listView = (ListView) findView(R.id.lv_black_list);
        adapter = new BlackListAdapter(getActivity());
        listView.setAdapter(adapter);
        emptyLayout = (EmptyLayout) findView(R.id.el_layout);
        emptyLayout.setNoDataContent(R.string.no_user);

    }

    @Override
    protected void initData() {

        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        refreshLayout.setDelegate(this);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty layout retries from the first page after switching the layout
                // to the loading state.
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                pageTag = "0";
                loadBlackList();
            }
        });
        // Registers this fragment for the adapter's delete callback, handled in delete below.
        adapter.setListen(this);

    }

    @Override
    protected void initListeners() {
        // Shows the loading state before the first request is sent.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        loadBlackList();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Restarting from "0" makes the response clear the adapter before adding rows.
        pageTag = "0";
        loadBlackList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {

        if (!finished) {
            loadBlackList();
        }
        return !finished;
    }

    private void loadBlackList() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=user&act=blacklist");
        Map<String, String> params = new HashMap<>();
        params.put("tag", pageTag);
        params.put("num", pageSize);
        HttpRequestUtil.request(getActivity(), url, params, new JsonHttpCallBack<DataListBaseBean<BlackUserBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<BlackUserBean> data, String msg) {

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Stored before the rows are handled, so it reflects this response even when the
                // page is empty.
                finished = "1".equals(data.getFinished());
                // pageTag still holds the value that was sent, because it is overwritten only at
                // the end of this callback. Both first-page checks below rely on that order.
                if ("0".equals(pageTag)) {
                    //下拉刷新 清空数据
                    adapter.clear();
                }
                // Any non-empty page hides the empty layout, including when it was showing an
                // error.
                if (data.getList() != null && data.getList().size() > 0) {

                    adapter.addMoreData(data.getList());
                    emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

                } else if (StringUtils.isEqual(pageTag, "0")) {
                    //第一页数据为空
                    emptyLayout.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
                }
                // Updated last so the checks above see the requested page rather than the next
                // one.
                pageTag = data.getTag();
            }

            @Override
            public void onError(HttpError error) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Any failure, including a failed load-more, switches the layout to the error state.
                emptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });


    }

    /**
     * When the list passed in is empty, the clickable no-data state is shown; a non-empty list
     * changes nothing here.
     */
    @Override
    public void delete(List<BlackUserBean> list) {
        if (list.size() == 0) {
            emptyLayout.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
        }

    }
}
