package com.m.seek.android.activity.my;

import static com.m.seek.android.activity.m_circle.FeedViews.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** J56: "my posts" in the Me tab lists my own posts, not those of others. */
@RunWith(RobolectricTestRunner.class)
public class MyShareActivityTest {

    private SeekServer server;
    private JSONObject me;
    private ActivityController<MainActivity> main;
    private ActivityController<MyShareActivity> posts;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
    }

    @After
    public void tearDown() throws Exception {
        if (posts != null) {
            posts.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        AppCacheBean.deleteUserData(me.getLongValue("uid")); // the list's first page
        SessionManager.getInstance().setUid(-1);
        server.stop();
    }

    @Test
    public void myPostsListsWhatIPosted() throws Exception {
        me = StandIn.user(server, "Me");
        JSONObject other = StandIn.user(server, "Other");
        StandIn.call(server, me, "feed", "post", "type", "post", "content", "First light");
        StandIn.call(server, other, "feed", "post", "type", "post", "content", "Not mine");
        StandIn.logIn(me);

        main = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.tab(main.get(), MyFragment.class).getView().findViewById(R.id.rl_myweibo).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MyShareActivity.class.getName(), intent.getComponent().getClassName());
        posts = Robolectric.buildActivity(MyShareActivity.class, intent).setup();

        final RecyclerView list = (RecyclerView) posts.get().findViewById(R.id.rv_main);
        StandIn.waitUntil(() -> shows(list, "First light"));
        assertTrue(shows(list, "First light"));
        assertFalse(shows(list, "Not mine"));
    }
}
