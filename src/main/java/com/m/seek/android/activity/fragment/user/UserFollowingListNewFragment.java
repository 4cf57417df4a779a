/*
 * Shows a paged, searchable list of users for one account: its followers when the type argument is
 * 1, otherwise the users it follows. initView builds the list with a title header and a search
 * header, initListeners picks the endpoint and starts the first load, and initData wires refresh,
 * item taps and the search box. loadData sends uid, page tag, page size and search key; its
 * callback either replaces or extends the adapter's rows and stores the server's next tag and
 * finished flag. A broadcast receiver and an EventBus subscriber patch rows already loaded when
 * follow state or a remark changes elsewhere.
 */
package com.m.seek.android.activity.fragment.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.m.seek.android.R;
import com.m.seek.android.activity.user.FollowUserActivity;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.UserFollowingListNewAdapter;
import com.m.seek.android.base.BaseFragment;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.mcircle.SearchUserBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 关注/粉丝Fragment type 1为粉丝 0为关注
 */
public class UserFollowingListNewFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private int type; // 请求类型
    private long uid; // 用户ID

    private BGARefreshLayout refreshLayout;
    private ListView listView;
    private EditText searchInput;
    private TextView titleView;
    private UserFollowingListNewAdapter adapter;

    /**
     * Sent as the key parameter on every request; setSearchKey replaces it and restarts from the
     * first page.
     */
    public String searchKey = "";
    private String urlSuffix = "";
    /**
     * Holds "0" to ask for the first page, which also makes the success callback clear the adapter
     * before appending; after each reply it holds the tag the server returned for the next page.
     */
    private String pageTag = "";
    /**
     * Kept as a string because every request parameter goes into a String map.
     */
    private String pageSize = "20";
    /**
     * Becomes true once the server reports finished as "1", after which load-more requests are no
     * longer sent.
     */
    private boolean loadFinished = false;
    /**
     * Kept so that a repeated initData call can remove the previous watcher before adding a new
     * one, instead of stacking several watchers on the search box.
     */
    private TextWatcher searchWatcher;

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
        // Resetting the tag makes the reply replace the current rows rather than append to them.
        pageTag = "0";
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_follow;
    }

    @Override
    protected void initListeners() {
        // Needed for updateRemark to receive events; paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            // Read as an int and widened; a missing argument gives 0, which falls back to the
            // signed-in user below.
            uid = getArguments().getInt("uid", 0);
        }
        if (uid == 0) {
            uid = SessionManager.getInstance().getUid();
        }

        this.searchKey = getSearchKey();

        // Type 1 selects the follower endpoint; any other value, including a missing argument,
        // selects the following endpoint.
        if (type == 1) {
            urlSuffix = "&app=user_follow&act=follower";
        } else {
            urlSuffix = "&app=user_follow&act=following";
        }

        if (type == 1) {
            titleView.setText(getString(R.string.follow));
        } else {
            titleView.setText(getString(R.string.followed));
        }

        // Must run before onDestroy, which unregisters this receiver unconditionally.
        this.registerFollowReceiver();
        loadData();
    }

    /**
     * Only a FollowUserActivity host gets the title; any other host ignores it.
     */
    private void setActivityTitle(String title) {
        FragmentActivity mActivity = getActivity();
        if (mActivity instanceof FollowUserActivity) {
            FollowUserActivity followUserActivity = (FollowUserActivity) mActivity;
            followUserActivity.setTitleText(title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        getActivity().unregisterReceiver(receiver);
    }

    protected BroadcastReceiver receiver;

    protected void registerFollowReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(
                        "anxiniuhui.update_follow_user")) {
                    // A missing uid extra gives 0, which the check below skips.
                    int uid = intent.getIntExtra("uid", 0);
                    int follow = intent.getIntExtra("follow", 0);

                    if (uid > 0) {
                        updateFollowState(uid, follow);
                    }


                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("anxiniuhui.update_follow_user");
        if (filter != null) {
            getActivity().registerReceiver(receiver, filter);
        }
    }


    @Override
    protected void initView() {
        refreshLayout = (BGARefreshLayout) findView(R.id.rf_refresh);

        listView = (ListView) findView(R.id.lv_listview);
        listView.setDivider(new ColorDrawable(this.getResources().getColor(
                R.color.bg_ios)));
        listView.setDividerHeight(UnitSociax.dip2px(getActivity(), 0.5f));
        // These two headers occupy list positions 0 and 1, so list positions are offset by two
        // from adapter rows; onItemClick and onScroll both depend on that.
        View view = View.inflate(getActivity(),
                R.layout.fillow_fans_head, null);
        View view1 = View.inflate(getActivity(),
                R.layout.follow_fans_head1, null);

        titleView = (TextView) view.findViewById(R.id.tv_title);
        searchInput = (EditText) view1.findViewById(R.id.input_search_query);
        listView.addHeaderView(view, null, true);
        listView.addHeaderView(view1, null, true);

        // Tapping the search box reruns initData, so every listener set there is set again; the
        // watcher is swapped rather than duplicated.
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });
        listView.setOnScrollListener(this);

        adapter = new UserFollowingListNewAdapter(getContext());
        listView.setAdapter(adapter);

        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(getActivity(), true));

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // A first visible index above 1 means both headers have scrolled off, so the title moves
        // into the activity bar; at 0 or 1 the in-list title is still on screen and the bar title
        // is cleared. Example: firstVisibleItem 2 sets the title, 1 clears it.
        if (firstVisibleItem > 1) {
            if (type == 1) {
                setActivityTitle(getString(R.string.follow));
            } else {
                setActivityTitle(getString(R.string.followed));
            }
        } else if (firstVisibleItem <= 1) {
            setActivityTitle("");
        }
    }

    @Override
    protected void initData() {

        refreshLayout.setDelegate(this);
        listView.setOnItemClickListener(this);

        UnitSociax.setSoftKeyBoard(searchInput, getActivity());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean rs = false;

                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Only warns about an empty box; the search below still runs with an empty
                    // key.
                    showNoContentAlert();

                    setSearchKey(searchInput.getText().toString().trim());
                    rs = true;
                }
                return rs;
            }
        });


        if (searchWatcher != null) {
            searchInput.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String str = s.toString();
            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box reloads the first page with no key; typing itself does not
                // search until the search action is pressed.
                String currentStr = searchInput.getText().toString();
                if (currentStr == null || currentStr.equals("")) {
                    setSearchKey("");

                }
            }
        };
        searchInput.addTextChangedListener(searchWatcher);

    }

    public void showNoContentAlert() {
        String content = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), getString(R.string.alert_no_content), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Header rows report id -1, and the id rather than the position is used as the row index
        // because the position counts the two headers.
        if (position < 0 || id == -1) return;

        SearchUserBean user = adapter.getItem((int) id);

        if (user != null) {
            // Tapping your own row opens UserHomeActivity; anyone else opens UserInfoActivity.
            if (user.getUid() == SessionManager.getInstance().getUid()) {
                Intent intentHome = new Intent(getActivity(), UserHomeActivity.class);
                intentHome.putExtra("uid", user.getUid());
                startActivity(intentHome);
                Anim.in(getActivity());
            } else {
                Intent intentHome = new Intent(getActivity(), UserInfoActivity.class);
                intentHome.putExtra("uid", user.getUid());
                startActivity(intentHome);
                Anim.in(getActivity());
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageTag = "0";
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value tells the refresh layout whether a load-more was started.
        if (!loadFinished) {
            loadData();
        }
        return !loadFinished;
    }

    /**
     * Finds the first row with the given uid. In the following list (type 0) it updates is_follow
     * in place; in the follower list (type 1) it removes the row only when follow is 0. The
     * adapter is notified even if no row matched.
     */
    private void updateFollowState(int uid, int follow) {

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getUid() == uid) {
                if (type == 0) {
                    //只刷新
                    adapter.getItem(i).setIs_follow(String.valueOf(follow));
                } else if (type == 1) {
                    //取消操作后移除刷新列表
                    if (follow == 0) {
                        adapter.removeItem(adapter.getItem(i));
                    }
                }
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void updateRemark(UserDBBean dbBean) {
        if (null == adapter || adapter.getCount() <= 0) {
            return;
        }
        List<SearchUserBean> list = adapter.getData();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            SearchUserBean searchUserBean = list.get(i);
            // The row uid is compared as text, so a row with uid 42 matches a bean whose uid is
            // "42"; only the first match is updated.
            if (String.valueOf(searchUserBean.getUid()).equals(dbBean.getUid())) {
                searchUserBean.setRemark(dbBean.getRemark());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void loadData() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, urlSuffix);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        params.put("tag", pageTag);
        params.put("num", pageSize);
        params.put("key", this.searchKey);

        HttpRequestUtil.request(getActivity(), url, params, new JsonHttpCallBack<DataListBaseBean<SearchUserBean>>() {
            @Override
            public void onSuccess(DataListBaseBean<SearchUserBean> obj, String raw) {
                handleResult(obj, raw);
            }

            public void handleResult(DataListBaseBean<SearchUserBean> baseBean, String raw) {
                // The same callback serves both pull-to-refresh and load-more, so both indicators
                // are stopped.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                // Checked before pageTag is overwritten below, so a first-page reply replaces the
                // rows and any later page appends.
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
                // Stops both indicators and shows the error text; pageTag and the loaded rows are
                // left unchanged, so the next attempt repeats the same page.
                refreshLayout.endLoadingMore();
                refreshLayout.endRefreshing();
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }
}
