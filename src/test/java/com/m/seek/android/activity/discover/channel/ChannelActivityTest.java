package com.m.seek.android.activity.discover.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** J59: channels, all and followed; following one from the full list, reading its posts, unfollowing it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    private SeekServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        // the stored session and the one in memory outlive a test
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    /** The rows of a channel list, by channel name. */
    private static View row(ListView list, String title) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_channel_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void followAChannelAndReadItsPosts() throws Exception {
        JSONObject me = StandIn.user(server, "Mia");
        JSONObject bo = StandIn.user(server, "Bo");
        StandIn.call(server, bo, "feed", "post", "type", "post", "content", "Fresh bread #Food#");
        StandIn.call(server, bo, "feed", "post", "type", "post", "content", "A long walk #Travel#");
        StandIn.logIn(me);
        StandIn.signIn(me);

        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        opened.add(controller);
        List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        ListView all = (ListView) tabs.get(0).getView().findViewById(R.id.lv_main);
        ListView followed = (ListView) tabs.get(1).getView().findViewById(R.id.lv_main);
        StandIn.waitUntil(() -> all.getAdapter().getCount() == 3);
        assertEquals(3, all.getAdapter().getCount());
        assertEquals(0, followed.getAdapter().getCount());

        TextView follow = (TextView) row(all, "Food").findViewById(R.id.channel_follow);
        assertEquals(controller.get().getString(R.string.fav_add_follow), follow.getText().toString());
        follow.performClick();
        StandIn.waitUntil(() -> followed.getAdapter().getCount() == 1);
        assertTrue(me.getJSONObject("channels").containsKey("2"));
        assertEquals(controller.get().getString(R.string.fav_followed),
                ((TextView) row(all, "Food").findViewById(R.id.channel_follow)).getText().toString());
        View foodRow = row(followed, "Food");

        // the followed channel's page: its header and its posts
        followed.performItemClick(foodRow, 0, 0);
        ActivityController<ChannelMCircleListActivity> page = StandIn.next(controller.get(), ChannelMCircleListActivity.class);
        opened.add(page);
        RecyclerView posts = (RecyclerView) page.get().findViewById(R.id.rv_main);
        StandIn.waitUntil(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals(2, posts.getAdapter().getItemCount());
        posts.measure(0, 0);
        posts.layout(0, 0, 1000, 4000);
        assertEquals("Food", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Fresh bread #Food#", ((TextView) posts.getChildAt(1).findViewById(R.id.expandable_text)).getText().toString());

        // unfollowed from the followed tab: it leaves that tab and the full list shows it unfollowed
        row(followed, "Food").findViewById(R.id.channel_follow).performClick();
        StandIn.waitUntil(() -> followed.getAdapter().getCount() == 0);
        assertTrue(me.getJSONObject("channels").isEmpty());
        assertEquals(controller.get().getString(R.string.fav_add_follow),
                ((TextView) row(all, "Food").findViewById(R.id.channel_follow)).getText().toString());
    }
}
