/*
 * Opens another user's home page by uid and waits until the name from user/home is shown and the
 * info list has an adapter. A tap on the page's blacklist action is then checked against my
 * blacklist on the server.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** A user's home page, loaded from user/home, and its blacklist action. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void homePageShowsTheUserAndBlocksHim() throws Exception {
        final JSONObject me = StandIn.user(app.server, "Me");
        final JSONObject other = StandIn.user(app.server, "Other");
        StandIn.signIn(me);

        final UserHomeActivity page = app.open(UserHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserHomeActivity.class).putExtra("uid", Integer.parseInt(other.getString("uid"))));
        final android.widget.TextView name = (android.widget.TextView) page.findViewById(R.id.tv_user_home_uname);
        // The name is filled in only after user/home answers, so the test polls the label.
        StandIn.waitUntil(() -> "Other".equals(name.getText().toString()));
        assertEquals("Other", name.getText().toString());
        assertNotNull(((android.support.v7.widget.RecyclerView) page.findViewById(R.id.rv_user_home_info)).getAdapter());

        page.findViewById(R.id.tv_user_home_blacklist).performClick();
        // The block is confirmed by the other user's uid appearing as a key of my server-side
        // blacklist.
        StandIn.waitUntil(() -> me.getJSONObject("blacklist") != null && me.getJSONObject("blacklist").containsKey(other.getString("uid")));
        assertTrue(me.getJSONObject("blacklist").containsKey(other.getString("uid")));
    }
}
