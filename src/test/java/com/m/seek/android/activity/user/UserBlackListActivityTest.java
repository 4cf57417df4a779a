package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.framework.account.SessionManager;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SeekServer;
import server.Store;

/** J47: my blacklist, hosted by UserBlackListActivity, lists the users I blocked. */
@RunWith(RobolectricTestRunner.class)
public class UserBlackListActivityTest {


    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
    }

    @After
    public void tearDown() throws Exception {
        HttpRequestUtil.reset();
        server.stop();
    }

    private JSONObject user(String name) {
        JSONObject u = new JSONObject(true);
        String uid = server.store.newId();
        u.put("uid", uid);
        u.put("uname", name);
        u.put("phone", "1380000" + uid);
        u.put("country_code", "86");
        u.put("sex", "1");
        u.put("intro", "");
        u.put("location", "");
        u.put("avatar", "");
        u.put("oauth_token", server.store.token());
        u.put("oauth_token_secret", server.store.token());
        server.store.users.put(uid, u);
        return u;
    }

    private static JSONObject call(SeekServer server, JSONObject as, String app, String act, String... pairs) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("oauth_token", as.getString("oauth_token"))
                .add("oauth_token_secret", as.getString("oauth_token_secret"));
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(pairs[i], pairs[i + 1]);
        }
        Request request = new Request.Builder().url(server.address() + "/?gop=api&app=" + app + "&act=" + act)
                .post(form.build()).build();
        return JSONObject.parseObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    private void signIn(JSONObject u) {
        SessionManager.getInstance().setUid(Long.parseLong(u.getString("uid")));
        Map<String, String> params = new HashMap<>();
        params.put("oauth_token", u.getString("oauth_token"));
        params.put("oauth_token_secret", u.getString("oauth_token_secret"));
        HttpRequestUtil.setCommonParams(params);
    }

    private void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void blacklistScreenListsTheBlockedUser() throws Exception {
        JSONObject me = user("Me");
        JSONObject other = user("Other");
        call(server, me, "user", "add_blacklist", "uid", other.getString("uid"));
        signIn(me);

        UserBlackListActivity page = Robolectric.buildActivity(UserBlackListActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.lv_black_list);
        assertNotNull(list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
