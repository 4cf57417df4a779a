/*
 * Tests ChatDetailActivity for the room between user 11 and Bo (12) that ChatRoomSetup provides.
 * setUp takes Bo's queue and opens the room. Checks go through the room's adapter rows, Bo's
 * queue, the local message store and the server's user records. Sends and pushes are answered on
 * other threads, so checks poll. awaitRow idles the main looper and sleeps 50 ms until a row with
 * the given text and status appears, or returns null once WAIT_MS passes. The assertNotNull
 * messages then report the timeout.
 */
package com.m.seek.android.activity.chat;

import static com.m.seek.android.activity.chat.ChatRoomSetup.adapter;
import static com.m.seek.android.activity.chat.ChatRoomSetup.await;
import static com.m.seek.android.activity.chat.ChatRoomSetup.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.adapters.chat.ChatDetailAdapter;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.model.chat.send.MessageStatus;
import com.m.seek.android.model.database.chat.ReceivedMessage;

import java.util.concurrent.BlockingQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The chat room between user 11 (the app) and user 12 (a plain socket) on the server stand-in:
 * a text sent in the room reaches the server and the other member, a message the other member
 * sends shows up in the open room, and a message taken back turns into the room's notice.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatDetailActivityTest {

    @Rule
    public final ChatRoomSetup setup = new ChatRoomSetup();
    /** push_message items the other member (12) receives. */
    private BlockingQueue<JSONObject> peerItems;
    private ChatDetailActivity room;

    @Before
    public void setUp() throws Exception {
        // Bo's queue is taken before the room opens, so it already collects when the first send
        // goes out.
        peerItems = setup.peer(setup.bo);
        room = setup.open(ChatDetailActivity.class, ChatRoomSetup.roomIntent(setup.boRoom));
    }

    @Test
    public void aSentTextShowsInTheRoomAndReachesTheOtherMember() throws Exception {
        ((EditText) room.findViewById(R.id.et_chat_content)).setText("hello Bo");
        room.findViewById(R.id.btn_chat_send).performClick();

        // The row is matched on status success, so a row whose send has not yet been confirmed is
        // not taken.
        ReceivedMessage shown = awaitRow(room, "hello Bo", MessageStatus.success);
        assertNotNull("the room does not show the text as sent", shown);

        JSONObject got = await(peerItems, "text");
        assertNotNull("the other member got nothing", got);
        assertEquals("hello Bo", got.getString("content"));
        assertEquals(setup.boRoom, got.getString("list_id"));
        // The same message_id in the room's row and in Bo's item ties the two sides of one
        // message.
        assertEquals(shown.getMessage_id(), got.getString("message_id"));
    }

    @Test
    public void aMessageFromTheOtherMemberShowsInTheOpenRoom() throws Exception {
        setup.sendMessage(setup.bo, setup.boRoom, "text", "p-12-1", "hi Ann", JSON.parseObject("{\"type\":\"0\",\"at_uids\":\"\",\"emoJson\":\"\"}"));

        ReceivedMessage shown = awaitRow(room, "hi Ann", MessageStatus.success);
        assertNotNull("the pushed message is not in the room", shown);
        assertEquals("12", shown.getFrom_uid());
        // A message pushed just now shows "just now" in its bubble's time label.
        assertEquals("just now", ((TextView) ChatRoomSetup.bubble(room, shown, R.id.tv_chat_time)).getText().toString());
        // the room was open, so the message is stored as read
        ReceivedMessage stored = ReceivedMessage.query(setup.boRoom, "11", shown.getMessage_id());
        assertNotNull(stored);
        assertEquals(false, stored.isUnRead());
    }

    @Test
    public void aRetractedMessageBecomesTheRoomsNoticeForBothMembers() throws Exception {
        ((EditText) room.findViewById(R.id.et_chat_content)).setText("oops");
        room.findViewById(R.id.btn_chat_send).performClick();
        ReceivedMessage sent = awaitRow(room, "oops", MessageStatus.success);
        assertNotNull(sent);
        assertNotNull(await(peerItems, "text"));

        // Calls the room's retract directly on the row that was sent.
        room.retract(sent);

        JSONObject notice = await(peerItems, "chat_group_notify");
        assertNotNull("the other member was not told", notice);
        assertEquals(sent.getMessage_id(),
                JSON.parseObject(notice.getString("attach")).getString("retract_message_id"));
        // Polls the adapter by message id until that row's type is chat_group_notify. A position
        // below 0 means the row is not there yet.
        long until = System.currentTimeMillis() + ChatRoomSetup.WAIT_MS;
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
        // The notice replaces the row, so no row with the text "oops" is left.
        assertNull("the text is still in the room", findRow(room, "oops"));
        // the server's answer to the retract may come after the notice
        StandIn.waitUntil(() -> SocketManager.getRequestMapNum() == 0);
        assertEquals("a send still waits for the server", 0, SocketManager.getRequestMapNum());
    }

    @Test
    public void openingARedPacketTakesAShareAndShowsWhoGotWhat() throws Exception {
        // Bo is given 50 points, enough to send a packet of 30.
        setup.server.store.users.get("12").put("points", 50);
        JSONObject packet = StandIn.call(setup.server, setup.bo, "redpacket", "sendPacket", "packet_num", "1",
                "packet_money", "30", "packet_countent", "for you", "group_id", setup.boRoom).getJSONObject("data");
        // The attach carries the packet id from the server's answer, so opening the bubble in the
        // room claims that server packet.
        JSONObject attach = new JSONObject();
        attach.put("redpacket_id", packet.getString("redpacket_id"));
        attach.put("from_user_uid", "12");
        attach.put("tatol_mvp", "30");
        attach.put("num", "1");
        attach.put("redpacket_msg", "for you");
        setup.sendMessage(setup.bo, setup.boRoom, "redpacket", "p-12-2", null, attach);

        // StandIn.await polls until a redpacket row exists and returns the last such row in the
        // adapter.
        ReceivedMessage bubble = StandIn.await(() -> {
            ReceivedMessage last = null;
            for (ReceivedMessage m : adapter(room).getData()) {
                if ("redpacket".equals(m.getType())) {
                    last = m;
                }
            }
            return last;
        });
        assertNotNull("the red packet is not in the room", bubble);

        room.clinkRedPacket((com.m.seek.android.model.chat.attach.RedPacketMessageAttach) bubble.getAttachObject(),
                setup.boRoom, bubble.getMessage_id());
        Intent detail = awaitStarted(room);
        assertNotNull("the red packet's details did not open", detail);
        assertEquals(RedPacketDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(packet.getString("redpacket_id"), detail.getStringExtra("packet_id"));
        // is_get 1 on the stored message marks the packet as taken from this room.
        assertEquals(1, ReceivedMessage.query(setup.boRoom, "11", bubble.getMessage_id()).getIs_get());
        // With a single share of 30, user 11's points on the server read 30 afterwards.
        assertEquals(30, setup.server.store.users.get("11").getIntValue("points"));
    }

    @Test
    public void tappingMyOwnRedPacketOpensItsDetails() throws Exception {
        setup.server.store.users.get("11").put("points", 50);
        room.findViewById(R.id.tv_more_red_packet).performClick();
        Intent pick = awaitStarted(room);
        SendRedPacketAct send = setup.open(SendRedPacketAct.class, pick);
        // the amount takes whole points: a "." typed after the 3 is not taken
        EditText amount = (EditText) send.findViewById(R.id.ed_mvp);
        // Focus first, so the key events go to the amount field.
        amount.requestFocus();
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_3));
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
        assertEquals("3", amount.getText().toString());
        // at most 6 digits: a long figure stops at 999999, which brings the 100000 dialog
        StandIn.seen(send.getWindow().getDecorView(), R.id.ed_mvp, send.getString(R.string.red_packet_amount));
        amount.setText("99999999999");
        assertEquals("999999", amount.getText().toString());
        // Kept so the wait below can tell the next dialog from this one.
        final Dialog over = ShadowDialog.getLatestDialog();
        ChatRoomSetup.tap(over.getWindow().getDecorView(), send.getString(R.string.ok));
        assertEquals("100000", amount.getText().toString());
        amount.setText("30");
        send.findViewById(R.id.tv_put_in).performClick();
        // Putting the packet in shows a new dialog, whose OK is tapped next.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != over);
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), send.getString(R.string.ok));
        // Hands the send screen's result to the room as its activity result, so the room sends the
        // packet.
        shadowOf(room).receiveResult(pick, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        ReceivedMessage own = ChatRoomSetup.awaitRow(room, "redpacket");
        ChatRoomSetup.bubble(room, own, R.id.ll_chat_red_packet).performClick();
        assertEquals(RedPacketDetailAct.class.getName(), awaitStarted(room).getComponent().getClassName());
        // the row, stored back, still shows
        assertNotNull(ChatRoomSetup.bubble(room, own, R.id.ll_chat_red_packet));
    }

    // ---- helpers ----

    private static ReceivedMessage findRow(ChatDetailActivity room, String content) {
        // Returns the first row whose content equals the text, or null.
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
        long until = System.currentTimeMillis() + ChatRoomSetup.WAIT_MS;
        while (System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            ReceivedMessage row = findRow(room, content);
            // A row with the text but another status, such as one still sending, is passed over
            // until the status matches.
            if (row != null && row.getStatus() == status) {
                return row;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
