/*
 * Covers incoming friend requests. Each test starts signed in as Mia, with no stored requests and
 * no paging data for that user. One test has two users request friendship, accepts one in the list
 * and ignores the other on its detail page, then checks both sides on the server. The other waits
 * until the socket reports Mia online, sends a request, and checks that the contacts tab's badge
 * counts it.
 */
package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.fragment.ContactsFragment;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.user.NewFriendBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The friend requests I received; one accepted in the list, one ignored on its own page; a
 * request that arrives while the app runs shows on the contacts tab's new-friends badge.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendActivityTest {

    @Rule
    public final AppSession app = new AppSession();
    /**
     * Set in setUp; clearStored reads its uid, so logIn has to run first.
     */
    private JSONObject me;

    @Before
    public void setUp() {
        me = app.logIn("Mia");
        clearStored();
        // Signs in only after the local data is cleared, so the list starts from the server alone.
        StandIn.signIn(me);
    }

    /** The stored requests and their paging tag outlive a test. */
    private void clearStored() {
        DbHelper.getInstance().removeAll(NewFriendBean.class);
        // Removes the user's cached paging tag, so the request list is fetched from the start.
        AppCacheBean.deleteUserData(me.getLongValue("uid"));
    }

    @After
    public void tearDown() {
        clearStored();
    }

    @Test
    public void acceptOneRequestAndIgnoreAnother() throws Exception {
        JSONObject bo = StandIn.user(app.server, "Bo");
        JSONObject cy = StandIn.user(app.server, "Cy");
        StandIn.call(app.server, bo, "friend", "request", "fid", me.getString("uid"), "remark", "I am Bo");
        StandIn.call(app.server, cy, "friend", "request", "fid", me.getString("uid"), "remark", "I am Cy");

        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.newFriend_list);
        // The adapter is attached asynchronously, so it can still be null on the first polls.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        View boRow = StandIn.row(list, R.id.tv_name, "Bo");
        assertEquals("I am Bo", ((TextView) boRow.findViewById(R.id.tv_content)).getText().toString());

        // accept in the list
        TextView accept = (TextView) boRow.findViewById(R.id.bt_ok);
        assertEquals(requests.getString(R.string.accept), accept.getText().toString());
        accept.performClick();
        // Accepting makes the two users friends; the store is awaited until Bo appears in Mia's
        // friends.
        app.waitForStore(() -> me.getJSONObject("friends") != null && me.getJSONObject("friends").containsKey(bo.getString("uid")));
        // The friendship is stored on both sides.
        assertTrue(bo.getJSONObject("friends").containsKey(me.getString("uid")));
        // The button's label changes to the passed state once the reply arrives.
        StandIn.waitUntil(() -> requests.getString(R.string.yi_pass).equals(((TextView) StandIn.row(list, R.id.tv_name, "Bo").findViewById(R.id.bt_ok)).getText().toString()));
        assertEquals(requests.getString(R.string.yi_pass), ((TextView) StandIn.row(list, R.id.tv_name, "Bo").findViewById(R.id.bt_ok)).getText().toString());

        // ignore on the request's own page
        View cyRow = StandIn.row(list, R.id.tv_name, "Cy");
        // performItemClick takes an adapter position, so the child index is offset by the first
        // visible position.
        list.performItemClick(cyRow, list.indexOfChild(cyRow) + list.getFirstVisiblePosition(), 0);
        NewFriendDetailActivity detail = StandIn.next(requests, NewFriendDetailActivity.class).get();
        // The detail page shows the sender's name and remark joined by a colon.
        assertEquals("Cy:I am Cy", ((TextView) detail.findViewById(R.id.tx_remark)).getText().toString());
        detail.findViewById(R.id.bt_no).performClick();
        // Cy's request is the second one stored because it was sent after Bo's.
        JSONObject cyRequest = me.getJSONArray("friend_requests").getJSONObject(1);
        // Ignoring sets the stored request's action field to "3".
        StandIn.waitUntil(() -> "3".equals(cyRequest.getString("action")));
        assertEquals("3", cyRequest.getString("action"));
        assertTrue(!me.getJSONObject("friends").containsKey(cy.getString("uid")));
        StandIn.waitUntil(() -> detail.getString(R.string.yi_overlook).equals(((TextView) detail.findViewById(R.id.bt_no)).getText().toString()));
        // After an ignore the accept button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_ok).getVisibility());
    }

    @Test
    public void requestWhileTheAppRunsRaisesTheNewFriendsBadge() throws Exception {
        JSONObject bo = StandIn.user(app.server, "Bo");
        View contacts = StandIn.tab(app.main(), ContactsFragment.class).getView();
        // Waits until the socket reports Mia online; a request sent earlier could miss the push.
        StandIn.waitUntil(() -> app.server.socket.online(me.getString("uid")));
        StandIn.call(app.server, bo, "friend", "request", "fid", me.getString("uid"), "remark", "I am Bo");

        TextView badge = (TextView) contacts.findViewById(R.id.tv_friendNum);
        // The badge text is the count of new requests, here one.
        StandIn.waitUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
