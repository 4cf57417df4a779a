/*
 * Shows one account's profile header and its past messages, and lets the user follow the account
 * or open it. init reads the account details from the intent extras into header views that
 * findViewByids creates, so findViewByids must run first. init then starts loadHistory, which
 * fetches pages of 20 and calls itself with each returned tag until the server reports the list
 * finished, appending every page to historyItems. The header button either follows the account
 * through updateAttention or, once it is followed, opens MHuiHaoDetailList. Tapping a message
 * opens it in MHuiHaoWebViewAct.
 */
package com.m.seek.android.activity.mhuihao.mhuihaodetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.mhuihao.mhuihaihistory.MHuiHaoHistoryAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.mhuihao.huihaohistorymodel.MHuiHaoHistoryModelNew;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.http.callback.HttpCallback;
import com.quadavio.library.glide.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * M惠号历史消息列表
 */

public class MHhuiHaoHistoryAct extends BaseActivity {

    private ListView historyList;
    /**
     * Shared with the adapter. Pages are only appended, never cleared, so rows accumulate in the
     * order the server returns them. The index is list position - 1 because of the header.
     */
    private List<MHuiHaoHistoryModelNew> historyItems = new ArrayList<>();
    private MHuiHaoHistoryAdapter adapter = null;
    private View headerView = null;
    private TextView enterButton = null;
    private ImageView headImage = null;
    private TextView nameText = null;
    private TextView descriptionText = null;

    private String name = null;
    private String accountId = null;
    private String description = null;
    private String head = null;
    /**
     * Forwarded as the account_id extra when the user enters the account.
     */
    private int acId = -1;
    /**
     * 0 means not followed and 1 means followed. init replaces the initial -1 when extras exist,
     * and the button does nothing for any other value.
     */
    private int isAttention = -1;
    /**
     * Paging cursor. "0" requests the first page, then each response's tag replaces it for the
     * next request.
     */
    String tag = "0";

    @Override
    protected void init(Bundle savedInstanceState) {
        // Without extras, the header stays empty and no history is loaded.
        if(getIntent() != null
                && getIntent().getExtras() != null){
            name = getIntent().getExtras().getString("name");
            accountId = getIntent().getExtras().getString("account_id");
            description = getIntent().getExtras().getString("description");
            head = getIntent().getExtras().getString("head");
            // Bundle.getInt returns 0 for an absent key, so a missing is_attention counts as not
            // followed and a missing acId becomes 0.
            isAttention = getIntent().getExtras().getInt("is_attention");
            acId = getIntent().getExtras().getInt("acId");
            ImageLoader.loadStringRounded(head,headImage,10);
            nameText.setText(name);
            descriptionText.setText(description);
            // The button text follows isAttention: 0 shows follow, and anything else shows enter.
            if(isAttention == 0){
                enterButton.setText(getString(R.string.follow));
            } else {
                enterButton.setText(getString(R.string.enter_mhui));
            }
            loadHistory(accountId);
        }
    }

