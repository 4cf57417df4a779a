/*
 * Shows the "add contacts" screen, whose rows lead to friend search, a scanner, an invite web
 * page, phone-contact matching and a QR capture screen. Each listener uses a view field, so
 * findViewByids must have filled those fields before initListener attaches them. The QR capture
 * result comes back through onActivityResult. Links on the app's own hosts are fetched with
 * HttpRequest, and the JSON qr_code_type in the reply picks a user, account or group screen. Other
 * web links open in NetWebActivity, and any other text is shown as a toast.
 */
package com.m.seek.android.activity.chat.addfriend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.addfriend.seacherfriend.SeacherFriendAct;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.discover.findperson.FindPersonContactAct;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.user.UserHomeActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.RequestCallback;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.zxing.ScanActivity;
import com.m.seek.android.utils.zxing.android.CaptureActivity;
import com.quadavio.library.net.HttpRequest;
import com.quadavio.library.util.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendAct extends BaseActivity {
    private LinearLayout allLayout;
    private LinearLayout searchTipsLayout;
    private TextView searchText;
    private LinearLayout topContainer;
    private LinearLayout areaLayout;
    private LinearLayout tagLayout;
    private LinearLayout contactLayout;
    private LinearLayout scanLayout;
    private double longitude = 113.2759952545166;
    private double latitude = 23.117055306224895;


    @Override
    public int getContentViewId() {
        return R.layout.act_addfriend;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setMiddleTitle(getString(R.string.add_contacts));
    }

    @Override
    protected void findViewByids() {

        // Every one of these views is cast to LinearLayout, including the ids named tv_area and
        // tv_tag, so act_addfriend must declare them as LinearLayouts or the cast throws.
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        searchTipsLayout = (LinearLayout) findViewById(R.id.ll_search_tips);
        searchText = (TextView) findViewById(R.id.tv_search);
        topContainer = (LinearLayout) findViewById(R.id.ll_top_container);
        areaLayout = (LinearLayout) findViewById(R.id.tv_area);
        tagLayout = (LinearLayout) findViewById(R.id.tv_tag);
        contactLayout = (LinearLayout) findViewById(R.id.li_contact);
        scanLayout = (LinearLayout) findViewById(R.id.li_scan);
    }

    @Override
    protected void initListener() {
        // The toolbar back arrow behaves like the system back key.
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The search row opens the friend search screen with the shared Anim.in enter transition.
        searchTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SeacherFriendAct.class);
                startActivity(intent);
                Anim.in(mActivity);
            }
        });

        // The area row opens ScanActivity through ActivityStack, with no Anim.in transition,
        // unlike the other rows.
        areaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStack.startActivity(mActivity, ScanActivity.class);
            }
        });

        tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, NetWebActivity.class);
                // The invite URL is read from preferences and may be null or empty when nothing
                // has been stored.
                String urlStr = PreferenceUtils.getString("invite_friends_url");
                // Session tokens and language are appended only when a URL exists, so a base "u"
                // becomes "u?&oauth_token=T&oauth_token_secret=S&language=L". A null or empty
                // value is passed on unchanged as the URL extra.
                if (urlStr != null && !"".equals(urlStr)) {
                    urlStr = urlStr + "?&oauth_token=" + SessionManager.getLoginBean().getOauth_token() + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret() + "&language=" + MyUtils.getLanguage();
                }
                intent.putExtra("URL", urlStr);
                startActivity(intent);
                Anim.in(mActivity);
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity,FindPersonContactAct.class);
                startActivity(intent);
                Anim.in(mActivity);
            }
        });

        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CaptureActivity.class);
                // Request code 0 sends the scan result back to onActivityResult on this activity.
                startActivityForResult(intent, 0);
                Anim.in(mActivity);
            }
        });


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled, and requestCode is not checked, so any OK result returned to
        // this activity is read as a scan result carrying CODED_CONTENT.
        if (resultCode == RESULT_OK) {
            final String content = intent.getStringExtra(CaptureActivity.CODED_CONTENT);
            // A null or empty scan result ends here without any feedback.
            if (!TextUtils.isEmpty(content)) {
                // QR codes from the app's own hosts are resolved through the server
                if (content.startsWith("http://www.chatapp.example") || content.startsWith("http://qr.chatapp.example")
                        || AppConfig.isServerUrl(content)
                        || content.startsWith("https://www.chatapp.example") || content.startsWith("https://qr.chatapp.example")
                        || content.startsWith("http://api.chatapp.example") || content.startsWith("https://api.chatapp.example")
                        || content.startsWith("http://pre.chatapp.example") || content.startsWith("https://pre.chatapp.example")
                        || content.startsWith("http://m.chatapp.example") || content.startsWith("https://m.chatapp.example")
                        || content.startsWith("http://m.vendorsite.example") || content.startsWith("https://m.vendorsite.example")
                        || content.startsWith("http://mhao-api.chatapp.example") || content.startsWith("https://mhao-api.chatapp.example")
                        || content.startsWith("http://pre-mhao.chatapp.example") || content.startsWith("https://pre-mhao.chatapp.example")
                        || content.startsWith("http://new-api.chatapp.example") || content.startsWith("http://new-mhao.chatapp.example")) {
                    // The request carries no parameters: the scanned URL is itself the endpoint,
                    // and the server answers with the code's type and details.
                    Map<String, String> maps = new HashMap<String, String>();
                    HttpRequest.send(mActivity, content, maps, new RequestCallback() {
                        @Override
                        public void onSuccess(Object result, String response) {

                            try {
                                // getJSONObject("data") runs before code is checked, so a reply
                                // without a data object throws even when code is nonzero, and
                                // control jumps to the web fallback in the catch.
                                JSONObject resultObject = new JSONObject(response);
                                String msg = resultObject.optString("msg");
                                int code = resultObject.optInt("code");
                                JSONObject jsonObject = resultObject.getJSONObject("data");
                                // Only code 0 leads anywhere; any other code ends quietly, and msg
                                // is read but never shown.
                                if (code == 0) {
                                    String codeType = jsonObject.getString("qr_code_type");
                                    // For a user code, the current user's own uid opens
                                    // UserHomeActivity and any other uid opens UserInfoActivity.
                                    // Both get the uid in the bundle.
                                    if ("user".equals(codeType)) {//user
                                        int uid = jsonObject.optInt("uid");
                                        Bundle bd = new Bundle();
                                        if (uid != SessionManager.getInstance().getUid()) {
                                            bd.putInt("uid", uid);
                                            ActivityStack.startActivity(mActivity,UserInfoActivity.class, bd);
                                        } else {
                                            bd.putInt("uid", uid);
                                            ActivityStack.startActivity(mActivity,UserHomeActivity.class, bd);
                                        }
                                    } else if ("mhao".equals(codeType)) {//mhao
                                        // These fields use getInt and getString, which throw if a
                                        // field is absent, so a partial mhao reply falls back to
                                        // opening the raw URL in the web view.
                                        int aId = jsonObject.getInt("account_id");
                                        String aIdPwd = jsonObject.getString("account_id_pwd");
                                        int isAttention = jsonObject.getInt("is_attention");
                                        Intent intents = new Intent(mActivity, MHuiHaoInfoAct.class);
                                        intents.putExtra("account_id", String.valueOf(aId));
                                        // The account id is passed as a String and the pwd value
                                        // as acId. Type 3 is the fixed mode used for scans from
                                        // this screen.
                                        intents.putExtra("type", 3);
                                        intents.putExtra("acId", aIdPwd);
                                        startActivity(intents);
                                        Anim.in(mActivity);

                                    } else if ("group".equals(codeType)) {
                                        // optInt defaults to 0, so a missing is_join counts as not
                                        // joined and opens the join flow.
                                        int isJoin = jsonObject.optInt("is_join");
                                        int listId = jsonObject.optInt("list_id");
                                        if (isJoin == 0) {
                                            Intent intent = new Intent(mActivity, AddGroupStepOneActivity.class);
                                            // The whole data object is handed over as a JSON
                                            // string, so the join screen parses its own fields.
                                            intent.putExtra("json_str", jsonObject.toString());
                                            startActivity(intent);
                                            Anim.in(mActivity);
                                        } else {
                                            // For a joined group, the chat opens keyed by list_id
                                            // as room_id. A missing _group object throws and sends
                                            // control to the web fallback.
                                            JSONObject groupObject = jsonObject.getJSONObject("_group");
                                            String title = groupObject.optString("title");
                                            String face_pic = groupObject.optString("face_pic");
                                            Intent intent = new Intent(mActivity, ChatDetailActivity.class);
                                            intent.putExtra("room_id", String.valueOf(listId));
                                            mActivity.startActivity(intent);
                                            Anim.in(mActivity);
                                        }
                                    }
                                }

                            } catch (JSONException je) {
                                // Any JSON failure, whether unparseable text or a missing required
                                // field, opens the scanned content itself as a web page.
                                Intent intent = new Intent(mActivity, NetWebActivity.class);
                                intent.putExtra("URL", content);
                                startActivity(intent);
                                Anim.in(mActivity);
                                je.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            // A network or HTTP failure only shows the error's notice text.
                            ToastsUtils.show(error.notice);
                        }
                    });

                } else if (content.startsWith("http://") || content.startsWith("https://") || content.startsWith("www.")) {
                    Intent webIntent = new Intent(mActivity, NetWebActivity.class);
                    webIntent.putExtra("URL", content);
                    startActivity(webIntent);
                    Anim.in(mActivity);
                } else {
                    // Anything that is not a link, such as a plain text QR code, is shown as a
                    // toast.
                    ToastsUtils.show(content);
                }
            }
        }
    }
}
