/*
 * Opens another user's home page and taps its info row to reach his profile card. The card is
 * checked against the name, city and intro set on the server, and against the level passed in the
 * card's intent. The home page's RecyclerView gets no real layout pass here, so it is measured and
 * laid out by hand until the info row exists.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's profile card, opened from his home page (UserInfoHomeAdapter), shows what it was given. */
@RunWith(RobolectricTestRunner.class)
public class OtherUserBaseInfoActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void profileCardShowsTheUserItWasGiven() throws Exception {
        final JSONObject me = StandIn.user(app.server, "Me");
        final JSONObject other = StandIn.user(app.server, "Other");
        // Set on the server record before the home page loads, so user/home returns them.
        other.put("location", "Lhasa");
        other.put("intro", "Walks a lot");
        StandIn.signIn(me);

        final UserHomeActivity home = app.open(UserHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserHomeActivity.class).putExtra("uid", Integer.parseInt(other.getString("uid"))));
        final android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) home.findViewById(R.id.rv_user_home_info);
        StandIn.waitUntil(() -> {
            // Forces a layout pass at 480 by 4000 px, so the adapter binds its rows and the info
            // row can be found.
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.findViewById(R.id.rl_mycenter_home_userinfo) != null;
        });
        list.findViewById(R.id.rl_mycenter_home_userinfo).performClick();
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(OtherUserBaseInfoActivity.class.getName(), card.getComponent().getClassName());

        OtherUserBaseInfoActivity page = app.open(OtherUserBaseInfoActivity.class, card);
        assertEquals("Other", text(page, R.id.tv_other_user_uname));
        assertEquals("Lhasa", text(page, R.id.tv_other_user_city));
        assertEquals("Walks a lot", text(page, R.id.tv_other_user_intro));
        // The level label contains the value passed in the intent, with possibly more text around
        // it.
        assertTrue(text(page, R.id.tv_other_user_level).contains(card.getStringExtra("level")));
    }

    private static String text(android.app.Activity page, int id) {
        return ((android.widget.TextView) page.findViewById(id)).getText().toString();
    }
}
