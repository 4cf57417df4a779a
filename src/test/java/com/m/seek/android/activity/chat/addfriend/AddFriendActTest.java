/*
 * Tests the add-friend screen and the screens it leads to, with Mia signed in. A name search opens
 * the found user's profile, and its action sends a friend request with a greeting. A refused
 * request shows the server's message. The invite row opens a web page that carries the session
 * tokens, and a scanned account code opens that account's profile. Each following screen is
 * reached through StandIn.next from the screen that started it. Requests are checked in the JSON
 * that app.server keeps for the target user.
 */
package com.m.seek.android.activity.chat.addfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.addfriend.seacherfriend.SeacherFriendAct;
import com.m.seek.android.activity.common.NetWebActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Find a user by name and ask him to be friends; the invite page from the same screen; an official
 * account's QR code scanned there opens its profile.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendActTest {

    /**
     * Supplies app.server, on which the test users are made, and logIn.
     */
    @Rule
    public final AppSession app = new AppSession();
    /**
     * Set anew for each test in setUp.
     */
    private JSONObject me;

    @Before
    public void setUp() {
        // Clears the local user table so that users stored by another test do not show up here.
        DbHelper.getInstance().removeAll(UserDBBean.class);
        me = app.logIn("Mia");
        StandIn.signIn(me);
    }

    @After
    public void tearDown() {
        // Cleared again so that this test leaves no stored users behind.
        DbHelper.getInstance().removeAll(UserDBBean.class);
    }

    @Test
    public void searchedUserGetsTheFriendRequest() throws Exception {
        JSONObject bo = StandIn.user(app.server, "Bodo");
        // Carl does not match "bod", so only one result shows that the search filters by name.
        StandIn.user(app.server, "Carl");
        // what the Me tab keeps of my own profile
        NewUserInfoBean.updateUserJson(me.getString("uid"), me.toJSONString());

        // setup takes the activity through create, start and resume, so its views and listeners
        // exist.
        AddFriendAct add = Robolectric.buildActivity(AddFriendAct.class).setup().get();
        add.findViewById(R.id.ll_search_tips).performClick();
        SeacherFriendAct search = StandIn.next(add, SeacherFriendAct.class).get();
        EditText input = (EditText) search.findViewById(R.id.input_search_query);
        input.performClick();
        input.setText("bod");
        // The search runs on the keyboard's search action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        // Waits for the server's reply to fill the list.
        StandIn.waitUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals(1, results.getAdapter().getCount());
        // A ListView has no child views until it is laid out; populateItems creates them so
        // getChildAt(0) works.
        shadowOf(results).populateItems();
        assertEquals("Bodo", ((TextView) results.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        results.performItemClick(results.getChildAt(0), 0, 0);
        UserInfoActivity profile = StandIn.next(search, UserInfoActivity.class).get();
        TextView action = (TextView) profile.findViewById(R.id.button);
        // The button shows the add-friend label once the profile has loaded.
        StandIn.waitUntil(() -> profile.getString(R.string.add_friend_chat).equals(action.getText().toString()));
        action.performClick();
        AddFriendAuditAct audit = StandIn.next(profile, AddFriendAuditAct.class).get();
        EditText greeting = (EditText) audit.findViewById(R.id.et_content);
        // The greeting starts out filled in and ends with the sender's name.
        assertTrue(greeting.getText().toString(), greeting.getText().toString().endsWith("Mia"));
        greeting.setText("Hi, Mia here");
        // The right text of the title bar sends the request.
        audit.ttvTitle.mTvRight.performClick();

        // The server adds friend_requests to Bodo's JSON, so the key appearing marks the request
        // as stored.
        StandIn.waitUntil(() -> bo.containsKey("friend_requests"));
        // the screen shows the server's word on the request
        assertEquals("ok", StandIn.toast());
        // The first request is Mia's, with the edited greeting as its remark.
        JSONObject request = bo.getJSONArray("friend_requests").getJSONObject(0);
        assertEquals(me.getString("uid"), request.getString("uid"));
        assertEquals("Hi, Mia here", request.getString("remark"));
    }

    @Test
    public void searchKeySearchesWithoutATapOnTheField() throws Exception {
        StandIn.user(app.server, "Bodo");
        AddFriendAct add = Robolectric.buildActivity(AddFriendAct.class).setup().get();
        add.findViewById(R.id.ll_search_tips).performClick();
        SeacherFriendAct search = StandIn.next(add, SeacherFriendAct.class).get();
        EditText input = (EditText) search.findViewById(R.id.input_search_query);
        // the first tap only focuses the field: no click reaches it
        input.requestFocus();
        input.setText("bod");
        // The editor action alone must start the search, with no click on the field before it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) search.findViewById(R.id.lv_search);
        StandIn.waitUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals("no search ran", 1, results.getAdapter().getCount());
        shadowOf(results).populateItems();
        assertEquals("Bodo", ((TextView) results.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void refusedRequestShowsTheServersWord() throws Exception {
        JSONObject bo = StandIn.user(app.server, "Bo");
        // Bo blacklists Mia first, so her request is expected to be refused.
        StandIn.call(app.server, bo, "user", "add_blacklist", "uid", me.getString("uid"));
        // as the profile opens it
        AddFriendAuditAct audit = Robolectric.buildActivity(AddFriendAuditAct.class, new Intent()
                .putExtra("name", "Mia").putExtra("uid", bo.getIntValue("uid"))).setup().get();
        audit.ttvTitle.mTvRight.performClick();
        // The toast carries the server's refusal text.
        assertEquals("this user does not accept you", StandIn.toast());
        // A refused request stores nothing for Bo.
        assertTrue(bo.getJSONArray("friend_requests") == null);
    }

    @Test
    public void inviteRowOpensTheInvitePageWithTheSession() throws Exception {
        // The invite page's address is read from this preference; pointing it at app.server keeps
        // the test's page there.
        SpUtils.put("invite_friends_url", app.server.address() + "/web/h5/invite/index.html");
        AddFriendAct add = Robolectric.buildActivity(AddFriendAct.class).setup().get();
        StandIn.seen(add.getWindow().getDecorView(), R.id.tv_area, "Scan");
        StandIn.tap(add.getWindow().getDecorView(), R.id.tv_tag, "Invite friends");
        NetWebActivity page = StandIn.next(add, NetWebActivity.class).get();
        // The shadow WebView records the last URL it was asked to load.
        String loaded = shadowOf(StandIn.webView(page.getWindow().getDecorView())).getLastLoadedUrl();
        // Only the prefix is fixed: the "?&" join, both oauth values of Mia's session, then
        // language= with whatever value follows.
        assertTrue(loaded, loaded.startsWith(app.server.address() + "/web/h5/invite/index.html?&oauth_token="
                + me.getString("oauth_token") + "&oauth_token_secret=" + me.getString("oauth_token_secret") + "&language="));
    }

    @Test
    public void scannedAccountCodeOfTheServerOpensItsProfile() throws Exception {
        // The account's code is fetched from the server rather than written in the test.
        String code = StandIn.call(app.server, me, "mhao", "info", "account_id", "mh2d8e57f1").getJSONObject("data").getString("qr_code");
        AddFriendAct add = Robolectric.buildActivity(AddFriendAct.class).setup().get();
        add.findViewById(R.id.li_scan).performClick();
        // StandIn.scan takes the screen and the code, and returns the intent that app.open turns
        // into the profile.
        MHuiHaoInfoAct profile = app.open(MHuiHaoInfoAct.class, StandIn.scan(add, code));
        TextView name = (TextView) profile.findViewById(R.id.tx_mName);
        // The name appears once the account's info has loaded.
        StandIn.waitUntil(() -> "Corner Kitchen".equals(name.getText().toString()));
        assertEquals("Corner Kitchen", name.getText().toString());
    }
}
