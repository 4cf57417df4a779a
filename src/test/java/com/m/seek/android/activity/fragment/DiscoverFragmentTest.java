/*
 * Tests the Discover tab. The server's display settings switch two entries off before login, and
 * the start screen runs so it can start the main screen. Tapping entries must then start the right
 * screens, and each opening is counted in my server record. The main field is shared with the open
 * helper, which checks the next activity that main started. A second test follows the scan entry
 * to a group join screen.
 */
package com.m.seek.android.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.activity.discover.NearByPeopleAct;
import com.m.seek.android.activity.discover.channel.ChannelActivity;
import com.m.seek.android.activity.start.StartActivity;
import com.quadavio.library.util.SpUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Discover tab shows the entries the server's display settings switch on, and each entry
 * opened is reported to the server (log_open). A group's QR code scanned from its "scan" entry opens the
 * group's join screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Rule
    public final AppSession app = new AppSession();
    private MainActivity main;

    @Test
    public void showsTheServersEntriesAndReportsEachOpening() throws Exception {
        JSONObject display = app.server.store.seed.getJSONObject("display");
        // The seed's display settings are changed before anything starts, so the start screen sees
        // the two entries switched off.
        display.getJSONObject("mbao").put("show", "0");
        display.getJSONObject("quick").put("show", "0");
        JSONObject me = app.logIn("Mia");
        SpUtils.put("first_into", false);

        // the start screen keeps the display settings and opens the main screen
        StartActivity start = app.open(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        // Polls up to 100 rounds of a 100 ms looper idle plus a 20 ms sleep, about 12 seconds at
        // most, until the start screen has started its next activity.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(start).getNextStartedActivity();
        }
        assertNotNull(next);
        // The main screen is opened from the intent the start screen produced, not from a fresh
        // one.
        main = app.open(MainActivity.class, next);
        View discover = StandIn.showTab(main, R.id.fl_bottom_find, DiscoverFragment.class).getView();
        assertEquals(View.GONE, discover.findViewById(R.id.rl_m_bao).getVisibility());
        assertEquals(View.GONE, discover.findViewById(R.id.rl_m_quick).getVisibility());
        assertEquals(View.VISIBLE, discover.findViewById(R.id.rl_m_o2o).getVisibility());
        assertEquals(View.VISIBLE, discover.findViewById(R.id.li_chouqian).getVisibility());

        // Add contacts is tapped twice, so four taps give three distinct counts: one entry at 2
        // and two at 1.
        open(discover, R.id.li_findPerson, "Add contacts", AddFriendAct.class);
        open(discover, R.id.li_people_nearby, "People nearby", NearByPeopleAct.class);
        open(discover, R.id.li_tspd, "Discover channels", ChannelActivity.class);
        open(discover, R.id.li_findPerson, "Add contacts", AddFriendAct.class);
        // The wait needs all three keys and the doubled count, because a report still in flight
        // would leave a count at 1.
        StandIn.waitUntil(() -> me.getJSONObject("opens") != null && me.getJSONObject("opens").size() == 3
                && me.getJSONObject("opens").getIntValue("4") == 2);
        // the reports travel on their own requests, so they may arrive in any order
        assertEquals(JSONObject.parseObject("{\"4\":2,\"5\":1,\"6\":1}"), new JSONObject(me.getJSONObject("opens")));
    }

    /**
     * Taps the entry after checking its label, then expects main to have started the given screen;
     * main must be set before the first call.
     */
    private void open(View discover, int entry, String words, Class<?> screen) {
        StandIn.tap(discover, entry, words);
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedGroupCodeOfTheServerOpensTheJoinScreen() throws Exception {
        app.logIn("Mia");
        main = app.main();
        // Here main comes from app.main() without the start screen, and the tab's scan entry is
        // clicked straight away.
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.li_sao).performClick();
        AddGroupStepOneActivity join = app.open(AddGroupStepOneActivity.class, StandIn.scan(main, StandIn.groupCode(app.server, "Hikers")));
        assertEquals("Hikers", ((TextView) join.findViewById(R.id.tv_add_group_title)).getText().toString());
    }
}
