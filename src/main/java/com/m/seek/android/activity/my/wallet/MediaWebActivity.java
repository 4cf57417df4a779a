/*
 * Prepares an article link for the inherited web screen, adds a share menu and decides where back
 * navigation leads. setupData reads the link and article details from the launching intent. For a
 * logged-in user whose link is on the API host, it appends the session's OAuth token and secret to
 * the loaded url, while shareUrl keeps the link as received. setupContent wires the menu: forward
 * to a friend, post to a circle, copy the link, or cancel. Back from the toolbar or the system
 * button finishes this screen. Unless a MediaLibraryActivity is already open or type is 3, it
 * first opens MediaLibraryActivity with the same type.
 */
package com.m.seek.android.activity.my.wallet;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.m_circle.MCircleCreateActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.AlertDialogView;
import com.quadavio.library.manager.AppManager;

/**
 * 链接显示
 */
public class MediaWebActivity extends MediaWebTestActivity {

    private AlertDialogView menuDialog;
    /**
     * Holds the link with credentials appended. It stays null when there is no login or the link
     * is on another host.
     */
    private String fullUrl = null;
    /**
     * Set by the opener. 3 means back only closes this screen; any other value may reopen the
     * library list.
     */
    private int type = 1;
    /**
     * shareUrl keeps the link exactly as received, without credentials, and is what the forward
     * and circle actions send.
     */
    private String title, mcIdPwd, mcId, cover, shareUrl;

    @Override
    protected void setupData(Bundle savedInstanceState) {

        titleView.setIvRightRes(R.drawable.icon_menu);
        // url is an inherited field. It is overwritten below when credentials are appended, so
        // shareUrl must copy it first.
        url = getIntent().getStringExtra("URL");
        shareUrl = url;
        title = getIntent().getStringExtra("title");
        mcIdPwd = getIntent().getStringExtra("mc_id_pwd");
        mcId = getIntent().getStringExtra("mc_id");
        cover = getIntent().getStringExtra("cover");
        type = getIntent().getIntExtra("type", 1);

        menuDialog = new AlertDialogView(activity, R.layout.item_media_popwindow_webview_menu);
        LoginBean loginBean = SessionManager.getInstance().getLoginBean();
        // Credentials are added only when the link's host matches the API host. For example, a
        // link on the API host becomes the link followed by "&oauth_token=…&oauth_token_secret=…",
        // while a link on any other host stays unchanged.
        if (loginBean != null && isApiHost(url)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("&oauth_token=");
            stringBuffer.append(loginBean.getOauth_token());
            stringBuffer.append("&oauth_token_secret=");
            stringBuffer.append(loginBean.getOauth_token_secret());
            fullUrl = url + stringBuffer.toString();
            url = fullUrl;
        }

    }

    /**
     * Parses both strings as URIs and compares their hosts without regard to case. A null link, a
     * null API url, or a link with no host all return false.
     */
    private boolean isApiHost(String link) {
        if (link == null || AppConfig.apiUrl == null) {
            return false;
        }
        String host = Uri.parse(link).getHost();
        String apiHost = Uri.parse(AppConfig.apiUrl).getHost();
        return host != null && host.equalsIgnoreCase(apiHost);
    }

    @Override
    protected void setupContent() {

        titleView.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuDialog != null) {
                    // The click listeners below are attached again every time the menu opens,
                    // replacing the earlier ones.
                    menuDialog.show();
                    LinearLayout LlSend = (LinearLayout) menuDialog.findViewById(R.id.ll_text1);
                    LinearLayout LlCircle = (LinearLayout) menuDialog.findViewById(R.id.ll_text2);
                    LinearLayout LlCopy = (LinearLayout) menuDialog.findViewById(R.id.ll_text3);
                    TextView tvCancel = (TextView) menuDialog.findViewById(R.id.tv_cancel);
                    RelativeLayout rlPop = (RelativeLayout) menuDialog.findViewById(R.id.rl_pop);
                    LlSend.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                            Intent intent = new Intent(activity, ForwardingFriendAct.class);
                            // Sends shareUrl rather than url, so the forwarded link carries no
                            // appended credentials.
                            intent.putExtra("web_url", shareUrl);
                            intent.putExtra("mc_title", title);
                            intent.putExtra("mc_id_pwd", mcIdPwd);
                            intent.putExtra("mc_id", mcId);
                            intent.putExtra("cover", cover);
                            // Here type is the string "knowledge", unlike the integer type used
                            // elsewhere in this class.
                            intent.putExtra("type", "knowledge");
                            startActivity(intent);
                            Anim.in(activity);
                        }
                    });
                    LlCircle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                            Intent intent = new Intent(activity, MCircleCreateActivity.class);
                            intent.putExtra("type", 41);
                            intent.putExtra("title", title);
                            intent.putExtra("url", shareUrl);
                            intent.putExtra("cover", cover);
                            startActivity(intent);
                            Anim.in(activity);
                        }
                    });
                    LlCopy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // url may contain credentials, so each appended parameter is rebuilt
                            // from the parsed query and that exact text is removed. For example,
                            // "a?x=1&oauth_token=T&oauth_token_secret=S" becomes "a?x=1". When a
                            // parameter is absent, its pattern becomes "&oauth_token=null", which
                            // normally matches nothing and leaves the link as it is.
                            Uri uri = Uri.parse(url);
                            String tokenParam = "&oauth_token=" + uri.getQueryParameter("oauth_token");
                            String secretParam = "&oauth_token_secret=" + uri.getQueryParameter("oauth_token_secret");
                            String content = url.replace(tokenParam, "").replace(secretParam, "");
                            clipboard.setText(content);
                            ToastsUtils.show(R.string.successful_operation);
                            menuDialog.dismiss();
                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                        }
                    });
                    rlPop.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            menuDialog.dismiss();
                        }
                    });
                }
            }
        });
        titleView.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If a MediaLibraryActivity is already in the app's activity list, finishing is
                // enough to return to it, and type 3 also just closes. Otherwise the library is
                // started with the same type before this screen finishes, so back lands on the
                // library list.
                if (AppManager.getInstance().hasActivity(MediaLibraryActivity.class)) {
                    finish();
                    Anim.exit(activity);
                } else if (type == 3) {
                    finish();
                    Anim.exit(activity);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", type);
                    ActivityStack.startActivity(activity, MediaLibraryActivity.class, bundle);
                    Anim.exit(activity);
                    finish();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // After super.onBackPressed, this repeats the same three-way branch as the toolbar back
        // button, so changes to one should be mirrored in the other.
        super.onBackPressed();
        //又是这里的判断 这里是防止 多次跳转
        if (AppManager.getInstance().hasActivity(MediaLibraryActivity.class)) {
            finish();
            Anim.exit(activity);
        } else if (type == 3) {
            finish();
            Anim.exit(activity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            ActivityStack.startActivity(activity, MediaLibraryActivity.class, bundle);
            Anim.exit(activity);
            finish();
        }
    }
}
