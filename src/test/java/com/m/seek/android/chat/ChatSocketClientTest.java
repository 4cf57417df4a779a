/*
 * Exercises ChatSocketClient and SocketManager against a SeekServer started in setUp, with user 11
 * set up on both sides. The server holds the tokens, and the local database holds a matching
 * logged-in LoginBean, so the socket's login can succeed. Pushed frames become ChatRoomBusBean
 * events, which onChatList collects into a blocking queue that a test polls with a timeout. The
 * lifecycle tests drive AddFriendAct through its states and advance the main looper to see when
 * isLogin drops. tearDown unregisters, closes the socket and stops the server, in that order,
 * because these are process-wide singletons shared by the next test.
 */
package com.m.seek.android.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.addfriend.AddFriendAct;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.eventbus.ChatRoomBusBean;
import com.m.seek.android.utils.DbHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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
 * The chat socket through ChatSocketClient against the server stand-in: it connects, logs in with
 * the session's tokens, and a pushed message reaches the chat list; the app opens it while a screen
 * of it is started and closes it once none is.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketClientTest {

    /**
     * Recreated for every test from Store.seeded(); its socket side is what the client connects to
     * and what sendTo pushes through.
     */
    private SeekServer server;
    /**
     * With EventBus's default posting mode, subscriber calls run on whichever thread posts, so a
     * thread-safe queue is used that poll can block on.
     */
    private final BlockingQueue<ChatRoomBusBean> chatListEvents = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();

        // These tokens must equal those of the LoginBean below; sendTo only reaches a connection
        // whose login frame carried them.
        JSONObject me = new JSONObject();
        me.put("uid", "11");
        me.put("oauth_token", "token11");
        me.put("oauth_token_secret", "secret11");
        server.store.users.put("11", me);

        LoginBean login = new LoginBean();
        login.setId(11);
        login.setUid("11");
        login.setIslogin(true);
        login.setOauth_token("token11");
        login.setOauth_token_secret("secret11");
        // The stored row supplies user 11's tokens and setUid selects that user; both must be in
        // place before any socket starts.
        DbHelper.getInstance().put(login);
        SessionManager.getInstance().setUid(11);

        // EventBus.getDefault() is shared by the whole process, so this registration is undone in
        // tearDown before the next test registers its own instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        // Closing here keeps the next test from inheriting a connection that is still logged in.
        SocketManager.close();
        server.stop();
    }

    @Subscribe
    public void onChatList(ChatRoomBusBean event) {
        chatListEvents.add(event);
    }

    @Test
    public void logsInWithTheSessionTokensAndPushedMessagesReachTheChatList() throws Exception {
        ChatSocketClient.getInstance().initSocket();
        // initSocket returns before the login answer arrives, so isLogin is polled every 50 ms for
        // up to 10 seconds.
        long until = System.currentTimeMillis() + 10000;
        while (!ChatSocketClient.getInstance().isLogin() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("no login answer", ChatSocketClient.getInstance().isLogin());

        JSONObject message = new JSONObject();
        message.put("type", "text");
        message.put("message_id", "501");
        message.put("list_id", "5");
        message.put("from_uid", "12");
        message.put("from_uname", "Bo");
        message.put("from_avatar", "");
        message.put("from_remark", "");
        message.put("content", "hello");
        message.put("attach", "{\"at_uids\":\"\"}");
        // mtime is in seconds, so the millisecond clock is divided by 1000.
        message.put("mtime", System.currentTimeMillis() / 1000);
        message.put("group_type", 1);
        message.put("is_mute", 1);
        message.put("title", "Bo");
        message.put("logo_url", "");
        message.put("member_num", "2");
        // The server frame wraps the message in a one-element "result" array under the type
        // push_message.
        JSONObject frame = new JSONObject();
        frame.put("type", "push_message");
        JSONArray result = new JSONArray();
        result.add(message);
        frame.put("result", result);
        // delivered only to a connection whose login frame carried user 11's tokens
        server.socket.sendTo("11", frame);

        // Waits up to 10 seconds; null means no ChatRoomBusBean was posted at all.
        ChatRoomBusBean event = chatListEvents.poll(10, TimeUnit.SECONDS);
        assertNotNull("the chat list heard nothing", event);
        assertTrue(event.isHasNew());
        // Besides the event, the push must be stored as the chat item for user 11 and list 5, with
        // its content and one unread message.
        ChatItemBean item = ChatItemBean.query("11", "5");
        assertEquals("hello", item.getContent());
        assertEquals(1, item.getUnReadNum());
    }

    @Test
    public void aScreenPausedWithoutStoppingStillClosesTheSocketWhenStopped() throws Exception {
        // setup() runs create, start and resume, and starting the screen is what opens the socket
        // here, with no direct initSocket call.
        ActivityController<AddFriendAct> screen = Robolectric.buildActivity(AddFriendAct.class).setup();
        StandIn.waitUntil(() -> ChatSocketClient.getInstance().isLogin());
        assertTrue("no login answer", ChatSocketClient.getInstance().isLogin());
        // a permission dialog over the screen pauses and resumes it without a stop
        screen.pause().resume();
        // After this stop no screen is started; with no request pending, the socket should be
        // closed once the main looper has run.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the socket stays open in the background", ChatSocketClient.getInstance().isLogin());
        screen.destroy();
    }

    @Test
    public void withASendPendingTheSocketClosesTenSecondsAfterTheLastStopUnlessAScreenStartsAgain() throws Exception {
        ActivityController<AddFriendAct> screen = Robolectric.buildActivity(AddFriendAct.class).setup();
        StandIn.waitUntil(() -> ChatSocketClient.getInstance().isLogin());
        TextMessageSend text = new TextMessageSend("hi");
        text.setList_id("7");
        text.setPackidValue();
        // the server answers the message only once this block ends
        synchronized (server.store) {
            SocketManager.getInstance().sendMessage(text);
            StandIn.waitUntil(() -> ReceivedMessage.query("7", "11", text.getPackid()) != null);
            // One pending request is what turns the close after a stop into a delayed one.
            assertEquals(1, SocketManager.getRequestMapNum());
            screen.pause().stop();
            assertTrue("the socket closed at once", ChatSocketClient.getInstance().isLogin());
            // Five of the ten seconds pass, and then the restarted screen must cancel the pending
            // close; the next ten seconds show it did not fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            screen.restart().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertTrue("the socket closed with a screen started", ChatSocketClient.getInstance().isLogin());
            screen.pause().stop();
            // With no screen started again, ten seconds of looper time is enough for the delayed
            // close to happen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            assertFalse("the socket stays open in the background", ChatSocketClient.getInstance().isLogin());
        }
        screen.destroy();
    }
}
