package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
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

/** J72: a user's home page, loaded from user/home, and its blacklist action. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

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

    @Test
    public void homePageShowsTheUserAndBlocksHim() throws Exception {
        final JSONObject me = StandIn.user(server, "Me");
        final JSONObject other = StandIn.user(server, "Other");
        StandIn.signIn(me);

        final UserHomeActivity page = Robolectric.buildActivity(UserHomeActivity.class,
                new Intent().putExtra("uid", Integer.parseInt(other.getString("uid")))).setup().get();
        final android.widget.TextView name = (android.widget.TextView) page.findViewById(R.id.tv_user_home_uname);
        StandIn.waitUntil(() -> "Other".equals(name.getText().toString()));
        assertEquals("Other", name.getText().toString());
        assertNotNull(((android.support.v7.widget.RecyclerView) page.findViewById(R.id.rv_user_home_info)).getAdapter());

        page.findViewById(R.id.tv_user_home_blacklist).performClick();
        StandIn.waitUntil(() -> me.getJSONObject("blacklist") != null && me.getJSONObject("blacklist").containsKey(other.getString("uid")));
        assertTrue(me.getJSONObject("blacklist").containsKey(other.getString("uid")));
    }
}
