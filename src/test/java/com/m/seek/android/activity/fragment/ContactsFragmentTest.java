/*
 * Tests the contacts tab of the main screen with sixty friends whose names start with letters A to
 * J, six per letter, recorded as my friends on the server. The side bar is touched at computed
 * heights, and the list's first visible row is checked. Friendship removals are made on the server
 * and picked up when the tab is shown again. The contacts database is cleared before and after
 * each test, and the local await helper advances the main looper while background work finishes.
 */
package com.m.seek.android.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.adapters.contactsadapter.ContactRecyclerAdapter;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.views.contactsview.SideBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Views (#8) in the contacts tab: touching a letter on the side bar scrolls the contact list to the
 * first contact under that letter; the list follows the server's sync of friends. A group's QR code
 * scanned from the "+" menu opens the group's join screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    /**
     * These are ten letters, each used for six friends, which gives the 60 rows. The side-bar
     * test's row 18 assumes A, B and C come before D with six friends each.
     */
    private static final String LETTERS = "ABCDEFGHIJ";

    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;

    @Before
    public void setUp() {
        // Clearing the table here stops rows cached by an earlier test from showing up in this
        // one.
        DbHelper.getInstance().removeAll(UserDBBean.class); // the cached contacts outlive a test
        me = app.logIn("Mia");
        // six friends for each of the letters A to J
        JSONObject friends = new JSONObject(true);
        for (int i = 0; i < LETTERS.length() * 6; i++) {
            // i runs from 0 to 59, and the letter is i mod 10. For example, i = 13 gives "Dfriend
            // 13", so each letter gets six names.
            JSONObject friend = StandIn.user(app.server, LETTERS.charAt(i % LETTERS.length()) + "friend " + i);
            // Each friend's uid maps to a distinct number from 1000 to 1059.
            friends.put(friend.getString("uid"), 1000 + i);
        }
        me.put("friends", friends);
        // restores the session and its request parameters, as the app does on start
        assertEquals(me.getLongValue("uid"), SessionManager.getInstance().getUid());
    }

    @After
    public void tearDown() {
        DbHelper.getInstance().removeAll(UserDBBean.class);
        // Passes nulls to initHttpParams after each test, in place of the values the session
        // restore in setUp set up.
        MyApplication.instance.initHttpParams(null, null, null);
    }

    /**
     * Polls the condition for up to 10 seconds, idling the main looper 20 ms and sleeping 10 ms
     * per round so background threads can post their results. It does not fail on timeout, so
     * callers assert afterwards, and a final 100 ms idle runs anything the last change posted.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends a tap: DOWN, then UP 10 ms later, at x = 5 and the given y in the view's own
     * coordinates.
     */
    private static void touch(View view, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, y, 0));
    }

    /**
     * Reads the name of a row that is currently laid out; a row that is not laid out has no view
     * holder here.
     */
    private static String name(RecyclerView list, int position) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(R.id.tv_contact_name)).getText().toString();
    }

    @Test
    public void touchingALetterScrollsToItsFirstContact() throws Exception {
        MainActivity main = app.main();
        ContactsFragment tab = StandIn.tab(main, ContactsFragment.class);
        main.findViewById(R.id.fl_bottom_contact).performClick();

        assertNotNull(tab);
        View contacts = tab.getView();
        assertNotNull(contacts);
        final RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recyclerview);
        SideBar sideBar = (SideBar) contacts.findViewById(R.id.sideBar);
        // The list must reach 60 rows, that is 10 letters times 6 friends.
        await(() -> list.getAdapter().getItemCount() == 60);
        assertEquals(60, list.getAdapter().getItemCount());
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(0, layout.findFirstVisibleItemPosition());
        // The side bar needs a real height for the touch arithmetic below.
        assertTrue(sideBar.getHeight() > 0);

        // the middle of the "D" cell: the list is sorted by letter, so the Ds start at row 18
        float cell = sideBar.getHeight() / (float) SideBar.LETTERS.length;
        touch(sideBar, cell * 3.5f);
        // The idle runs whatever the touch posted before the first visible row is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(18, layout.findFirstVisibleItemPosition());
        assertTrue(name(list, 18), name(list, 18).startsWith("Dfriend"));

        // back to "A": the top of the list
        touch(sideBar, cell * 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    /** A friend ends the friendship; on return to the tab he leaves the list, also when the same sync brings a new friend. */
    @Test
    public void aFriendWhoEndsTheFriendshipLeavesTheList() throws Exception {
        MainActivity main = app.main();
        ContactsFragment tab = StandIn.tab(main, ContactsFragment.class);
        main.findViewById(R.id.fl_bottom_contact).performClick();
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 60);

        // Because the friends map is ordered, this picks the first friend created.
        JSONObject gone = app.server.store.users.get(me.getJSONObject("friends").keySet().iterator().next());
        // He is given me as a friend on his side before he calls del to end the friendship.
        gone.put("friends", new JSONObject().fluentPut(me.getString("uid"), 1000));
        StandIn.call(app.server, gone, "friend", "del", "friend_uid", me.getString("uid"));
        // A new friend, Zoe, arrives in the same sync under a fresh server id, so the count stays
        // at 60: one out and one in.
        me.getJSONObject("friends").put(StandIn.user(app.server, "Zoe").getString("uid"), Long.parseLong(app.server.store.newId()));
        // Switching to the messages tab and back shows the contacts tab again, which is when the
        // removal must be picked up.
        main.findViewById(R.id.fl_bottom_message).performClick();
        main.findViewById(R.id.fl_bottom_contact).performClick();

        ContactRecyclerAdapter shown = (ContactRecyclerAdapter) list.getAdapter();
        // A Z section means Zoe's row has arrived, so the sync has been applied.
        await(() -> shown.getPositionForSection('Z') >= 0);
        assertEquals(60, shown.getItemCount());
        // The removed friend's cached row stays in the database but is marked with is_friend 0.
        assertEquals(0, UserDBBean.query(me.getString("uid"), gone.getString("uid")).getIs_friend());
    }

    /** My last friend ends the friendship: the tab's sync, which brings only that removal, empties the list. */
    @Test
    public void theLastFriendWhoEndsTheFriendshipLeavesTheList() throws Exception {
        JSONObject gone = StandIn.user(app.server, "Gus");
        // The single friendship is set on both sides, so its removal leaves the list empty.
        me.put("friends", new JSONObject().fluentPut(gone.getString("uid"), 1000));
        gone.put("friends", new JSONObject().fluentPut(me.getString("uid"), 1000));
        MainActivity main = app.main();
        RecyclerView list = (RecyclerView) StandIn.showTab(main, R.id.fl_bottom_contact, ContactsFragment.class)
                .getView().findViewById(R.id.recyclerview);
        await(() -> list.getAdapter().getItemCount() == 1);

        StandIn.call(app.server, gone, "friend", "del", "friend_uid", me.getString("uid"));
        main.findViewById(R.id.fl_bottom_message).performClick();
        main.findViewById(R.id.fl_bottom_contact).performClick();
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void scannedGroupCodeOfTheServerOpensTheJoinScreen() throws Exception {
        MainActivity main = app.main();
        StandIn.tab(main, ContactsFragment.class).getView().findViewById(R.id.btn_chat).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_sao).performClick();
        // The plus button's dialog leads to the scan row, and app.open starts the join screen from
        // the intent StandIn.scan returns for the server's Hikers group code.
        AddGroupStepOneActivity join = app.open(AddGroupStepOneActivity.class, StandIn.scan(main, StandIn.groupCode(app.server, "Hikers")));
        assertEquals("Hikers", ((TextView) join.findViewById(R.id.tv_add_group_title)).getText().toString());
    }

    @Test
    public void thePlusMenuNamesItsRowsAndOpensAddFriend() throws Exception {
        MainActivity main = app.main();
        View contacts = StandIn.showTab(main, R.id.fl_bottom_contact, ContactsFragment.class).getView();
        StandIn.tap(contacts, R.id.btn_chat, null);
        // The menu is a dialog, so its rows are looked up in the latest dialog's decor view.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandIn.seen(menu, R.id.layout_chat, "Start a group chat");
        StandIn.seen(menu, R.id.layout_sao, "Scan");
        StandIn.tap(menu, R.id.layout_addFriend, "Add friend");
        assertEquals(AddFriendAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
