/*
 * Tests logging in by phone and password against the AppSession server, and what the main screen's
 * chat socket does afterwards. setUp stores user 700 with a hashed password and sets the session
 * uid to -1, the signed-out value that one test later waits for. tearDown cancels Bo's socket and
 * deletes the stored messages, rooms and users. logIn types the credentials, taps log-in and waits
 * for the next screen to start. The tests check the stored login and session, the SDK sign-in
 * dialog, a friend's message reaching the messages tab, sign-out on a login elsewhere, and a first
 * message reaching the friend.
 */
package com.m.seek.android.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.fragment.MxinFragment;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.LoginBean_;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.RSAUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.WebSocket;

import server.Store;

/** Log in: phone and password typed into the login screen open the main screen, whose chat socket then logs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    /**
     * Bo's chat socket in the tests that need a friend; cancelled in tearDown so it does not
     * outlive the test.
     */
    private WebSocket boSocket;

    @Before
    public void setUp() {
        JSONObject user = new JSONObject();
        user.put("uid", "700");
        user.put("phone", "13900007777");
        user.put("country_code", "86");
        user.put("uname", "Logan");
        user.put("sex", "1");
        user.put("intro", "");
        user.put("location", "");
        user.put("avatar", "");
        user.put("password", Store.sha256("secret77"));
        app.server.store.users.put("700", user);
        // the session outlives a test
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() {
        if (boSocket != null) {
            boSocket.cancel();
        }
        // the rooms and messages the app keeps outlive a test
        DbHelper.getInstance().removeAll(ReceivedMessage.class);
        DbHelper.getInstance().removeAll(ChatItemBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
        DbHelper.getInstance().removeAll(UserDBBean.class);
    }

    /** Phone and password typed in and log-in tapped, as a user does; the screen once it has opened the next one. */
    private LoginActivity logIn() throws Exception {
        LoginActivity login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.email)).setText("13900007777");
        ((EditText) login.findViewById(R.id.password)).setText("secret77");
        login.findViewById(R.id.login).performClick();
        // peek leaves the started intent in place, so callers can still take it with
        // getNextStartedActivity.
        StandIn.await(() -> shadowOf(login).peekNextStartedActivity());
        return login;
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        LoginActivity login = logIn();

        // the stand-in only accepts the password RSA-encrypted with the app's public key
        Intent next = shadowOf(login).peekNextStartedActivity();
        assertNotNull("no screen opened after login", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A successful login also finishes the login screen.
        assertTrue(login.isFinishing());

        @SuppressWarnings("unchecked")
        List<LoginBean> stored = DbHelper.getInstance().query(LoginBean.class, LoginBean_.islogin, true);
        assertEquals(1, stored.size());
        assertEquals("700", stored.get(0).getUid());
        assertEquals(app.server.store.users.get("700").getString("oauth_token"), stored.get(0).getOauth_token());
        // The session uid moves from -1, set in setUp, to 700.
        assertEquals(700L, SessionManager.getInstance().getUid());
    }

    @Test
    public void mmspotSignInSendsItsAccessCheckAndStaysClosed() throws Exception {
        LoginActivity login = app.open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The sign-in icon opens the SDK's dialog, which at once starts its access check.
        login.findViewById(R.id.img_login_mcall).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View checking = dialog.findViewById(R.id.mmspot_sdk_loading_layout);
        assertEquals("the access check was not sent", View.VISIBLE, checking.getVisibility());
        // the SDK's own host is not this machine's: the check ends with no access
        StandIn.waitUntil(() -> checking.getVisibility() == View.GONE);
        assertEquals(View.GONE, checking.getVisibility());
        // The dialog stays open and no screen is started.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The chat socket the log-in screen opened had no session to log in with. */
    @Test
    public void afterLogInAFriendsMessageShowsAndALogInElsewhereSignsThisOneOut() throws Exception {
        // Logs in through the screen, then opens MainActivity from the intent the login started.
        MainActivity main = app.open(MainActivity.class, shadowOf(logIn()).getNextStartedActivity());
        RecyclerView list = (RecyclerView) StandIn.tab(main, MxinFragment.class).getView().findViewById(R.id.recyclerview);
        JSONObject me = app.server.store.users.get("700");
        JSONObject bo = StandIn.user(app.server, "Bo");
        // Bo opens a room with user 700; its list_id addresses the message and the stored row.
        String room = StandIn.call(app.server, bo, "chat", "create", "friend_uid", "700").getJSONObject("data").getString("list_id");
        boSocket = StandIn.chatSocket(bo, new LinkedBlockingQueue<>());
        // Sent over Bo's socket with message id "p-bo-1"; the app receives it over its own socket.
        StandIn.sendMessage(boSocket, bo, room, "text", "p-bo-1", "hi Logan", JSON.parseObject("{\"type\":\"0\",\"at_uids\":\"\",\"emoJson\":\"\"}"));

        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("the friend's message is not in the messages tab", 1, list.getAdapter().getItemCount());
        // The stored list row for user 700 and this room holds the received text.
        assertEquals("hi Logan", ChatItemBean.query("700", room).getContent());

        // the same account logs in on another phone, with an SMS code
        StandIn.call(app.server, me, "user", "login_sms_code", "country_code", "86", "phone", RSAUtil.encryptByPublic(main, "13900007777"));
        StandIn.call(app.server, me, "user", "sms_login", "country_code", "86", "phone", "13900007777",
                "sms_code", app.server.store.smsCodes.get("8613900007777"));
        // The other login makes the app reset the session uid to -1, after which main starts
        // LoginActivity.
        StandIn.waitUntil(() -> SessionManager.getInstance().getUid() == -1);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The first message after the log-in went to a socket that had not logged in. */
    @Test
    public void afterLogInTheFirstMessageReachesTheFriend() throws Exception {
        app.open(MainActivity.class, shadowOf(logIn()).getNextStartedActivity());
        JSONObject bo = StandIn.user(app.server, "Bo");
        String room = StandIn.call(app.server, bo, "chat", "create", "friend_uid", "700").getJSONObject("data").getString("list_id");
        BlockingQueue<JSONObject> toBo = new LinkedBlockingQueue<>();
        // Every message the server pushes to Bo's socket is put on toBo.
        boSocket = StandIn.chatSocket(bo, toBo);

        ChatDetailActivity chat = app.open(ChatDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("room_id", room));
        ((EditText) chat.findViewById(R.id.et_chat_content)).setText("hi Bo");
        chat.findViewById(R.id.btn_chat_send).performClick();

        // Takes the first pushed message of type "text", skipping other kinds the socket receives.
        JSONObject got = StandIn.await(() -> toBo.stream().filter(i -> "text".equals(i.getString("type"))).findFirst().orElse(null));
        assertNotNull("the friend got nothing", got);
        assertEquals("hi Bo", got.getString("content"));
    }
}
