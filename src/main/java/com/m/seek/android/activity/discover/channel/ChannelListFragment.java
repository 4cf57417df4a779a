/*
 * Shows a pull-to-refresh list of channels, either all channels (type 201) or followed ones (type
 * 202), fetched over HTTP into a ChannelListAdapter, with an EmptyLayout showing loading, empty or
 * hidden states. Follow buttons in the adapter call postAddFollow. On success it posts the
 * ChannelBean on EventBus, tagged with the sending fragment's type. Every registered instance
 * receives that event in onEvent: the followed list reloads, while the all-channels list flips the
 * flag only for events from the other tab. Registration lasts from onCreate to onDestroy.
 */
package com.m.seek.android.activity.discover.channel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.adapters.discover.ChannelListAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.framework.callback.RequestCallback;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.discover.ChannelBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.StringUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, ChannelListAdapter.ChannelViewInterface,
        BGARefreshLayout.BGARefreshLayoutDelegate {
    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private ChannelListAdapter adapter;
    private EmptyLayout emptyLayout;
    /**
     * Only 201 or 202 is ever stored; 201 is the default when nothing is set.
     */
    private int channelType = 201;

    /**
     * Maps any value other than 202 to 201 and returns this, so ChannelActivity can build and
     * configure the fragment in one expression.
     */
    public ChannelListFragment setChannelType(int channelType) {
        if (channelType == 202) {
            this.channelType = 202;
        } else {
            this.channelType = 201;
        }

        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Android recreates fragments through the no-argument constructor, so the type chosen
            // by the setter would be lost without this restore.
            channelType = savedInstanceState.getInt("channelType", channelType);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("channelType", channelType);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. The followed list reloads on every event, its own posts
     * included, because any follow change can alter its membership. The all-channels list applies
     * only events tagged with the other type, since it has already updated its own item in
     * postAddFollow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelBean channelBean) {
        if(channelType == 202) {
            loadChannels();
        } else {
            if (channelType != channelBean.getType()) {
                adapter.changeFollow(channelBean);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_only_refresh_listview;
    }

    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.brl_refresh);
        listView = (ListView) findView(R.id.lv_main);
        emptyLayout = (EmptyLayout) findView(R.id.error_layout);
        // The loading state stays visible until showChannels handles the first response.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
    }

    @Override
    protected void initData() {
        // Tapping the empty or error layout retries the request and switches back to the loading
        // state.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadChannels();
                emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
            }
        });

        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Pulling down calls onBGARefreshLayoutBeginRefreshing through this delegate, which
        // reloads the whole list.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(activity, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(this);

        // The fragment is passed as the ChannelViewInterface, so follow taps in the rows reach
        // postAddFollow.
        adapter = new ChannelListAdapter(activity, this);
        listView.setAdapter(adapter);
        loadChannels();
    }


    private void loadChannels() {
        // Type 202 requests the followed-channels action; type 201 requests the plain channel
        // list.
        String url = channelType == 202 ? AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=channel&act=follow") : AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=channel");
        HttpRequestUtil.request(activity, url, null, new RequestCallback<DataListBaseBean<ChannelBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<ChannelBean> model, String tag) {
                List<ChannelBean> list = model.getList();
                showChannels(list, error);
            }

            @Override
            public void onError(HttpError error) {
                showChannels(null, error);
            }
        });
    }

    /**
     * Ends any running pull-refresh first. On error it shows a toast and keeps the current rows.
     * Otherwise it replaces all rows and shows the clickable no-data layout when the result is
     * empty, or hides the layout when rows exist.
     */
    private void showChannels(List<ChannelBean> list, HttpError error) {
        if (refreshLayout != null) {
            refreshLayout.endRefreshing();
        }
        if (error != null) {
            ToastsUtils.show(error.getDisplayMessage());
        } else {
            adapter.clearData();
            adapter.addAll(list);
            if (adapter.getData().size() == 0) {
                emptyLayout.setErrorType(EmptyLayout.NODATA_ENABLE_CLICK);
            } else {
                emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadChannels();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The list is fetched in one request; returning false tells the layout that no load-more
        // is running.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, cast to int, is used as the index into the adapter.
        ChannelBean channelBean = (ChannelBean) adapter.getItem((int) id);
        if (channelBean != null) {
            // Passes the channel id and title under the extra names that
            // ChannelMCircleListActivity.init reads.
            Intent intent = new Intent(getActivity(), ChannelMCircleListActivity.class);
            intent.putExtra("channel_id", channelBean.getChannel_category_id());
            intent.putExtra("channel_name", channelBean.getTitle());
            startActivity(intent);
            Anim.in(getActivity());
        }
    }

    @Override
    public void postAddFollow(final View v, final ChannelBean channelBean) {
        // The button stays disabled until either callback re-enables it, so a second tap cannot
        // send a duplicate request.
        v.setEnabled(false);
        // an empty state counts as followed, so the request unfollows
        final boolean isFollow = StringUtils.isEmpty(channelBean.getIs_follow())
                || StringUtils.equals(channelBean.getIs_follow(), "1");
        // A followed channel sends the unfollow action, and any other state sends onfollow.
        String url = isFollow ? AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=channel&act=unfollow") : AppConfig.concatNullSafe(AppConfig.apiUrl,"&app=channel&act=onfollow");

        HashMap<String, String> param = new HashMap<>();
        param.put("channel_category_id", channelBean.getChannel_category_id());
        HttpRequestUtil.request(activity, url, param, new RequestCallback() {
            @Override
            public void onSuccess(Object data, String tag) {
                // Only the all-channels tab flips its own flag here; for example, "1" means
                // isFollow is true, so an unfollow is sent and the flag becomes "0". The followed
                // tab instead reloads when its own event comes back.
                if (channelType == 201) {
                    channelBean.setIs_follow(isFollow ? "0" : "1");
                    adapter.notifyDataSetChanged();
                }
                // The sender's type lets each receiving fragment in onEvent tell whether the
                // change came from its own tab.
                channelBean.setType(channelType);
                EventBus.getDefault().post(channelBean);
                v.setEnabled(true);
            }

            @Override
            public void onError(HttpError error) {
                // On failure the follow flag is unchanged; only the button is re-enabled.
                ToastsUtils.show(error.getDisplayMessage());
                v.setEnabled(true);
            }
        });
    }
}
