/*
 * Shows a pull-to-refresh list of group entries from the chat_group invite_my endpoint, paged by a
 * server-supplied tag in the same way as the admin list. initListeners registers for EventBus
 * events and requests the first page. Pulling down resets the tag, and load-more continues until
 * the server reports finished. The shared groups list backs the adapter, the row tap that opens
 * the detail screen for a result, and the event handler that copies audit state onto matching
 * rows. A returning detail screen with result code 10001 triggers a full reload.
 */
package com.m.seek.android.activity.fragment.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.chat.NewGroupDetailActivity;
import com.m.seek.android.adapters.chat.NewGroupAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.chat.NewGroupBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewGroupFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    private TextView emptyText;
    private ListView listView;
    private NewGroupAdapter adapter;
    private AlertDialogView dialog;//弹出框
    private List<NewGroupBean> groups = new ArrayList<>();
    /**
     * Paging cursor: "0" requests the first page; otherwise it holds the tag returned by the
     * previous successful response.
     */
    private String pageTag = "0";
    private String pageSize = "20";
    /**
     * Becomes true when the server's finished field equals "1", and stops further load-more
     * requests.
     */
    private boolean finished = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_group;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        // Registration lasts until onDestroy, so audit events from the detail screen can update
        // rows while this fragment exists.
        EventBus.getDefault().register(this);

        refreshLayout.setDelegate(this);
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));
        // Initial request with pageTag "0"; the response clears and fills the list.
        loadGroups();
    }

    private void loadGroups() {
        String requestUrl = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=chat_group&act=invite_my");
        Map<String, String> params = new HashMap<>();
        params.put("tag", pageTag);
        params.put("num", pageSize);
        HttpRequestUtil.request(getActivity(), requestUrl, params, new JsonHttpCallBack<DataListBaseBean<NewGroupBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<NewGroupBean> data, String msg) {

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Checked before pageTag is replaced below, so only a response to a first-page
                // request clears the existing rows.
                if ("0".equals(pageTag)) {
                    groups.clear();
                    adapter.notifyDataSetChanged();
                }
                // Example: if a response carries tag T, the next load-more sends "tag" = T and its
                // rows are appended after the current ones.
                pageTag = data.getTag();
                finished = "1".equals(data.getFinished());
                // An empty or missing page list adds nothing, and the adapter keeps the rows it
                // already has.
                if (data.getList() != null && data.getList().size() > 0) {
                    groups.addAll(data.getList());
                    adapter.setData(groups);
                }
            }

            @Override
            public void onError(HttpError error) {
                // Failure leaves the cursor and finished flag unchanged, so a later pull or
                // load-more repeats the same request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.rl_refresh);
        dialog = new AlertDialogView(getActivity(), R.layout.popwin_clear);
        emptyText = (TextView) findView(R.id.text_no);
        listView = (ListView) findView(R.id.newFriend_list);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);
        adapter = new NewGroupAdapter(groups, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // No header is added, so position maps directly onto groups.
                NewGroupBean detail = groups.get(position);
                Intent i = new Intent(getActivity(), NewGroupDetailActivity.class);
                i.putExtra("friend_detail", detail);
                // Started for a result with request code 10001, so onActivityResult runs when the
                // detail screen closes.
                startActivityForResult(i, 10001);
                Anim.in(getActivity());

            }

        });

    }

    //收到审核状态变化事件后，更新列表中对应条目
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NewGroupBean bean) {
        if (bean != null && groups != null) {
            for (NewGroupBean groupBean : groups) {
                if (groupBean != null && groupBean.getId() != null && groupBean.getId().equals(bean.getId())) {
                    // Copies the event's is_audit onto every row with the same id; rows with a
                    // null id are skipped.
                    groupBean.setIs_audit(bean.getIs_audit());
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets the cursor so the next response replaces the whole list.
        pageTag = "0";
        loadGroups();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // When finished is true no request is sent, and false is returned to the refresh layout.
        if (!finished) {
            loadGroups();
        }
        return !finished;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The value compared with 10001 is the result code set by the closing activity. On a
        // match, the cursor is reset and the first page is reloaded, replacing the list.
        if (resultCode == 10001) {
            pageTag = "0";
            loadGroups();
        }
    }
}
