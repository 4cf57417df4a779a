package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.adapters.chat.ChatDetailAdapter;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.send.MessageStatus;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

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
 * The chat room between user 11 (the app) and user 12 (a plain socket) on the server stand-in:
 * a text sent in the room reaches the server and the other member, a message the other member
 * sends shows up in the open room, and a message taken back turns into the room's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailActivityTest {

    private static final long WAIT_MS = 10000;

    private SeekServer server;
    private final OkHttpClient http = new OkHttpClient();
    private WebSocket peer;
    /** push_message items the other member (12) receives. */
    private final BlockingQueue<JSONObject> peerItems = new LinkedBlockingQueue<>();
    private String roomId;
    private ActivityController<ChatDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        user("11", "Ann");
        user("12", "Bo");

        // the store outlives a test; the server's ids start again with each server
        DbHelper.getInstance().removeAll(ReceivedMessage.class);
        DbHelper.getInstance().removeAll(ChatItemBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
        DbHelper.getInstance().removeAll(UserDBBean.class);

        LoginBean login = new LoginBean();
        login.setId(11);
        login.setUid("11");
        login.setIslogin(true);
        login.setOauth_token("token11");
        login.setOauth_token_secret("secret11");
        DbHelper.getInstance().put(login);
        SessionManager.getInstance().setUid(11);
        // as StartActivity does with a stored login
        MyApplication.getInstance().initHttpParams("token11", "secret11", "");
        // the app keeps its own user row after login; the socket parser names "you" by it
        UserDBBean self = new UserDBBean();
        self.setUid("11");
        self.setMyUid("11");
        self.setUname("Ann");
        self.setAvatar("");
        self.setRemark("");
        self.save();

        // the one-to-one room of 11 and 12 (chat/create, as ChatManager.creatSingleChat asks)
        Response created = http.newCall(new Request.Builder().url(AppConfig.apiUrl
                + "&app=chat&act=create&friend_uid=12&oauth_token=token11&oauth_token_secret=secret11").build()).execute();
        roomId = JSON.parseObject(created.body().string()).getJSONObject("data").getString("list_id");
        RoomInfoBean room = new RoomInfoBean();
        room.setList_id(roomId);
        room.setGroup_type(1);
        room.setTitle("Bo");
        room.setMyUid("11");
        room.save();

        ChatSocketClient.getInstance().initSocket();
        long until = System.currentTimeMillis() + WAIT_MS;
        while (!SocketManager.isLogin() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("the app's socket did not log in", SocketManager.isLogin());
        connectPeer();

        Intent intent = new Intent(MyApplication.getInstance(), ChatDetailActivity.class);
        intent.putExtra("room_id", roomId);
        controller = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (peer != null) {
            peer.cancel();
        }
        ChatSocketClient.getInstance().exit();
        server.stop();
    }

    @Test
    public void aSentTextShowsInTheRoomAndReachesTheOtherMember() throws Exception {
        ChatDetailActivity room = controller.get();
        ((EditText) room.findViewById(R.id.et_chat_content)).setText("hello Bo");
        room.findViewById(R.id.btn_chat_send).performClick();

        ReceivedMessage shown = awaitRow(room, "hello Bo", MessageStatus.success);
        assertNotNull("the room does not show the text as sent", shown);

        JSONObject got = awaitPeer("text");
        assertNotNull("the other member got nothing", got);
        assertEquals("hello Bo", got.getString("content"));
        assertEquals(roomId, got.getString("list_id"));
        assertEquals(shown.getMessage_id(), got.getString("message_id"));
    }

    @Test
    public void aMessageFromTheOtherMemberShowsInTheOpenRoom() throws Exception {
        ChatDetailActivity room = controller.get();
        JSONObject frame = new JSONObject();
        frame.put("type", "send_message");
        frame.put("oauth_token", "token12");
        frame.put("oauth_token_secret", "secret12");
        frame.put("message_type", "text");
        frame.put("list_id", roomId);
        frame.put("packid", "p-12-1");
        frame.put("content", "hi Ann");
        frame.put("attach", JSON.parseObject("{\"type\":\"0\",\"at_uids\":\"\",\"emoJson\":\"\"}"));
        peer.send(frame.toJSONString());

        ReceivedMessage shown = awaitRow(room, "hi Ann", MessageStatus.success);
        assertNotNull("the pushed message is not in the room", shown);
        assertEquals("12", shown.getFrom_uid());
        // the room was open, so the message is stored as read
        ReceivedMessage stored = ReceivedMessage.query(roomId, "11", shown.getMessage_id());
        assertNotNull(stored);
        assertEquals(false, stored.isUnRead());
    }

    @Test
    public void aRetractedMessageBecomesTheRoomsNoticeForBothMembers() throws Exception {
        ChatDetailActivity room = controller.get();
        ((EditText) room.findViewById(R.id.et_chat_content)).setText("oops");
        room.findViewById(R.id.btn_chat_send).performClick();
        ReceivedMessage sent = awaitRow(room, "oops", MessageStatus.success);
        assertNotNull(sent);
        assertNotNull(awaitPeer("text"));

        room.retract(sent);

        JSONObject notice = awaitPeer("chat_group_notify");
        assertNotNull("the other member was not told", notice);
        assertEquals(sent.getMessage_id(),
                JSON.parseObject(notice.getString("attach")).getString("retract_message_id"));
        long until = System.currentTimeMillis() + WAIT_MS;
        ReceivedMessage row = null;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            ChatDetailAdapter adapter = adapter(room);
            int pos = adapter.getPosition(sent.getMessage_id());
            row = pos < 0 ? null : adapter.getItem(pos);
            if (row != null && "chat_group_notify".equals(row.getType())) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(row);
        assertEquals("chat_group_notify", row.getType());
        assertNull("the text is still in the room", findRow(room, "oops"));
        // the server's answer to the retract may come after the notice
        StandIn.waitUntil(() -> SocketManager.getRequestMapNum() == 0);
        assertEquals("a send still waits for the server", 0, SocketManager.getRequestMapNum());
    }

    @Test
    public void openingARedPacketTakesAShareAndShowsWhoGotWhat() throws Exception {
        ChatDetailActivity room = controller.get();
        server.store.users.get("12").put("points", 50);
        Response paid = http.newCall(new Request.Builder().url(AppConfig.apiUrl
                + "&app=redpacket&act=sendPacket&packet_num=1&packet_money=30&packet_countent=for%20you&group_id="
                + roomId + "&oauth_token=token12&oauth_token_secret=secret12").build()).execute();
        JSONObject packet = JSON.parseObject(paid.body().string()).getJSONObject("data");
        JSONObject attach = new JSONObject();
        attach.put("redpacket_id", packet.getString("redpacket_id"));
        attach.put("from_user_uid", "12");
        attach.put("tatol_mvp", "30");
        attach.put("num", "1");
        attach.put("redpacket_msg", "for you");
        JSONObject frame = new JSONObject();
        frame.put("type", "send_message");
        frame.put("message_type", "redpacket");
        frame.put("list_id", roomId);
        frame.put("packid", "p-12-2");
        frame.put("attach", attach);
        peer.send(frame.toJSONString());

        long until = System.currentTimeMillis() + WAIT_MS;
        ReceivedMessage bubble = null;
        while (bubble == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ReceivedMessage m : adapter(room).getData()) {
                if ("redpacket".equals(m.getType())) {
                    bubble = m;
                }
            }
            Thread.sleep(50);
        }
        assertNotNull("the red packet is not in the room", bubble);

        room.clinkRedPacket((com.m.seek.android.model.chat.attach.RedPacketMessageAttach) bubble.getAttachObject(),
                roomId, bubble.getMessage_id());
        Intent detail = null;
        until = System.currentTimeMillis() + WAIT_MS;
        while (detail == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            detail = shadowOf(room).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("the red packet's details did not open", detail);
        assertEquals(RedPacketDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(packet.getString("redpacket_id"), detail.getStringExtra("packet_id"));
        assertEquals(1, ReceivedMessage.query(roomId, "11", bubble.getMessage_id()).getIs_get());
        assertEquals(30, server.store.users.get("11").getIntValue("points"));
    }

    // ---- helpers ----

    private void user(String uid, String name) {
        JSONObject u = new JSONObject();
        u.put("uid", uid);
        u.put("uname", name);
        u.put("avatar", "");
        u.put("oauth_token", "token" + uid);
        u.put("oauth_token_secret", "secret" + uid);
        server.store.users.put(uid, u);
    }

    private void connectPeer() throws InterruptedException {
        final BlockingQueue<String> logins = new LinkedBlockingQueue<>();
        String url = AppConfig.socketUrl;
        peer = http.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                JSONObject frame = JSON.parseObject(text);
                if ("connect".equals(frame.getString("type"))) {
                    JSONObject login = new JSONObject();
                    login.put("type", "login");
                    login.put("oauth_token", "token12");
                    login.put("oauth_token_secret", "secret12");
                    socket.send(login.toJSONString());
                } else if ("login".equals(frame.getString("type"))) {
                    logins.add(frame.getString("uid"));
                } else if ("push_message".equals(frame.getString("type"))) {
                    JSONArray result = frame.getJSONArray("result");
                    for (int i = 0; i < result.size(); i++) {
                        peerItems.add(result.getJSONObject(i));
                    }
                }
            }
        });
        assertEquals("12", logins.poll(WAIT_MS, TimeUnit.MILLISECONDS));
    }

    /** The next item of this type the other member receives, or null. */
    private JSONObject awaitPeer(String type) throws InterruptedException {
        long until = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < until) {
            JSONObject item = peerItems.poll(100, TimeUnit.MILLISECONDS);
            if (item != null && type.equals(item.getString("type"))) {
                return item;
            }
        }
        return null;
    }

    private static ChatDetailAdapter adapter(ChatDetailActivity room) {
        return (ChatDetailAdapter) ((ListView) room.findViewById(R.id.lv_chat_detail)).getAdapter();
    }

    private static ReceivedMessage findRow(ChatDetailActivity room, String content) {
        for (ReceivedMessage m : adapter(room).getData()) {
            if (content.equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }

    /** Runs the main looper until the room shows a row with this text and status, or gives up. */
    private static ReceivedMessage awaitRow(ChatDetailActivity room, String content, int status)
            throws InterruptedException {
        long until = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            ReceivedMessage row = findRow(room, content);
            if (row != null && row.getStatus() == status) {
                return row;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
