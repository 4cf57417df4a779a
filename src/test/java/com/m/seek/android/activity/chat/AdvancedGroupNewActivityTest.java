package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** The further group settings, opened from the group's management page: a switch is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedGroupNewActivityTest {


    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
    }

    @After
    public void tearDown() throws Exception {
        // the screens connect the chat socket when they resume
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
    public void bannedWordsSwitchIsSavedOnTheServer() throws Exception {
        final JSONObject owner = user("Owner");
        final String listId = call(server, owner, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        signIn(owner);

        ActivityController<AdvancedGroupActivity> groupController = Robolectric.buildActivity(AdvancedGroupActivity.class,
                new Intent().putExtra("room_id", listId)).setup();
        AdvancedGroupActivity group = groupController.get();
        final android.widget.TextView title = (android.widget.TextView) group.findViewById(R.id.tv_advanced_group_title);
        waitUntil(() -> "Hikers".equals(title.getText().toString()));
        group.findViewById(R.id.rl_advanced_group_manage).performClick();
        ActivityController<GroupManageActivity> manageController =
                Robolectric.buildActivity(GroupManageActivity.class, shadowOf(group).getNextStartedActivity()).setup();
        GroupManageActivity manage = manageController.get();
        manage.findViewById(R.id.rl_advanced_group).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(AdvancedGroupNewActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AdvancedGroupNewActivity> controller = Robolectric.buildActivity(AdvancedGroupNewActivity.class, next).setup();
        android.widget.CheckBox bannedWords = (android.widget.CheckBox) controller.get().findViewById(R.id.cb_banned_words);
        assertFalse(bannedWords.isChecked());
        bannedWords.performClick();
        waitUntil(() -> groupInfo(owner, listId).getIntValue("banned_words") == 1);
        assertEquals(1, groupInfo(owner, listId).getIntValue("banned_words"));
        assertTrue(bannedWords.isChecked());

        controller.pause().stop().destroy();
        manageController.pause().stop().destroy();
        groupController.pause().stop().destroy();
    }

    private JSONObject groupInfo(JSONObject as, String listId) throws Exception {
        return call(server, as, "chat_group", "info", "list_id", listId).getJSONObject("data");
    }
}
