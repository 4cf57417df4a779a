/*
 * Sets how back works and rewrites the page URL before the page loads. If the "type" extra is
 * "ad", back opens the main screen and finishes this one. The URL comes from the base class or, if
 * that is empty, from the "url" extra. Some page paths get the session's token pair added. Pages
 * on the invite host get the token, the secret, the user id and a type tag.
 */
package com.m.seek.android.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.base.BaseWebview;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;

public class NetWebActivity extends BaseWebview {

    /**
     * Launch mode from the "type" extra. Only "ad" changes behaviour.
     */
    private String type;

    @Override
    protected void init(Bundle savedInstanceState) {

        type = getIntent().getStringExtra("type");

        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An "ad" launch starts MainActivity with the exit animation and finishes this
                // screen, instead of the normal onBackPressed step.
                if (type != null && "ad".equals(type)) {
                    ActivityStack.startActivity(mActivity, MainActivity.class);
                    Anim.exit(mActivity);
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });


        // url is inherited. It is read from the intent only when the base class left it empty, and
        // both branches apply the same rewriting.
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("app=oauth&act=authorize") || url.contains("h5/knowledge/") || url.contains("h5/invite")) {
                    // Picks the separator. With an existing query the tokens follow "&", e.g.
                    // "h5/invite?a=1" becomes
                    // "h5/invite?a=1&oauth_token=...&oauth_token_secret=...". Without one, "?&"
                    // starts a new query.
                    if (url.contains("?")) {
                        url += "&oauth_token=" + SessionManager.getLoginBean().getOauth_token() + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret();
                    } else {
                        url += "?&oauth_token=" + SessionManager.getLoginBean().getOauth_token() + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret();
                    }
                } else if (url.contains("invite-host.example")) {
                    LoginBean loginBean = SessionManager.getLoginBean();
                    if (loginBean != null) {
                        url += "oauth_token=" + loginBean.getOauth_token();
                        url += "&" + "oauth_token_secret" + "=" + loginBean.getOauth_token_secret();
                        url += "&" + "userid" + "=" + loginBean.getUid();
                    }
                    url += "&type=MSeek";
                }
            }

        } else {
            // Same path test and token appending as above, applied to a URL the base class already
            // set.
            if (url.contains("app=oauth&act=authorize") || url.contains("h5/knowledge/") || url.contains("h5/invite")) {
                if (url.contains("?")) {
                    url += "&oauth_token=" + SessionManager.getLoginBean().getOauth_token() + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret();
                } else {
                    url += "?&oauth_token=" + SessionManager.getLoginBean().getOauth_token() + "&oauth_token_secret=" + SessionManager.getLoginBean().getOauth_token_secret();
                }
            } else if (url.contains("invite-host.example")) {
                LoginBean loginBean = SessionManager.getLoginBean();
                if (loginBean != null) {
                    url += "oauth_token=" + loginBean.getOauth_token();
                    url += "&" + "oauth_token_secret" + "=" + loginBean.getOauth_token_secret();
                    url += "&" + "userid" + "=" + loginBean.getUid();
                }
                url += "&type=MSeek";
            }
        }


    }

    @Override
    protected void initListener() {


    }

}
