package com.m.seek.android.utils.helper;

import android.text.TextUtils;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.MyUtils;

/**
 * URLs of the Discover web apps (M宝, the game) with the user's tokens and language appended, so
 * the page can act for the user. An empty URL stays as it is.
 */
public class GetHttpDataHelper {

    public static String getMbaoUrl(String url) {
        return withUser(url);
    }

    public static String getGameUrl(String url) {
        return withUser(url);
    }

    private static String withUser(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        StringBuilder result = new StringBuilder(url);
        result.append(url.contains("?") ? "&" : "?");
        LoginBean loginBean = SessionManager.getLoginBean();
        if (loginBean != null) {
            result.append("oauth_token=").append(loginBean.getOauth_token())
                    .append("&oauth_token_secret=").append(loginBean.getOauth_token_secret())
                    .append("&");
        }
        result.append("language=").append(MyUtils.getLanguage());
        return result.toString();
    }
}
