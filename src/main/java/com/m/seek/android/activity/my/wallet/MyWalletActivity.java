/*
 * Shows the user's bonus-point wallet: the point total, a paged list of point records, and
 * shortcuts to point exchange, the point manual, the media library and friend invitation. Each
 * time the screen resumes, the list is rebuilt from page "0" through loadBonuspoints.
 * Pull-to-refresh and load-more go through the same loader. pageTag and finished carry the
 * server's paging state between requests. Every response appends to the one bonuspointList
 * instance that the adapter shows, so list positions and adapter rows stay aligned.
 */
package com.m.seek.android.activity.my.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.adapters.my.BonuspointListAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.my.Bonuspoints;
import com.m.seek.android.model.my.BonuspointsModel;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.views.EmptyLayout;
import com.m.seek.android.views.ShadowDrawable;
import com.m.seek.android.views.refreshlayout.BGANormalRefreshViewHolder;
import com.m.seek.android.views.refreshlayout.BGARefreshLayout;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private RelativeLayout titleLayout;  //title栏
    private ImageView backButton;  //返回键
    private TextView toolbarTitle;

    private TextView safetySettingText;//安全设置

    private TextView jifenNumText;//积分数量
    private TextView jifenChangeText;//积分兑换
    private TextView jifenManualText;//积分说明

    private ListView jifenListView;  //积分列表
    private BonuspointListAdapter bonuspointListAdapter;  //积分列表 adapter
    private List<BonuspointsModel> bonuspointList;  //积分列表 数据源

    private EmptyLayout emptyLayout;
    private LinearLayout jifenMenuLayout;

    private LinearLayout mediaLibLayout;
    private LinearLayout inviteFriendLayout;

    /**
     * Paging cursor sent as "tag": "0" asks for the first page, and each successful response
     * replaces it with the tag the server returns for the next request.
     */
    private String pageTag = "0"; //分页请求第一页tag
    private BGARefreshLayout refreshLayout; //下拉 上来 刷新、加载
    /**
     * Set from the server's "finished" field on every success: only the exact string "1" marks the
     * list as complete, and any other value, including null, leaves paging open.
     */
    private boolean finished = false;


    @Override
    public int getContentViewId() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setVisibility(View.GONE);
    }

    @Override
    protected void findViewByids() {
        refreshLayout = (BGARefreshLayout) findViewById(R.id.brl_refresh);
        // The delegate set on the next line is this activity, so pull-down and pull-up gestures
        // arrive in the two onBGARefreshLayout callbacks at the end of the class.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mActivity, true));
        refreshLayout.setDelegate(this);

        mediaLibLayout = (LinearLayout) findViewById(R.id.li_media_lib);
        inviteFriendLayout = (LinearLayout) findViewById(R.id.li_invite_friend);

        emptyLayout = (EmptyLayout) findViewById(R.id.el_error);
        emptyLayout.setNoDataContent(getString(R.string.no_data));
        emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        backButton = (ImageView) findViewById(R.id.img_back);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        safetySettingText = (TextView) findViewById(R.id.tv_safety_setting);

        jifenNumText = (TextView) findViewById(R.id.tv_jifen_num);
        jifenChangeText = (TextView) findViewById(R.id.tv_jifen_change);
        jifenManualText = (TextView) findViewById(R.id.tv_jifen_manual);

        jifenListView = (ListView) findViewById(R.id.lv_jifen);

        jifenMenuLayout = (LinearLayout) findViewById(R.id.li_jifen_menu);
        // The three size arguments are each converted from 5 dp to pixels for the current screen
        // density before they reach the shadow drawable.
        ShadowDrawable.setShadowDrawable(jifenMenuLayout, Color.parseColor("#ffffff"), UnitSociax.dip2px(mActivity, 5.0F),
                Color.parseColor("#1A301200"), UnitSociax.dip2px(mActivity, 5.0F), 0,
                UnitSociax.dip2px(mActivity, 5.0F));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);

        safetySettingText.setOnClickListener(this);
        jifenChangeText.setOnClickListener(this);
        jifenManualText.setOnClickListener(this);

        mediaLibLayout.setOnClickListener(this);
        inviteFriendLayout.setOnClickListener(this);

        // The position indexes bonuspointList directly, which is valid because the adapter is
        // built on, or later handed, that same list instance.
        jifenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, BonuspointDetailActivity.class);
                intent.putExtra("bonuspoint_mode", bonuspointList.get(position));
                startActivity(intent);
                Anim.in(mActivity);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A fresh empty list is created on every resume, including a return from the detail
        // screen, so the wallet always reloads from the first page. The existing adapter is
        // pointed at the empty list first, so stale rows disappear while the request is in flight.
        bonuspointList = new ArrayList<>();
        if (bonuspointListAdapter != null) {
            bonuspointListAdapter.setData(bonuspointList);
        }
        pageTag = "0";
        loadBonuspoints();


    }

    /**
     * Fetches one page for the current pageTag and appends it. Callers must reset pageTag and
     * empty the list themselves when they want a full reload.
     */
    private void loadBonuspoints() {
        String url = AppConfig.apiUrl + "&app=bonuspoint&act=bonuspointList";

        HashMap<String, String> params = new HashMap<>();
        params.put("tag", pageTag);

        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<Bonuspoints>() {
            @Override
            public void onSuccess(Bonuspoints data, String stringResult) {
                // Both spinners are ended on success and on error, whichever gesture started the
                // request, so neither indicator stays stuck.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A page with a null list still updates the total, the tag and the finished flag.
                // It only adds no rows.
                if (data.getList() != null) {
                    bonuspointList.addAll(data.getList());
                }
                jifenNumText.setText(data.getTotalBonusPoint());

                pageTag = data.getTag();
                if ("1".equals(data.getFinished())) {
                    finished = true;
                } else {
                    finished = false;
                }

                if (bonuspointList != null && bonuspointList.size() > 0) {
                    emptyLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
                    // The adapter is created only on the first non-empty result. Later results
                    // hand it the same list again so it redraws with the appended rows.
                    if (bonuspointListAdapter == null) {
                        bonuspointListAdapter = new BonuspointListAdapter(mActivity, bonuspointList);
                        jifenListView.setAdapter(bonuspointListAdapter);
                    } else {
                        bonuspointListAdapter.setData(bonuspointList);
                    }
                } else {
                    // Shown only when nothing has been loaded at all. For example, a second page
                    // that returns no rows after ten earlier rows still keeps the list visible.
                    emptyLayout.setErrorType(EmptyLayout.NODATA);
                }
            }

            @Override
            public void onError(HttpError error) {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // Any request failure switches to the no-data state, whether or not rows from
                // earlier pages are already in the list.
                emptyLayout.setErrorType(EmptyLayout.NODATA);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                Anim.exit(mActivity);
                break;
            // The safety-setting and point-manual entries both open AppConfig.bonusPointUrl in the
            // web screen.
            case R.id.tv_safety_setting:
                Intent safetyIntent = new Intent(mActivity, NetWebActivity.class);
                safetyIntent.putExtra("URL", AppConfig.bonusPointUrl);
                startActivity(safetyIntent);
                Anim.in(mActivity);
                break;
            case R.id.tv_jifen_change:
                Intent jifenChange = new Intent(mActivity, BonuspointChangeActivity.class);
                startActivity(jifenChange);
                Anim.in(mActivity);
                break;
            case R.id.li_media_lib:
                Bundle b = new Bundle();
                b.putInt("type", 2);
                ActivityStack.startActivity(mActivity, MediaLibraryActivity.class, b);
                break;
            case R.id.li_invite_friend:   //邀请好友
                Intent intent = new Intent(mActivity, NetWebActivity.class);
                // This URL is stored by StartActivity from the display-settings response. When it
                // is missing or empty, it is passed to the web screen unchanged, without the
                // session parameters appended below.
                String url = SpUtils.getString("invite_friends_url");
                if (url != null && !"".equals(url)) {
                    // Appends the current session's oauth_token, its oauth_token_secret and the
                    // app language as query parameters. This reads SessionManager.getLoginBean()
                    // twice.
                    url = url + "?&oauth_token=" + SessionManager.getLoginBean().getOauth_token() + "&oauth_token_secret=" +
                            SessionManager.getLoginBean().getOauth_token_secret() + "&language=" + MyUtils.getLanguage();
                }
                intent.putExtra("URL", url);
                startActivity(intent);
                Anim.in(mActivity);
                break;

            case R.id.tv_jifen_manual:
                Intent manualIntent = new Intent(mActivity, NetWebActivity.class);
                manualIntent.putExtra("URL", AppConfig.bonusPointUrl);
                startActivity(manualIntent);
                Anim.in(mActivity);
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageTag = "0";
        // Clears the list in place instead of replacing it, so the adapter keeps referring to the
        // same list object.
        bonuspointList.clear();
        loadBonuspoints();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // loadBonuspoints returns before its response arrives, so both checks of finished read the
        // value left by the last completed response. Returning true lets the layout show its
        // loading state until endLoadingMore runs in the callback. Returning false means no
        // request was made.
        if (!finished) {
            loadBonuspoints();
            if (!finished) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
