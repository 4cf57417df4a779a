/*
 * Drives joining a group from a scanned code. The owner creates the group and fetches its code
 * directly on the server. The guest signs in, opens the add-friend page, scans the code into step
 * one and joins. From step two the guest sends, and the test waits for the chat to open. It checks
 * that the chat's room_id is the group's list_id, that the server now answers the guest's info
 * request with code 0, and that step two finishes.
 */
package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scanned group code → step one → step two → joined, and the chat opens. */
@RunWith(RobolectricTestRunner.class)
public class AddGroupStepOneActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void scannedCodeJoinsTheGroupAndOpensItsChat() throws Exception {
        JSONObject owner = StandIn.user(app.server, "Owner");
        JSONObject guest = StandIn.user(app.server, "Guest");
        String listId = StandIn.call(app.server, owner, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        String code = StandIn.call(app.server, owner, "chat_group", "qr_code", "list_id", listId)
                .getJSONObject("data").getString("group_qr_code");
        StandIn.signIn(guest);

        // scanned from the add-friend page
        AddFriendAct add = app.open(AddFriendAct.class, new Intent(RuntimeEnvironment.getApplication(), AddFriendAct.class));
        add.findViewById(R.id.li_scan).performClick();
        // StandIn.scan builds step one's intent from the add-friend page and the group code.
        AddGroupStepOneActivity stepOne = app.open(AddGroupStepOneActivity.class, StandIn.scan(add, code));
        assertEquals("Hikers", ((android.widget.TextView) stepOne.findViewById(R.id.tv_add_group_title)).getText().toString());
        stepOne.findViewById(R.id.bt_add_group_join).performClick();
        Intent next = shadowOf(stepOne).getNextStartedActivity();
        assertEquals(AddGroupStepTwoActivity.class.getName(), next.getComponent().getClassName());

        AddGroupStepTwoActivity stepTwo = app.open(AddGroupStepTwoActivity.class, next);
        stepTwo.findViewById(R.id.bt_add_group_send).performClick();
        Intent chat = null;
        // The join is answered asynchronously, so the main looper is idled and started intents
        // polled every 10 ms, for at most 5 s of real time.
        long end = System.currentTimeMillis() + 5000;
        while (chat == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chat = shadowOf(stepTwo).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull(chat);
        assertEquals(listId, chat.getStringExtra("room_id"));
        // Code 0 on an info request made as the guest shows that the server accepts him for this
        // group.
        assertEquals(0, StandIn.call(app.server, guest, "chat_group", "info", "list_id", listId).getIntValue("code"));
        assertTrue(stepTwo.isFinishing());
    }
}
