/*
 * Runs the group chat as its owner against the GroupPage rule's server and checks two flows:
 * mentioning a member by typing "@", and sending a red packet in parts that members claim. setUp
 * clears stored messages, logs and signs in as the owner, saves the owner's own user row and waits
 * for the app's socket to log in. tearDown clears messages and chat rows so one test's rows do not
 * show in the next. Child screens' results are handed back to the chat by hand with receiveResult.
 */
package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.adapters.chat.ChatDetailAdapter;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.model.chat.attach.RedPacketMessageAttach;
import com.m.seek.android.model.chat.send.MessageStatus;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Typing "@" in the group's chat picks a member to mention, and the message names him. A red
 * packet of several parts sent in the group: each member takes a share.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoseGroupPersonActivityTest {

    /**
     * Gives the group, its people me, Ann and Bo, the server and the list id; open starts screens
     * with them.
     */
    @Rule
    public final GroupPage group = new GroupPage();

    @Before
    public void setUp() throws Exception {
        // Messages left from an earlier test would show as rows and could match the lookups below.
        DbHelper.getInstance().removeAll(ReceivedMessage.class);
        StandIn.logIn(group.me);
        StandIn.signIn(group.me);
        // the app keeps its own user row after login; the room's rows show the sender by it
        UserDBBean self = new UserDBBean();
        self.setUid(group.me.getString("uid"));
        self.setMyUid(group.me.getString("uid"));
        self.setUname("Me");
        self.setAvatar("");
        self.save();
        // Starts the socket and blocks until it reports login; the assert turns a timeout into a
        // clear failure.
        ChatSocketClient.getInstance().initSocket();
        StandIn.waitUntil(SocketManager::isLogin);
        assertTrue("the app's socket did not log in", SocketManager.isLogin());
    }

    @After
    public void tearDown() throws Exception {
        // Both tables are cleared so the next test starts with no messages and no chat rows.
        DbHelper.getInstance().removeAll(ReceivedMessage.class);
        DbHelper.getInstance().removeAll(ChatItemBean.class);
    }

    @Test
    public void typingAtPicksAMemberAndTheMessageMentionsHim() throws Exception {
        ChatDetailActivity chat = group.open(ChatDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("room_id", group.listId));
        // The title fills in once the group's details load, so waiting on it keeps the typing
        // below from running before then.
        StandIn.waitUntil(() -> chat.ttvTitle.getTextView().getText().toString().startsWith("Hikers"));
        EditText content = (EditText) chat.findViewById(R.id.et_chat_content);
        // Appending "@" alone is what starts the member picker, as a for-result intent.
        content.getText().append("@");
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ChoseGroupPersonActivity.class.getName(), pick.intent.getComponent().getClassName());

        ChoseGroupPersonActivity chose = group.open(ChoseGroupPersonActivity.class, pick.intent);
        RecyclerView members = (RecyclerView) chose.findViewById(R.id.recyclerview);
        // Waits until both other members have loaded into the list.
        StandIn.waitUntil(() -> members.getAdapter().getItemCount() == 2);
        // Robolectric does not lay the list out on its own; measuring and laying it out at 480x800
        // creates the view holders read below.
        members.measure(0, 0);
        members.layout(0, 0, 480, 800);
        // me left out; the owner may also mention everyone
        assertEquals(View.VISIBLE, chose.findViewById(R.id.tv_allmember).getVisibility());
        // Position 1 holds Bo in the loaded order.
        View bo = members.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Bo", ((TextView) bo.findViewById(R.id.unnames)).getText().toString());
        bo.performClick();
        // The picker's result goes back to the chat, which puts "@Bo " with a trailing space into
        // the box.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
        assertEquals("@Bo ", content.getText().toString());

        content.getText().append("see you");
        chat.findViewById(R.id.btn_chat_send).performClick();
        ChatDetailAdapter rows = (ChatDetailAdapter) ((ListView) chat.findViewById(R.id.lv_chat_detail)).getAdapter();
        // Waits until the row with content "@Bo see you" exists and its status is success; sent is
        // called again each time since the row can appear before its status changes.
        StandIn.waitUntil(() -> sent(rows) != null && sent(rows).getStatus() == MessageStatus.success);
        ReceivedMessage sent = sent(rows);
        assertNotNull(sent);
        assertEquals(MessageStatus.success, sent.getStatus());
        // The mention travels in the attach JSON as at_uids, here just Bo's uid.
        assertEquals(group.bo.getString("uid"), JSONObject.parseObject(sent.getAttach()).getString("at_uids"));
    }

    @Test
    public void aRedPacketOfTwoPartsIsSentInTheGroupAndEachMemberTakesAShare() throws Exception {
        // Gives me 50 points on the server so the 10-point packet can be paid.
        group.server.store.users.get(group.me.getString("uid")).put("points", 50);
        ChatDetailActivity chat = group.open(ChatDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatDetailActivity.class).putExtra("room_id", group.listId));
        StandIn.waitUntil(() -> chat.ttvTitle.getTextView().getText().toString().startsWith("Hikers"));
        chat.findViewById(R.id.tv_more_red_packet).performClick();
        Intent pick = ChatRoomSetup.awaitStarted(chat);
        SendRedPacketAct send = group.open(SendRedPacketAct.class, pick);
        // the count field says what it takes, and stops at 3 digits: 999 brings the "at most 100" dialog
        EditText count = (EditText) StandIn.seen(send.getWindow().getDecorView(), R.id.ed_red_num, send.getString(R.string.red_packet_count));
        // The group size line must read 3, the group's number of people.
        StandIn.seen(send.getWindow().getDecorView(), R.id.tv_group_num, send.getString(R.string.group_people_num, "3"));
        // Eleven digits typed at once; the field keeps only the first three, "999".
        count.setText("99999999999");
        assertEquals("999", count.getText().toString());
        Dialog over = ShadowDialog.getLatestDialog();
        // Pressing OK on that dialog sets the count to the cap, so the field then reads "100".
        ChatRoomSetup.tap(over.getWindow().getDecorView(), send.getString(R.string.ok));
        assertEquals("100", count.getText().toString());
        // Two parts and 10 points in all make the packet that is sent.
        count.setText("2");
        ((EditText) send.findViewById(R.id.ed_mvp)).setText("10");
        send.findViewById(R.id.tv_put_in).performClick();
        // over is kept so this wait can tell the new confirm dialog from the old one.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != over);
        ChatRoomSetup.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), send.getString(R.string.ok));
        // The packet screen's result reaches the chat only through this call, which then posts the
        // packet row.
        shadowOf(chat).receiveResult(pick, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

        ReceivedMessage packet = ChatRoomSetup.awaitRow(chat, "redpacket");
        // The row's attach gives the packet id the members claim with.
        String id = ((RedPacketMessageAttach) packet.getAttachObject()).getRedpacket_id();
        // Ann and Bo each claim once through the server and must get "1" back for
        // has_get_repacket.
        for (JSONObject member : new JSONObject[] {group.ann, group.bo}) {
            assertEquals("1", StandIn.call(group.server, member, "redpacket", "getPacket", "packet_id", id)
                    .getJSONObject("data").getString("has_get_repacket"));
        }
        // Ann's and Bo's points must sum to 10, the packet's total.
        assertEquals(10, group.server.store.users.get(group.ann.getString("uid")).getIntValue("points")
                + group.server.store.users.get(group.bo.getString("uid")).getIntValue("points"));
        // the analytics SDK finds all its parts, so it puts no toast over the screens
        assertFalse(ShadowToast.showedToast("SDK 初始化失败，请检查是否集成umeng-asms-1.2.X.aar库。"));
    }

    private static ReceivedMessage sent(ChatDetailAdapter rows) {
        for (ReceivedMessage m : rows.getData()) {
            if ("@Bo see you".equals(m.getContent())) {
                return m;
            }
        }
        return null;
    }
}
