/*
 * Blocks a user on the server, opens my blacklist screen, and checks that it lists exactly one
 * row. It also checks that the shared list layout's search bar and filter row are not shown on
 * this screen.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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

/** My blacklist, hosted by UserBlackListActivity, lists the users I blocked. */
@RunWith(RobolectricTestRunner.class)
public class UserBlackListActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void blacklistScreenListsTheBlockedUser() throws Exception {
        JSONObject me = StandIn.user(app.server, "Me");
        JSONObject other = StandIn.user(app.server, "Other");
        // The block is made before sign-in, so the list's first load already includes it.
        StandIn.call(app.server, me, "user", "add_blacklist", "uid", other.getString("uid"));
        StandIn.signIn(me);

        UserBlackListActivity page = app.open(UserBlackListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserBlackListActivity.class));
        final android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.lv_black_list);
        assertNotNull(list);
        // The adapter is attached after an asynchronous load, so the test polls until it exists
        // and holds one row.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        // the shared layout's search bar and filter row, which do nothing here, are not shown
        assertFalse(page.findViewById(R.id.searchBarContainer).isShown());
        assertFalse(page.findViewById(R.id.ll_top_container).isShown());
    }
}
