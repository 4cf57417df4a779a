/*
 * Lists incoming friend requests from a local store and refreshes them from the server. onResume
 * fills the list from NewFriendBean.loadAll. loadRequests posts a paging tag and page size, saves
 * any returned requests into the store and reloads the whole store into the list. Pull-to-refresh
 * resets the paging tag to "0", and load-more keeps requesting until the server reports the end.
 * Tapping a pending request (action "1") opens NewFriendDetailActivity, whose accept or ignore
 * result is written back to the store and shown here on the next onResume.
 */
package com.m.seek.android.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.adapters.mine.NewFriendAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.user.NewFriendBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendActivity extends BaseActivity implements
        BGARefreshLayout.BGARefreshLayoutDelegate
{
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private NewFriendAdapter adapter;
    private List<NewFriendBean> friends = new ArrayList<>();
    private TextView emptyText;
    /**
     * Paging cursor sent as "tag". It starts at "0", is replaced by the tag in each reply, and is
     * reset to "0" on pull-to-refresh.
     */
    private String pageTag = "0";
    /**
     * Sent as "num", the number of requests asked for per page.
     */
    private String pageSize = "100";
    /**
     * Set from each reply's finished flag ("1" means no more pages) and checked by load-more.
     */
    private boolean finished = false;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_new_friend;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        setMiddleTitle(getString(R.string.new_friend));


        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, true));
        // The first fetch starts here; refreshLayout already exists because findViewByids set it
        // up.
        loadRequests();
    }

    @Override
    protected void initListener()
    {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        ttvTitle.setToolbarRightText(getString(R.string.friend_verify));
        ttvTitle.setToolbarRightClickListener(addFriendClickListener());

        refreshLayout.setDelegate(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes friends directly, because the adapter was built over this same
                // list.
                NewFriendBean newFriendBean = friends.get(position);
                // Only requests still in action "1" open the detail screen. Requests already
                // accepted ("2") or ignored ("3") there do nothing when tapped.
                if ("1".equals(newFriendBean.getAction()))
                {
                    Intent intent = new Intent(NewFriendActivity.this, NewFriendDetailActivity.class);
                    intent.putExtra("friend_detail", newFriendBean);
                    startActivity(intent);
                    Anim.in(NewFriendActivity.this);
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on every resume picks up action changes the detail screen wrote to the store.
        List<NewFriendBean> list = NewFriendBean.loadAll();

        // A null result from the store leaves the current list as it is.
        if (list != null)
        {
            friends.clear();
            friends.addAll(list);
        }
        if (friends != null && friends.size() > 0)
        {
            adapter.setData(friends);
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else
        {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.empty_friend));
        }
    }

    @Override
    protected void findViewByids()
    {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_refresh);
        emptyText = (TextView) findViewById(R.id.text_no);
        listView = (ListView) findViewById(R.id.newFriend_list);
        listView.setDivider(null);
        // The adapter is created over the friends field itself, so later clear/addAll calls change
        // what it shows.
        adapter = new NewFriendAdapter(NewFriendActivity.this, friends);
        listView.setAdapter(adapter);
    }

    public View.OnClickListener addFriendClickListener()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mActivity, AddFriendAct.class);
                NewFriendActivity.this.startActivity(intent);
                Anim.in(mActivity);
            }
        };
    }

    @Override
    public void onBackPressed()
    {
        finish();
        Anim.exit(this);
        super.onBackPressed();
    }

    private void loadRequests()
    {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=friend&act=request_list");

        Map<String, String> params = new HashMap<>();
        params.put("tag", pageTag);
        params.put("num", pageSize);

        HttpRequestUtil.request(this, url, params, new JsonHttpCallBack<DataListBaseBean<NewFriendBean>>()
        {

            @Override
            public void onSuccess(DataListBaseBean<NewFriendBean> result, String responseStr)
            {
                // Both indicators are ended because this one request serves pull-to-refresh and
                // load-more alike.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();

                pageTag = result.getTag();
                if ("1".equals(result.getFinished()))
                {
                    finished = true;
                } else
                {
                    finished = false;
                }

                // The reply's tag is also cached under "new_friend_updatetime".
                AppCacheBean.saveString("new_friend_updatetime", result.getTag());

                // Only a non-empty page changes the list. It is merged into the store, and the
                // whole store is reloaded so the list shows every stored request, not just this
                // page.
                if (result != null && result.getList() != null && result.getList().size() > 0)
                {
                    NewFriendBean.saveList(result.getList());
                    friends.clear();
                    friends.addAll(NewFriendBean.loadAll());
                    adapter.setData(friends);
                }

                // The empty text appears only when neither the store nor the reply produced a
                // request.
                if (friends != null && friends.size() > 0)
                {
                    listView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                } else
                {
                    listView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getString(R.string.empty_friend));
                }
            }

            @Override
            public void onError(HttpError throwable)
            {
                // On failure the indicators are stopped and the list keeps what it already had.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
            }
        });
    }



    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout)
    {
        // Restarting from "0" makes the server send the first page again. The stored list is shown
        // meanwhile.
        pageTag = "0";
        List<NewFriendBean> list = NewFriendBean.loadAll();
        if (list != null)
        {
            friends.clear();
            friends.addAll(list);
        }
        loadRequests();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout)
    {
        // Returning true tells the layout a load has started; false (after finished is set) stops
        // the load-more indicator from appearing.
        if (!finished)
        {
            loadRequests();
            return !finished;
        }
        return !finished;
    }
}
