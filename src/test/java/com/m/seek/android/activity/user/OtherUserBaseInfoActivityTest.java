package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.chat.ChatSocketClient;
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

/** Another user's profile card, opened from his home page (UserInfoHomeAdapter), shows what it was given. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserBaseInfoActivityTest {


    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
    }

    @After
    public void tearDown() throws Exception {
        // the home page connects the chat socket when it resumes
        ChatSocketClient.getInstance().exit();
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
    public void profileCardShowsTheUserItWasGiven() throws Exception {
        final JSONObject me = user("Me");
        final JSONObject other = user("Other");
        other.put("location", "Lhasa");
        other.put("intro", "Walks a lot");
        signIn(me);

        org.robolectric.android.controller.ActivityController<UserHomeActivity> homeController =
                Robolectric.buildActivity(UserHomeActivity.class,
                        new Intent().putExtra("uid", Integer.parseInt(other.getString("uid")))).setup();
        final UserHomeActivity home = homeController.get();
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) home.findViewById(R.id.rv_user_home_info);
        waitUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.findViewById(R.id.rl_mycenter_home_userinfo) != null;
        });
        list.findViewById(R.id.rl_mycenter_home_userinfo).performClick();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherUserBaseInfoActivity.class.getName(), card.getComponent().getClassName());

        org.robolectric.android.controller.ActivityController<OtherUserBaseInfoActivity> controller =
                Robolectric.buildActivity(OtherUserBaseInfoActivity.class, card).setup();
        OtherUserBaseInfoActivity page = controller.get();
        assertEquals("Other", text(page, R.id.tv_other_user_uname));
        assertEquals("Lhasa", text(page, R.id.tv_other_user_city));
        assertEquals("Walks a lot", text(page, R.id.tv_other_user_intro));
        assertTrue(text(page, R.id.tv_other_user_level).contains(card.getStringExtra("level")));
        controller.pause().stop().destroy();
        homeController.pause().stop().destroy();
    }

    private static String text(android.app.Activity page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