    @Override
    protected void findViewByids() {
        historyList = ((ListView) findViewById(R.id.subHis_lsit));
        adapter = new MHuiHaoHistoryAdapter(mActivity, historyItems);
        historyList.setAdapter(adapter);
        headerView  = LayoutInflater.from(mActivity).inflate(R.layout.item_mhuihao_history_head, historyList, false);
        historyList.addHeaderView(headerView);
        // These header fields are filled here so that init can populate them. init would fail if
        // they were still null.
        headImage = (ImageView) headerView.findViewById(R.id.img_head);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        descriptionText = (TextView) headerView.findViewById(R.id.tv_description);
        enterButton = (TextView) headerView.findViewById(R.id.btn_enter);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        enterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //未订阅时订阅，已订阅时进入M惠号
                if(isAttention == 0){
                    // Only follow (type 1) is requested here. isAttention changes only after the
                    // server replies with code 0.
                    updateAttention(1);
                } else if (isAttention == 1){
                    // Uses the same extra keys that MHuiHaoListActivity sends to
                    // MHuiHaoDetailList, with accountId as the pwd id and acId converted to text
                    // as account_id.
                    Intent intent = new Intent(mActivity,MHuiHaoDetailList.class);
                    intent.putExtra("mhuihainame", name);
                    intent.putExtra("mhuihaoaccountid_pwd_id",accountId);
                    intent.putExtra("account_id",acId+"");
                    startActivity(intent);
                    Anim.in(mActivity);
                }
            }
        });
        historyList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the profile header, and position p maps to historyItems.get(p -
                // 1).
                if(position != 0){
                    //历史记录
                    int site = position - 1;
                    // 调M惠号专用的WebView浏览器来打开
                    Intent intent = new Intent(mActivity, MHuiHaoWebViewAct.class);
                    intent.putExtra("url", historyItems.get(site).getWeb_url());
                    intent.putExtra("title", historyItems.get(site).getTitle());
                    intent.putExtra("mc_id_pwd", historyItems.get(site).getMc_id_pwd());
                    intent.putExtra("mc_id", historyItems.get(site).getMc_id());
                    //图片专门传过去方便收藏
                    intent.putExtra("cover", historyItems.get(site).getCover());

                    // The web view screen receives the url, title, both message ids and the cover
                    // image.
                    mActivity.startActivity(intent);
                    Anim.in(mActivity);
                }
            }
        });

    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_mhuihao_hisory;
    }

    private void loadHistory(final String accountId) {
        String url = AppConfig.mhaoUrl + "&app=mass&act=index";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account_id", accountId);
        // Each request asks for up to 20 messages, continuing from the current tag.
        params.put("num", "20");
        params.put("tag", tag);
        HttpRequestUtil.request(mActivity, url, params, new JsonHttpCallBack<DataListBaseBean<MHuiHaoHistoryModelNew>>() {
            @Override
            public void onSuccess(DataListBaseBean<MHuiHaoHistoryModelNew> page, String content) {
                handleHistoryPage(page, content);
            }
            public void handleHistoryPage(DataListBaseBean<MHuiHaoHistoryModelNew> pageBean, String content) {
                if (pageBean != null) {
                    // Appends rather than replaces, because each call returns the next page.
                    historyItems.addAll(pageBean.getList());
                    adapter.notifyDataSetChanged();
                    // The returned tag is stored before the recursive call, so the next request
                    // continues after this page. For example, the first call sends "0" and gets
                    // finished "0" with tag T1. A second call then sends T1, and this repeats
                    // until finished is "1".
                    tag = pageBean.getTag();
                    // Any finished value other than "1" fetches another page right away, so the
                    // whole history loads without any scrolling.
                    if(!pageBean.getFinished().equals("1")){
                        loadHistory(accountId);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // An error shows the server's message and stops paging. Rows already loaded
                // remain.
                ToastsUtils.show(error.getDisplayMessage());
            }
        });
    }

    //修改订阅状态，1为订阅
    private void updateAttention(final int type){
        // Sends the session tokens along with the account id and the requested state as text. For
        // example, type 1 sends attention=1.
        LoginBean loginBean = SessionManager.getInstance().getLoginBean();
        String url = AppConfig.mhaoUrl + "&app=mhao&act=attention";
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("account_id", accountId);
        params.put("attention", type+"");
        params.put("oauth_token_secret", loginBean.getOauth_token_secret());
        params.put("oauth_token", loginBean.getOauth_token());
        HttpRequestUtil.request(mActivity, url, params, new HttpCallback(){
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // Returns the raw body string, which onResponse parses as JSON.
                return response.body().string();
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastsUtils.show("e=" + e.toString());
            }
            @Override
            public void onResponse(Object response, int id) {
                if(response != null){
                    try {
                        JSONObject obj = new JSONObject(response.toString());
                        int code = obj.getInt("code");
                        // Code 0 means success. The button switches to enter and isAttention
                        // becomes 1, so the next tap opens the account instead of following it
                        // again.
                        if(code == 0){
                            ToastsUtils.ShowToastString(mActivity,obj.getString("msg"));
                            enterButton.setText(getString(R.string.enter_mhui));
                            isAttention = 1;
                        } else {
                            // optString lets a reply without msg still show a toast instead of
                            // throwing.
                            ToastsUtils.ShowToastString(mActivity,obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // An unparsable reply is only logged and shown as a toast, and the follow
                        // state stays as it was.
                        e.printStackTrace();
                        ToastsUtils.show("e=" + e.toString());
                    }
                }
            }
        });
    }
}
