/*
 * Hosts a web page and gives it two JavaScript bridge methods. The first fetches one user's invite
 * screenshot data from the server on a background thread, then shows it in a QR code dialog on the
 * main thread. The second returns the current session's token pair and user id as a JSON string.
 * The static httpGet helper makes the blocking request that the first bridge needs.
 */
package com.m.seek.android.activity.common;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.base.BaseWebview;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.common.UserQrBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.views.dialog.QrCodeDialog;
import com.quadavio.library.task.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public class MbaoWebView extends BaseWebview {


    @Override
    protected void init(Bundle savedInstanceState) {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void initListener() {

    }

    /**
     * Page script calls this, so the network fetch runs on TaskExecutor and only the dialog is
     * posted to the main thread. No dialog appears if the request fails, the status is not 200, or
     * parsing gives null.
     */
    @JavascriptInterface
    public void appSaveCode(String uid) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The uid goes in raw as a path segment, e.g. uid "42" gives SERVER +
                // "/Invite/screenshot/uid/42".
                String result = httpGet(AppConfig.SERVER + "/Invite/screenshot/uid/" + uid);
                Log.e("Log", "result json -- " + result);

                if (result != null) {
                    // fastjson maps the body's JSON fields onto UserQrBean by name.
                    final UserQrBean bean = JSON.parseObject(result, UserQrBean.class);

                    if (bean != null) {
                        TaskExecutor.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is built from the activity, so it is created here on
                                // the main thread rather than in the worker.
                                QrCodeDialog dialog = new QrCodeDialog(MbaoWebView.this, bean);
                                dialog.showSelf();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * With no logged-in session the map stays empty and the page receives "{}".
     */
    @JavascriptInterface
    public String getUserInfo() {
        Map<String, Object> map = new HashMap<>();
        LoginBean loginBean = SessionManager.getLoginBean();
        if (loginBean != null) {
            map.put("oauth_token", loginBean.getOauth_token());
            map.put("oauth_token_secret", loginBean.getOauth_token_secret());
            map.put("userid", loginBean.getUid());
        }
        JSONObject jsonObject = JSONObject.fromObject(map);
        return jsonObject.toString();
    }


    /**
     * http get 请求，响应码为 200 时返回 utf-8 响应内容，否则返回 null
     */
    public static String httpGet(String url) {
        try {
            final URL getUrl = new URL(url.trim());

            final HttpURLConnection connection =
                    (HttpURLConnection) getUrl.openConnection();
            // Any status other than 200 skips reading and falls through to return null, the same
            // result as an IOException.
            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                final InputStream is =
                        connection.getInputStream();
                final ByteArrayOutputStream bos =
                        new ByteArrayOutputStream();
                // The body is copied in 1 KB chunks. read returns -1 at end of stream, and only
                // temp bytes are written each pass because a read can fill part of the buffer.
                final byte[] bytes = new byte[1024];
                int temp;
                while (-1 != (temp = is.read(bytes))) {
                    bos.write(bytes, 0, temp);
                    bos.flush();
                }
                // The bytes are decoded as UTF-8 whatever charset the server declares.
                return bos.toString("utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
