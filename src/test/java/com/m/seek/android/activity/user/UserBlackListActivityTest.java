package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

    @Test
    public void blacklistScreenListsTheBlockedUser() throws Exception {
        JSONObject me = StandIn.user(server, "Me");
        JSONObject other = StandIn.user(server, "Other");
        StandIn.call(server, me, "user", "add_blacklist", "uid", other.getString("uid"));
        StandIn.signIn(me);

        UserBlackListActivity page = Robolectric.buildActivity(UserBlackListActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.lv_black_list);
        assertNotNull(list);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
