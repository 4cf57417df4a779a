package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.ContactsFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.user.NewFriendBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/**
 * J41: the friend requests I received; one accepted in the list, one ignored on its own page; a
 * request that arrives while the app runs shows on the contacts tab's new-friends badge.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFriendActivityTest {

    private SeekServer server;
    private JSONObject me;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        me = StandIn.user(server, "Mia");
        clearStored();
        StandIn.logIn(me);
        StandIn.signIn(me);
    }

    /** The stored requests and their paging tag outlive a test. */
    private void clearStored() {
        DbHelper.getInstance().removeAll(NewFriendBean.class);
        AppCacheBean.deleteUserData(me.getLongValue("uid"));
    }

    @After
    public void tearDown() throws Exception {
        if (main != null) {
            main.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        clearStored();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    private static View row(ListView list, String name) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void acceptOneRequestAndIgnoreAnother() throws Exception {
        JSONObject bo = StandIn.user(server, "Bo");
        JSONObject cy = StandIn.user(server, "Cy");
        StandIn.call(server, bo, "friend", "request", "fid", me.getString("uid"), "remark", "I am Bo");
        StandIn.call(server, cy, "friend", "request", "fid", me.getString("uid"), "remark", "I am Cy");

        NewFriendActivity requests = Robolectric.buildActivity(NewFriendActivity.class).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.newFriend_list);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        View boRow = row(list, "Bo");
        assertEquals("I am Bo", ((TextView) boRow.findViewById(R.id.tv_content)).getText().toString());

        // accept in the list
        TextView accept = (TextView) boRow.findViewById(R.id.bt_ok);
        assertEquals(requests.getString(R.string.accept), accept.getText().toString());
        accept.performClick();
        StandIn.waitUntil(() -> me.getJSONObject("friends") != null && me.getJSONObject("friends").containsKey(bo.getString("uid")));
        assertTrue(bo.getJSONObject("friends").containsKey(me.getString("uid")));
        StandIn.waitUntil(() -> requests.getString(R.string.yi_pass).equals(((TextView) row(list, "Bo").findViewById(R.id.bt_ok)).getText().toString()));
        assertEquals(requests.getString(R.string.yi_pass), ((TextView) row(list, "Bo").findViewById(R.id.bt_ok)).getText().toString());

        // ignore on the request's own page
        View cyRow = row(list, "Cy");
        list.performItemClick(cyRow, list.indexOfChild(cyRow) + list.getFirstVisiblePosition(), 0);
        NewFriendDetailActivity detail = StandIn.next(requests, NewFriendDetailActivity.class).get();
        assertEquals("Cy:I am Cy", ((TextView) detail.findViewById(R.id.tx_remark)).getText().toString());
        detail.findViewById(R.id.bt_no).performClick();
        JSONObject cyRequest = me.getJSONArray("friend_requests").getJSONObject(1);
        StandIn.waitUntil(() -> "3".equals(cyRequest.getString("action")));
        assertEquals("3", cyRequest.getString("action"));
        assertTrue(!me.getJSONObject("friends").containsKey(cy.getString("uid")));
        StandIn.waitUntil(() -> detail.getString(R.string.yi_overlook).equals(((TextView) detail.findViewById(R.id.bt_no)).getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.bt_ok).getVisibility());
    }

    @Test
    public void requestWhileTheAppRunsRaisesTheNewFriendsBadge() throws Exception {
        JSONObject bo = StandIn.user(server, "Bo");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        View contacts = StandIn.tab(main.get(), ContactsFragment.class).getView();
        StandIn.waitUntil(() -> server.socket.online(me.getString("uid")));
        StandIn.call(server, bo, "friend", "request", "fid", me.getString("uid"), "remark", "I am Bo");

        TextView badge = (TextView) contacts.findViewById(R.id.tv_friendNum);
        StandIn.waitUntil(() -> "1".equals(badge.getText().toString()));
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
