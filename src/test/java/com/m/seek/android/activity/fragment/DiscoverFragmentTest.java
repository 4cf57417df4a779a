package com.m.seek.android.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.activity.discover.NearByPeopleAct;
import com.m.seek.android.activity.discover.channel.ChannelActivity;
import com.m.seek.android.activity.start.StartActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.SpUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/**
 * J58: the Discover tab shows the entries the server's display settings switch on, and each entry
 * opened is reported to the server (log_open).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    private SeekServer server;
    private ActivityController<StartActivity> start;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        main.pause().stop().destroy();
        start.pause().stop().destroy();
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    @Test
    public void showsTheServersEntriesAndReportsEachOpening() throws Exception {
        JSONObject display = server.store.seed.getJSONObject("display");
        display.getJSONObject("mbao").put("show", "0");
        display.getJSONObject("quick").put("show", "0");
        JSONObject me = StandIn.user(server, "Mia");
        StandIn.logIn(me);
        SpUtils.put("first_into", false);

        // the start screen keeps the display settings and opens the main screen
        start = Robolectric.buildActivity(StartActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(start.get()).getNextStartedActivity();
        }
        assertNotNull(next);
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        View discover = StandIn.tab(main.get(), DiscoverFragment.class).getView();
        assertEquals(View.GONE, discover.findViewById(R.id.rl_m_bao).getVisibility());
        assertEquals(View.GONE, discover.findViewById(R.id.rl_m_quick).getVisibility());
        assertEquals(View.VISIBLE, discover.findViewById(R.id.rl_m_o2o).getVisibility());
        assertEquals(View.VISIBLE, discover.findViewById(R.id.li_chouqian).getVisibility());

        open(discover, R.id.li_findPerson, AddFriendAct.class);
        open(discover, R.id.li_people_nearby, NearByPeopleAct.class);
        open(discover, R.id.li_tspd, ChannelActivity.class);
        open(discover, R.id.li_findPerson, AddFriendAct.class);
        StandIn.waitUntil(() -> me.getJSONObject("opens") != null && me.getJSONObject("opens").size() == 3
                && me.getJSONObject("opens").getIntValue("4") == 2);
        // the reports travel on their own requests, so they may arrive in any order
        assertEquals(JSONObject.parseObject("{\"4\":2,\"5\":1,\"6\":1}"), new JSONObject(me.getJSONObject("opens")));
    }

    private void open(View discover, int entry, Class<?> screen) {
        discover.findViewById(entry).performClick();
        assertEquals(screen.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
