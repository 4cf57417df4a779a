/*
 * Drives group creation end to end against the session's server. A friend row is stored locally,
 * and the multi-friend chooser, opened in group mode, selects that friend and passes the chosen
 * ids on. The group form must stay disabled until it has both a name and a logo, and confirming it
 * opens the chat screen. The new group is then read back from the server by the room id in that
 * chat intent to check its title, member count and logo. Stored users are emptied before and after
 * the test, and stored rooms after it, because rows outlive a test.
 */
package com.m.seek.android.activity.chat.makegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseMuilFriendAct;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pick friends, name the group, give it a logo, create it; the new group's chat opens. */
@RunWith(RobolectricTestRunner.class)
public class MakeGroupActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        // Empties stored users so that the chooser lists only the friend added below, which makes
        // position 0 that friend.
        DbHelper.getInstance().removeAll(UserDBBean.class);
    }

    @After
    public void tearDown() {
        DbHelper.getInstance().removeAll(UserDBBean.class);
        // The room made by this test is also kept locally, so it is cleared here; otherwise later
        // tests would see it.
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
    }

    @Test
    public void pickedFriendsGetANamedGroupWithItsLogo() throws Exception {
        JSONObject me = StandIn.user(app.server, "Me");
        JSONObject ann = StandIn.user(app.server, "Ann");
        ann.put("privacy", JSONObject.parseObject("{\"join_group_not_audit\":\"1\"}"));
        StandIn.signIn(me);
        // the contacts the contacts tab keeps for me
        UserDBBean friend = new UserDBBean();
        friend.setMyUid(me.getString("uid"));
        friend.setUid(ann.getString("uid"));
        friend.setUname("Ann");
        friend.setLetter("A");
        friend.setIs_friend(1);
        // The row is tied to the signed-in user by myUid and marked is_friend 1, which is the row
        // the chooser is expected to list.
        DbHelper.getInstance().put(friend);

        // as the contacts tab's "+" → "start a group chat" opens it
        ChooseMuilFriendAct choose = app.open(ChooseMuilFriendAct.class,
                new Intent(RuntimeEnvironment.getApplication(), ChooseMuilFriendAct.class).putExtra("group", true));
        RecyclerView contacts = (RecyclerView) choose.findViewById(R.id.recyclerview_select_contact);
        // The recycler is measured and laid out by hand at 480x800 so that it binds view holders;
        // without a layout, findViewHolderForAdapterPosition returns null.
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 800);
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The title bar's right-hand action confirms the selection.
        choose.ttvTitle.mTvRight.performClick();
        Intent next = shadowOf(choose).getNextStartedActivity();
        // The ids extra is each chosen uid followed by a comma, so a single friend gives "uid,".
        assertEquals(ann.getString("uid") + ",", next.getStringExtra("ids"));

        MakeGroupActivity make = app.open(MakeGroupActivity.class, next);
        assertFalse("a fresh form", make.findViewById(R.id.bt_ok).isEnabled());
        StandIn.seen(make.getWindow().getDecorView(), R.id.group_name, "Group name");
        ((android.widget.EditText) make.findViewById(R.id.group_name)).setText("Hikers");
        // A name alone still leaves OK disabled, because the logo is required as well.
        assertFalse("no logo yet", make.findViewById(R.id.bt_ok).isEnabled());
        GroupLogo.pick(make);
        StandIn.tap(make.getWindow().getDecorView(), R.id.bt_ok, "OK");
        // Creating the group goes through the server, so the test waits until an activity has been
        // started instead of reading it at once.
        StandIn.waitUntil(() -> shadowOf(make).peekNextStartedActivity() != null);
        Intent chat = shadowOf(make).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());

        JSONObject group = StandIn.call(app.server, me, "chat_group", "info", "list_id", chat.getStringExtra("room_id"))
                .getJSONObject("data");
        assertEquals("Hikers", group.getString("title"));
        // The count is 2: the creator plus Ann.
        assertEquals("2", group.getString("member_num"));
        assertTrue(group.getString("logo_url"), group.getString("logo_url").endsWith(".png"));
    }
}
