/*
 * Tests the user card's actions: sending a message, unblocking and then following, the menu's
 * blacklist row, and the album of a card whose user fails to load. The stored chat rooms are wiped
 * before and after each test, so a room found locally comes from that test. Friendships and blocks
 * are set straight on the server's JSON records before sign-in. The card helper opens the card the
 * way the app does, with the uid as an int extra.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** "Send message" on a friend's card opens the one-to-one room the server makes for the two. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Before
    public void setUp() {
        // Wiped before the test so a room left by another run cannot satisfy the query after "Send
        // message".
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
    }

    @After
    public void tearDown() {
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
    }

    @Test
    public void sendMessageOpensTheRoomOfTheTwo() throws Exception {
        JSONObject me = StandIn.user(app.server, "Ann");
        JSONObject bo = StandIn.user(app.server, "Bo");
        me.put("friends", new JSONObject());
        // Friendship is written on both records, so each side sees the other as a friend.
        me.getJSONObject("friends").put(bo.getString("uid"), 1L);
        bo.put("friends", new JSONObject());
        bo.getJSONObject("friends").put(me.getString("uid"), 1L);
        StandIn.signIn(me);

        UserInfoActivity card = card(bo);
        final TextView action = (TextView) card.findViewById(R.id.button);
        final String send = card.getString(R.string.send_message);
        // The action button's label is set only after the card has loaded, so the test waits for
        // "Send message".
        StandIn.waitUntil(() -> send.equals(action.getText().toString()));
        assertEquals(send, action.getText().toString());

        action.performClick();
        // A one-element array, so the lambda can store the intent it finds.
        final Intent[] opened = new Intent[1];
        StandIn.waitUntil(() -> (opened[0] = shadowOf(card).getNextStartedActivity()) != null);
        assertNotNull("the room did not open", opened[0]);
        assertEquals(ChatDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        // the same room the other member gets for the two of them
        String roomId = StandIn.call(app.server, bo, "chat", "create", "friend_uid", me.getString("uid"))
                .getJSONObject("data").getString("list_id");
        // The server returns the same room id for the pair whichever member creates it.
        assertEquals(roomId, opened[0].getStringExtra("room_id"));
        // The room is also saved locally under that id, titled with the friend's name and keyed to
        // the friend's uid.
        RoomInfoBean room = RoomInfoBean.query(roomId);
        assertNotNull("the room is not kept", room);
        assertEquals("Bo", room.getTitle());
        assertEquals(bo.getString("uid"), room.getFrom_uid());
    }

    @Test
    public void afterRemovingFromBlacklistOneTapOnFollowFollows() throws Exception {
        JSONObject me = StandIn.user(app.server, "Ann");
        JSONObject bo = StandIn.user(app.server, "Bo");
        me.put("blacklist", new JSONObject());
        me.getJSONObject("blacklist").put(bo.getString("uid"), 1L);
        StandIn.signIn(me);

        UserInfoActivity card = card(bo);
        final TextView action = (TextView) card.findViewById(R.id.button);
        // Waits until the card shows the in-blacklist label, which means the seeded block has been
        // read.
        StandIn.waitUntil(() -> card.getString(R.string.in_blacklist).equals(action.getText().toString()));
        card.findViewById(R.id.im_menu).performClick();
        // On a blocked user the menu's blacklist row removes the block.
        ShadowDialog.getLatestDialog().findViewById(R.id.li_black).performClick();
        StandIn.waitUntil(() -> card.getString(R.string.add_friend_chat).equals(action.getText().toString()));
        assertEquals(card.getString(R.string.add_friend_chat), action.getText().toString());

        TextView follow = (TextView) card.findViewById(R.id.image_add);
        follow.performClick();
        // One tap on follow must be enough; the store is awaited until Bo is in my following list.
        app.waitForStore(() -> me.containsKey("following") && me.getJSONObject("following").containsKey(bo.getString("uid")));
        assertTrue("the first tap did not follow", me.getJSONObject("following").containsKey(bo.getString("uid")));
        assertEquals(card.getString(R.string.fav_followed), follow.getText().toString());
    }

    /** The card's menu names its rows; its blacklist row blocks the friend. */
    @Test
    public void theMenuBlacklistsTheFriend() throws Exception {
        JSONObject me = StandIn.user(app.server, "Ann");
        JSONObject bo = StandIn.user(app.server, "Bo");
        me.put("friends", new JSONObject());
        me.getJSONObject("friends").put(bo.getString("uid"), 1L);
        StandIn.signIn(me);
        UserInfoActivity card = card(bo);
        // A non-empty action label means the profile has loaded, so the menu acts on a known
        // relationship.
        StandIn.waitUntil(() -> !((TextView) card.findViewById(R.id.button)).getText().toString().isEmpty());

        StandIn.tap(card.getWindow().getDecorView(), R.id.im_menu, null);
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.seen(menu, R.id.tv_delete, "Delete friend");
        StandIn.seen(menu, R.id.tv_report, "Report");
        StandIn.seen(menu, R.id.tv_cancel, "Cancel");
        StandIn.tap(menu, R.id.li_black, "Add to blacklist");
        // Bo was not blocked before, so the row adds him and he appears in my blacklist on the
        // server.
        app.waitForStore(() -> me.getJSONObject("blacklist") != null && me.getJSONObject("blacklist").containsKey(bo.getString("uid")));
        assertTrue(me.getJSONObject("blacklist").containsKey(bo.getString("uid")));
    }

    /** A card whose profile can't be loaded still opens that user's album. */
    @Test
    public void albumOfAnUnloadedCardOpensThatUser() throws Exception {
        StandIn.signIn(StandIn.user(app.server, "Ann"));
        // This uid has no user on the server, so the card's profile load fails.
        UserInfoActivity card = app.open(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserInfoActivity.class).putExtra("uid", 987654));
        StandIn.toast(); // the load fails: no such user

        card.findViewById(R.id.ll_ablum).performClick();
        // The album is opened with the uid from the card's own intent, even without a loaded
        // profile.
        assertEquals(987654, shadowOf(card).getNextStartedActivity().getIntExtra("uid", 0));
    }

    /** That user's card, opened as the app opens it from a row. */
    private UserInfoActivity card(JSONObject who) {
        // Passes the uid as an int extra, parsed from the server's string uid.
        return app.open(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                UserInfoActivity.class).putExtra("uid", Integer.parseInt(who.getString("uid"))));
    }
}
