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

/** The group page (J38) and its report mode (J42), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedGroupActivityTest {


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

    /** J38: the group page shows the group; the owner's "manage" row opens GroupManageActivity for it. */
    @Test
    public void groupPageShowsTheGroupAndOpensItsManagement() throws Exception {
        JSONObject owner = user("Owner");
        final String listId = call(server, owner, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        signIn(owner);

        final AdvancedGroupActivity page = Robolectric.buildActivity(AdvancedGroupActivity.class,
                new Intent().putExtra("room_id", listId)).setup().get();
        final android.widget.TextView title = (android.widget.TextView) page.findViewById(R.id.tv_advanced_group_title);
        waitUntil(() -> "Hikers".equals(title.getText().toString()));
        assertEquals("Hikers", title.getText().toString());
        page.findViewById(R.id.rl_advanced_group_manage).performClick();
        Intent manage = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals(Integer.parseInt(listId), manage.getIntExtra("room_id", 0));
        assertEquals(Integer.parseInt(owner.getString("uid")), manage.getIntExtra("master_uid", 0));
    }

    /** J42 (report): from a user's profile, type 2 reports that user with the chosen reason. */
    @Test
    public void reportModeSendsTheReport() throws Exception {
        JSONObject me = user("Me");
        final JSONObject other = user("Other");
        signIn(me);

        final AdvancedGroupActivity page = Robolectric.buildActivity(AdvancedGroupActivity.class, new Intent()
                .putExtra("type", 2).putExtra("duid", Integer.parseInt(other.getString("uid")))).setup().get();
        ((android.widget.RadioButton) page.findViewById(R.id.rb_report_spam)).setChecked(true);
        page.findViewById(R.id.bt_report_send).performClick();
        waitUntil(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        assertEquals(1, other.getJSONArray("reports").size());
        assertEquals(me.getString("uid"), other.getJSONArray("reports").getJSONObject(0).getString("from_uid"));
    }
}
