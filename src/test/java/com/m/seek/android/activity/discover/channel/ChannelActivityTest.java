/*
 * Drives the channel screen's two tabs, all channels and followed channels, through follow, open
 * and unfollow. Each change is checked both in the lists and in my record on the server. The first
 * fragment in the support fragment manager is read as the full list and the second as the followed
 * list, so both tests rely on that order. The second test follows a channel on the server first
 * and checks that the followed tab still shows only that channel after the activity is rebuilt.
 */
package com.m.seek.android.activity.discover.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Channels, all and followed; following one from the full list, reading its posts, unfollowing it. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void followAChannelAndReadItsPosts() throws Exception {
        JSONObject me = app.logIn("Mia");
        JSONObject bo = StandIn.user(app.server, "Bo");
        // The two posts carry different channel tags, and only the Food one should appear on the
        // Food page later.
        StandIn.call(app.server, bo, "feed", "post", "type", "post", "content", "Fresh bread #Food#");
        StandIn.call(app.server, bo, "feed", "post", "type", "post", "content", "A long walk #Travel#");
        StandIn.signIn(me);

        ChannelActivity channels = app.open(ChannelActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class));
        List<Fragment> tabs = channels.getSupportFragmentManager().getFragments();
        ListView all = (ListView) tabs.get(0).getView().findViewById(R.id.lv_main);
        ListView followed = (ListView) tabs.get(1).getView().findViewById(R.id.lv_main);
        // The full list comes from the server with three channels, and nothing is followed yet.
        StandIn.waitUntil(() -> all.getAdapter().getCount() == 3);
        assertEquals(3, all.getAdapter().getCount());
        assertEquals(0, followed.getAdapter().getCount());

        // The Food row is found by its name, so its position in the list does not matter.
        TextView follow = (TextView) StandIn.row(all, R.id.tv_channel_name, "Food").findViewById(R.id.channel_follow);
        assertEquals(channels.getString(R.string.fav_add_follow), follow.getText().toString());
        follow.performClick();
        StandIn.waitUntil(() -> followed.getAdapter().getCount() == 1);
        // Following writes the channel's key into my channels object on the server, and the full
        // list's button then switches to the followed label.
        assertTrue(me.getJSONObject("channels").containsKey("2"));
        assertEquals(channels.getString(R.string.fav_followed),
                ((TextView) StandIn.row(all, R.id.tv_channel_name, "Food").findViewById(R.id.channel_follow)).getText().toString());
        View foodRow = StandIn.row(followed, R.id.tv_channel_name, "Food");

        // the followed channel's page: its header and its posts
        followed.performItemClick(foodRow, 0, 0);
        // The row click only records an intent, and app.open turns it into the running channel
        // page.
        ChannelMCircleListActivity page = app.open(ChannelMCircleListActivity.class, shadowOf(channels).getNextStartedActivity());
        RecyclerView posts = (RecyclerView) page.findViewById(R.id.rv_main);
        // There are two items: a header plus the single Food post. The Travel post must not be
        // among them.
        StandIn.waitUntil(() -> posts.getAdapter().getItemCount() == 2);
        assertEquals(2, posts.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 1000 by 4000 pixels so that its child views
        // exist before getChildAt reads them.
        posts.measure(0, 0);
        posts.layout(0, 0, 1000, 4000);
        assertEquals("Food", ((TextView) posts.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Fresh bread #Food#", ((TextView) posts.getChildAt(1).findViewById(R.id.expandable_text)).getText().toString());
        StandIn.seen(page.getWindow().getDecorView(), R.id.brl_refresh, null);
        // The back button must finish the page.
        StandIn.tap(page.getWindow().getDecorView(), R.id.back, null);
        assertTrue(page.isFinishing());

        // unfollowed from the followed tab: it leaves that tab and the full list shows it unfollowed
        StandIn.row(followed, R.id.tv_channel_name, "Food").findViewById(R.id.channel_follow).performClick();
        // Unfollowing from the followed tab removes the row there and empties my channels object
        // on the server.
        StandIn.waitUntil(() -> followed.getAdapter().getCount() == 0);
        assertTrue(me.getJSONObject("channels").isEmpty());
        assertEquals(channels.getString(R.string.fav_add_follow),
                ((TextView) StandIn.row(all, R.id.tv_channel_name, "Food").findViewById(R.id.channel_follow)).getText().toString());
    }

    @Test
    public void followedTabStaysTheFollowedListWhenTheScreenIsRebuilt() throws Exception {
        JSONObject me = app.logIn("Mia");
        // The follow is made on the server before the screen opens, so the followed tab must fill
        // from the server's data both before and after the rebuild.
        StandIn.call(app.server, me, "channel", "onfollow", "channel_category_id", "2");
        StandIn.signIn(me);

        ActivityController<ChannelActivity> screen = Robolectric.buildActivity(ChannelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)).setup();
        try {
            screen.recreate(); // as turning the phone does
            // The fragments are read from the rebuilt activity, because views read before recreate
            // would belong to the destroyed instance.
            List<Fragment> tabs = screen.get().getSupportFragmentManager().getFragments();
            ListView all = (ListView) tabs.get(0).getView().findViewById(R.id.lv_main);
            ListView followed = (ListView) tabs.get(1).getView().findViewById(R.id.lv_main);
            // The test waits for both tabs, then checks that the followed tab holds exactly the
            // Food channel rather than a second copy of the full list.
            StandIn.waitUntil(() -> all.getAdapter().getCount() == 3 && followed.getAdapter().getCount() > 0);
            assertEquals(3, all.getAdapter().getCount());
            assertEquals(1, followed.getAdapter().getCount());
            StandIn.row(followed, R.id.tv_channel_name, "Food");
        } finally {
            // This runs in finally so the activity is torn down even when an assertion above
            // fails.
            screen.pause().stop().destroy();
        }
    }
}
