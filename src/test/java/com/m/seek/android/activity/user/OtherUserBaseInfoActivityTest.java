package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.chat.ChatSocketClient;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.m.seek.android.StandIn;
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

    @Test
    public void profileCardShowsTheUserItWasGiven() throws Exception {
        final JSONObject me = StandIn.user(server, "Me");
        final JSONObject other = StandIn.user(server, "Other");
        other.put("location", "Lhasa");
        other.put("intro", "Walks a lot");
        StandIn.signIn(me);

        org.robolectric.android.controller.ActivityController<UserHomeActivity> homeController =
                Robolectric.buildActivity(UserHomeActivity.class,
                        new Intent().putExtra("uid", Integer.parseInt(other.getString("uid")))).setup();
        final UserHomeActivity home = homeController.get();
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) home.findViewById(R.id.rv_user_home_info);
        StandIn.waitUntil(() -> {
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
