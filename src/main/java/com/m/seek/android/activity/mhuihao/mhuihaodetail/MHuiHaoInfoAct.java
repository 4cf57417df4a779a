/*
 * Shows one account's profile screen. init reads "acId", "account_id" and "type" from the
 * launching intent and calls loadInfo. Once the profile arrives, it fills the header views, saves
 * a local MhaoBean row if none exists, and starts loadHistory, whose entries fill a list stretched
 * to full height. The follow state kept in isAttention sets the enter button's label and the menu
 * button's visibility. follow() posts a follow (1) or remove (0) request, updates that same state,
 * and opens the message list after a successful follow.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.adapters.mhuihao.mhuihaihistory.MHuiHaoHistoryAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.model.database.mhuihao.MhaoBean_;
import com.m.seek.android.model.mhuihao.MHuiHaoInfo.MHuiHaoInfo;
import com.m.seek.android.model.mhuihao.huihaohistorymodel.MHuiHaoHistoryModelNew;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.http.callback.ResultCallback;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MHuiHaoInfoAct extends BaseActivity {

    /**
     * Comes from the "account_id" extra. It is used for the local MhaoBean lookup and passed on to
     * the forward and message-list screens, while acId is what the server requests send as
     * account_id.
     */
    private String accountId = null;//表示当前页面微汇好的id
    /**
     * Comes from the "acId" extra. It is sent as account_id in the info and follow requests and
     * handed to the report screen.
     */
    private String acId = null;

    /**
     * niName and avatarUrl stay null until the info response arrives; after that they hold the
     * response fields joined with "", so a null field becomes the text "null".
     */
    private String niName = null;
    private String avatarUrl = null;
    /**
     * Values 2 and 3 change what the enter button does and suppress the follow success toast.
     */
    private int type = -1;

    @Override
    public int getContentViewId() {
        return R.layout.act_mhuihao_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getResources().getString(R.string.m_hui_hao));

        // Without extras nothing is loaded, and every field keeps its default.
        if (getIntent() != null && getIntent().getExtras() != null) {
            acId = getIntent().getExtras().getString("acId");
            accountId = getIntent().getExtras().getString("account_id");
            // Bundle.getInt returns 0 for a missing key, so -1 remains only when there are no
            // extras at all.
            type = getIntent().getExtras().getInt("type");
            loadInfo();
        }
    }


    @Override
    protected void findViewByids() {

        // Hides the toolbar title inherited from BaseActivity, because the layout has its own back
        // and menu buttons.
        ttvTitle.setVisibility(View.GONE);
        historyList = (ListView) findViewById(R.id.sub_lsit);
        backButton = (ImageView) findViewById(R.id.iv_back);
        menuButton = (ImageView) findViewById(R.id.iv_menu);
        avatarImage = (ImageView) findViewById(R.id.img_chat_userheader);
        nameText = (TextView) findViewById(R.id.tx_mName);//微汇号的名字
        introText = (TextView) findViewById(R.id.tx_function_introduction);//微汇号描述
        historyLayout = (LinearLayout) findViewById(R.id.rl_historical);//整个线性布局点击后得到历史信息的跳转
        enterButton = (TextView) findViewById(R.id.bt_enter);

        // The dialog is built once and reused each time the menu button is pressed.
        menuDialog = new AlertDialogView(mActivity,R.layout.item_popwindow_mhuihao_menu);

    }

    /**
     * 历史ListView
     */
    private ListView historyList;

    /**
     * Posts the given account_id_pwd with num 3 and tag 0. On success it appends the returned list
     * to historyItems, binds a new adapter and fixes the list height. Failures are ignored, which
     * leaves the list empty.
     */
    private void loadHistory(String accountIdPwd) {

        final String urlspell = AppConfig.mhaoUrl + "&app=mass&act=index";
        final HashMap<String, String> map = new HashMap<>();
        map.put("account_id", accountIdPwd);
        map.put("num", "3");
        map.put("tag","0");
        HttpRequestUtil.post(mActivity, urlspell, map, new JsonHttpCallBack<DataListBaseBean<MHuiHaoHistoryModelNew>>() {
            @Override
            public void onSuccess(DataListBaseBean<MHuiHaoHistoryModelNew> mHuiHaoHistoryModelnew, String msg) {
                showHistory(mHuiHaoHistoryModelnew, msg);
            }

            public void showHistory(DataListBaseBean<MHuiHaoHistoryModelNew> mHuiHaoHistoryModelNew, String msg) {

                if (mHuiHaoHistoryModelNew != null) {
                    historyItems.addAll(mHuiHaoHistoryModelNew.getList());
                    historyAdapter = new MHuiHaoHistoryAdapter(mActivity, historyItems);
                    historyList.setAdapter(historyAdapter);
                    // The list is given the total height of its rows, so every row shows without
                    // the list scrolling on its own.
                    setListViewHeight(historyList);
                }
            }

            @Override
            public void onError(HttpError error) {
            }
        });
    }

    /**
     * 微汇号头像
     */
    private ImageView avatarImage;

    /**
     * menu 菜单
     */
    private ImageView menuButton;

    /**
     * 返回
     */
    private ImageView backButton;

    /**
     * 微汇号名字
     */
    private TextView nameText;

    /**
     * 简介
     */
    private TextView introText;

    /**
     * 历史信息布局
     */
    private LinearLayout historyLayout;

    /**
     * 关注/进入按钮
     */
    private TextView enterButton;

    /**
     * 历史信息集合
     */
    private List<MHuiHaoHistoryModelNew> historyItems = new ArrayList<>();

    /**
     * 历史信息适配器(ListView下)
     */
    private MHuiHaoHistoryAdapter historyAdapter = null;

    /**
     * menu 菜单对话框
     */
    private AlertDialogView menuDialog;


    @Override
    protected void initListener() {

        /***
         * 点击ListView一项跳转历史页面
         */
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes historyItems directly, which lines up because the adapter was
                // built from that same list.
                Intent intent = new Intent(mActivity, MHuiHaoWebViewAct.class); //历史信息的WebView
                intent.putExtra("url", historyItems.get(position).getWeb_url());
                intent.putExtra("title", historyItems.get(position).getTitle());
                intent.putExtra("mc_id_pwd",historyItems.get(position).getMc_id_pwd());
                intent.putExtra("mc_id",historyItems.get(position).getMc_id());
                intent.putExtra("cover",historyItems.get(position).getCover());
                mActivity.startActivity(intent);
                Anim.in(mActivity);
            }
        });

        /**
         * 返回按钮
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        /***
         * 菜单下拉框
         */
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's child views are looked up after show() and get their listeners
                // bound again on every opening.
                if(menuDialog!=null){
                    menuDialog.show();

                    TextView sendFriend = (TextView) menuDialog.findViewById(R.id.tv_text1);
                    TextView report = (TextView) menuDialog.findViewById(R.id.tv_text2);
                    TextView remove = (TextView) menuDialog.findViewById(R.id.tv_text3);
                    TextView cancel = (TextView) menuDialog.findViewById(R.id.tv_cancel);
                    RelativeLayout rlPop = (RelativeLayout)menuDialog.findViewById(R.id.rl_pop);
                    //推荐好友
                    sendFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                            Intent i = new Intent(mActivity, ForwardingFriendAct.class);
                            i.putExtra("type","mhao");
                            i.putExtra("niName",niName);
                            // The forward screen receives acId under account_id_pwd and the
                            // intent's accountId under account_id.
                            i.putExtra("account_id_pwd", acId);
                            i.putExtra("account_id",accountId);
                            i.putExtra("account_avatar", avatarUrl);
                            startActivity(i);
                            Anim.in(mActivity);
                        }
                    });
                    //举报
                    report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                            Intent intent = new Intent(mActivity, MHuiHaoReportAct.class);
                            // The report screen gets acId under the key account_id and sends it
                            // unchanged to the server.
                            intent.putExtra("account_id",acId);
                            startActivity(intent);
                            Anim.in(mActivity);
                        }
                    });
                    //移除
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                            // Sends attention=0; on success follow() hides the menu button and
                            // marks the account as not followed.
                            follow(0);
                        }
                    });
                    //取消
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                        }
                    });

                    //点击popwindow之外消失
                    rlPop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                        }
                    });

                }
            }
        });

        /***
         * 微汇号历史
         */
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until loadInfo has stored a profile in mhuiInfo.
                if(mhuiInfo!=null){
                    Intent intent = new Intent(mActivity, MHhuiHaoHistoryAct.class);
                    intent.putExtra("name", mhuiInfo.getNiName());
                    intent.putExtra("account_id", mhuiInfo.getAccount_id_pwd());
                    intent.putExtra("description", mhuiInfo.getDescription());
                    intent.putExtra("head", mhuiInfo.getAvatar());
                    // The boolean follow state is passed as 1 or 0.
                    if (isAttention) {
                        intent.putExtra("is_attention", 1);
                    } else {
                        intent.putExtra("is_attention", 0);
                    }
                    // The account_id text from the profile response is parsed to an int for the
                    // history screen.
                    intent.putExtra("acId",Integer.parseInt(mhuiInfo.getAccount_id()));
                    startActivity(intent);
                    Anim.in(mActivity);
                }
            }
        });

        /**
         * 关注/进入按钮
         */
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Worked cases: with type 0 and the account followed, the button goes back; with
                // type 0 and not followed, it calls follow(1); with type 2 or 3 it calls follow(1)
                // whatever the state.
                if(type!=2&&type!=3){
                    if(isAttention && (type !=2 || type != 3)){
                        onBackPressed();
                    }else {
                        follow(1);
                    }
                }else{
                    follow(1);
                }
            }
        });

    }

    /**
     * Starts true, so until the info response arrives the enter button goes back instead of
     * following when type is neither 2 nor 3.
     */
    private boolean isAttention = true;


    /**
     * 加载微汇号信息
     */
    private void loadInfo() {

        // Posts acId as account_id. On success it stores the profile, starts the history request
        // with the returned account_id_pwd, and fills the header views. Failures are ignored.
        final String path = AppConfig.mhaoUrl + "&app=mhao&act=info";
        Map<String, String> map = new HashMap<>();
        map.put("account_id", acId);
        HttpRequestUtil.post(mActivity, path, map, new JsonHttpCallBack<MHuiHaoInfo>() {
            @Override
            public void onSuccess(MHuiHaoInfo mHuiHaoinfo, String msg) {
                showInfo(mHuiHaoinfo, msg);
            }

            public void showInfo(MHuiHaoInfo mHuiHaoinfo, String msg) {

                if (mHuiHaoinfo != null) {
                    loadHistory(mHuiHaoinfo.getAccount_id_pwd());
                    mhuiInfo = mHuiHaoinfo;

                    // The local row is looked up by the intent's accountId and created only when
                    // missing; an existing row is not updated here.
                    MhaoBean hao = MhaoBean.queryOne(MhaoBean.class, MhaoBean_.account_id,accountId);
                    if (hao==null){
                        MhaoBean mBean = new MhaoBean();
                        mBean.setUnread(false);
                        mBean.setUpTime(mhuiInfo.getUpTime());
                        mBean.setDescription(mhuiInfo.getDescription());
                        mBean.setDisable(false);
                        mBean.setAccount_id(mhuiInfo.getAccount_id());
                        mBean.setAccount_id_pwd(mhuiInfo.getAccount_id_pwd());
                        mBean.setAvatar(mhuiInfo.getAvatar());
                        mBean.setNiName(mhuiInfo.getNiName());
                        mBean.setQr_code(mhuiInfo.getQr_code());
                        // The row is tied to the logged-in user's uid from the session.
                        mBean.setUid(SessionManager.getInstance().getUid());
                        mBean.saveOrUpdate();
                    }

                    avatarUrl = mhuiInfo.getAvatar() + "";
                    niName = mhuiInfo.getNiName() + "";
                    // Loads the avatar with rounded corners of radius 10.
                    ImageLoader.loadStringRounded(mHuiHaoinfo.getAvatar(), avatarImage,10);
                    nameText.setText(mHuiHaoinfo.getNiName());
                    introText.setText(mHuiHaoinfo.getDescription());
                    // Only is_attention == 1 counts as followed; any other value shows the follow
                    // label and hides the menu.
                    if (mHuiHaoinfo.getIs_attention() == 1) {
                        menuButton.setVisibility(View.VISIBLE);
                        enterButton.setText(getString(R.string.enter_mhui));
                        isAttention = true;
                    } else {
                        menuButton.setVisibility(View.GONE);
                        enterButton.setText(getString(R.string.follow) + getString(R.string.mhao));
                        isAttention = false;
                    }
                }
            }

            @Override
            public void onError(HttpError error) {

            }
        });

    }


    /**
     * Measures each adapter row with measure(0, 0), which is an unspecified size spec. It adds up
     * the row heights plus one divider between each pair of rows. Example: three rows of 120 px
     * with 2 px dividers give 360 + 2 × 2 = 364. An empty adapter gives a height of 0, and a
     * missing adapter leaves the height unchanged.
     */
    public void setListViewHeight(ListView mlistView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = mlistView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, mlistView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mlistView.getLayoutParams();
        params.height = totalHeight
                + (mlistView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        //重定义listView的高度
        mlistView.setLayoutParams(params);
        // Requests a redraw so the new height takes effect.
        mlistView.invalidate();
    }

    /**
     * Null until loadInfo succeeds; read by the history click and by follow() for the welcome
     * text.
     */
    private MHuiHaoInfo mhuiInfo = null;


    /**
     * i is 1 to follow and 0 to remove. The request carries acId and the session's OAuth token
     * pair. The raw body is returned as a string and parsed here; only code 0 changes state, and
     * any other code is ignored silently.
     */
    private void follow(int i) {

        LoginBean bean = SessionManager.getInstance().getLoginBean();
        String path = AppConfig.mhaoUrl + "&app=mhao&act=attention";
        HashMap<String, String> mhuihao = new HashMap<>();
        mhuihao.put("account_id", acId);
        mhuihao.put("attention", i + "");
        mhuihao.put("oauth_token_secret", bean.getOauth_token_secret());
        mhuihao.put("oauth_token", bean.getOauth_token());
        HttpRequestUtil.post(mActivity, path, mhuihao, new ResultCallback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or parse failures are shown as a toast with the exception text.
                ToastsUtils.show("e=" + e.toString());
            }

            @Override
            public void onResponse(Object response, int id) {
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response.toString());
                        if (json.getInt("code") == 0) {
                            // Types 2 and 3 follow without showing the server's message.
                            if(type!=2&&type!=3){
                                ToastsUtils.ShowToastString(mActivity, json.getString("msg"));
                            }
                            if (i == 0) {
                                // After a removal the label is only the follow string, whereas
                                // loadInfo appends the account-type string.
                                enterButton.setText(getString(R.string.follow));
                                menuButton.setVisibility(View.GONE);
                                isAttention = false;
                            } else {
                                enterButton.setText(getString(R.string.enter_mhui));
                                menuButton.setVisibility(View.VISIBLE);
                                isAttention = true;
                                // After a successful follow the message list opens on top, and
                                // this screen stays in the back stack.
                                Intent intent = new Intent(mActivity,
                                        MHuiHaoDetailList.class);
                                intent.putExtra("mhuihainame", niName);
                                // The welcome text is left out when loadInfo has not completed.
                                intent.putExtra("welcome", mhuiInfo != null ? mhuiInfo.getWelcome() : null);
                                intent.putExtra("mhuihaoaccountid_pwd_id", acId);
                                intent.putExtra("account_id", accountId);
                                startActivity(intent);
                                Anim.in(mActivity);

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
