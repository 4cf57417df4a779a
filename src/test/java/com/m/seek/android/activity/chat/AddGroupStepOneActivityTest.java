package com.m.seek.android.activity.chat;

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

/** J32: a scanned group code → step one → step two → joined, and the chat opens. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupStepOneActivityTest {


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

    @Test
    public void scannedCodeJoinsTheGroupAndOpensItsChat() throws Exception {
        JSONObject owner = user("Owner");
        JSONObject guest = user("Guest");
        String listId = call(server, owner, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        String code = call(server, owner, "chat_group", "qr_code", "list_id", listId)
                .getJSONObject("data").getString("group_qr_code");
        JSONObject scanned = call(server, guest, "chat_group", "qr_scan", "list_id", listId,
                "code", code.substring(code.indexOf("&code=") + 6)).getJSONObject("data");
        signIn(guest);

        Intent start = new Intent().putExtra("json_str", scanned.toJSONString());
        AddGroupStepOneActivity stepOne = Robolectric.buildActivity(AddGroupStepOneActivity.class, start).setup().get();
        assertEquals("Hikers", ((android.widget.TextView) stepOne.findViewById(R.id.tv_add_group_title)).getText().toString());
        stepOne.findViewById(R.id.bt_add_group_join).performClick();
        Intent next = shadowOf(stepOne).getNextStartedActivity();
        assertEquals(AddGroupStepTwoActivity.class.getName(), next.getComponent().getClassName());

        AddGroupStepTwoActivity stepTwo = Robolectric.buildActivity(AddGroupStepTwoActivity.class, next).setup().get();
        stepTwo.findViewById(R.id.bt_add_group_send).performClick();
        Intent chat = null;
        long end = System.currentTimeMillis() + 5000;
        while (chat == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chat = shadowOf(stepTwo).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(chat);
        assertEquals(listId, chat.getStringExtra("room_id"));
        assertEquals(0, call(server, guest, "chat_group", "info", "list_id", listId).getIntValue("code"));
        assertTrue(stepTwo.isFinishing());
    }
}
