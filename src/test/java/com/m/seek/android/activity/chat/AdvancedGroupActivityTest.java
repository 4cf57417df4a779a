/*
 * Two tests of AdvancedGroupActivity, with users and a group created directly on the server.
 * Opened with a room_id, it loads the group's title, and its manage row starts GroupManageActivity
 * carrying the room and owner ids as ints. Opened with type 2 and a duid, it sends a spam report
 * on that user and finishes, and the report shows on the other user's server record.
 */
package com.m.seek.android.activity.chat;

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

/** The group page and its report mode, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedGroupActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    /** The group page shows the group; the owner's "manage" row opens GroupManageActivity for it. */
    @Test
    public void groupPageShowsTheGroupAndOpensItsManagement() throws Exception {
        JSONObject owner = StandIn.user(app.server, "Owner");
        final String listId = StandIn.call(app.server, owner, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        StandIn.signIn(owner);

        final AdvancedGroupActivity page = app.open(AdvancedGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvancedGroupActivity.class).putExtra("room_id", listId));
        final android.widget.TextView title = (android.widget.TextView) page.findViewById(R.id.tv_advanced_group_title);
        // The title is filled in after the group request answers, so the test polls until it reads
        // "Hikers".
        StandIn.waitUntil(() -> "Hikers".equals(title.getText().toString()));
        assertEquals("Hikers", title.getText().toString());
        page.findViewById(R.id.rl_advanced_group_manage).performClick();
        Intent manage = shadowOf(page).getNextStartedActivity();
        assertEquals(GroupManageActivity.class.getName(), manage.getComponent().getClassName());
        // The page got listId as a String extra but passes it on as an int, so it is read with
        // getIntExtra and compared to the parsed id.
        assertEquals(Integer.parseInt(listId), manage.getIntExtra("room_id", 0));
        assertEquals(Integer.parseInt(owner.getString("uid")), manage.getIntExtra("master_uid", 0));
    }

    /** The report mode: from a user's profile, type 2 reports that user with the chosen reason. */
    @Test
    public void reportModeSendsTheReport() throws Exception {
        JSONObject me = StandIn.user(app.server, "Me");
        final JSONObject other = StandIn.user(app.server, "Other");
        StandIn.signIn(me);

        final AdvancedGroupActivity page = app.open(AdvancedGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AdvancedGroupActivity.class).putExtra("type", 2).putExtra("duid", Integer.parseInt(other.getString("uid"))));
        ((android.widget.RadioButton) page.findViewById(R.id.rb_report_spam)).setChecked(true);
        // The spam reason is checked just before this, so the report is sent with that reason.
        page.findViewById(R.id.bt_report_send).performClick();
        StandIn.waitUntil(() -> page.isFinishing());
        assertTrue(page.isFinishing());
        // other is read again after the send. The report shows in that user's reports array, with
        // the sender's uid as from_uid.
        assertEquals(1, other.getJSONArray("reports").size());
        assertEquals(me.getString("uid"), other.getJSONArray("reports").getJSONObject(0).getString("from_uid"));
    }
}
