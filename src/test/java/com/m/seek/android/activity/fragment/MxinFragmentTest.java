/*
 * Checks the messages tab's conversation list against the server held by the AppSession rule.
 * setUp wipes the stored chat rows and logs Ann in. It then creates rooms with Bo and Cy on the
 * server and writes matching RoomInfoBean, ReceivedMessage and ChatItemBean rows for each. Finally
 * it opens the main screen and takes the tab's RecyclerView. Each test drives that list through
 * clicks, long-press menus or the "+" menu, then checks the view, the stored rows and, for
 * pinning, the server's group settings. tearDown wipes the rows again and calls initHttpParams
 * with nulls.
 */
package com.m.seek.android.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.chat.AddGroupStepOneActivity;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * The conversation list of the messages tab — open a room, pin it, delete it, clear its history; a
 * group's QR code scanned from the "+" menu opens the group's join screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MxinFragmentTest {

    /**
     * Supplies app.server, logIn, main and open, which every test and helper here goes through.
     */
    @Rule
    public final AppSession app = new AppSession();
    private JSONObject me;
    /**
     * The list_id of each room as the server's chat create call returned it; the same id keys all
     * three stored rows of that room.
     */
    private String boRoom, cyRoom;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Runs before logIn so that rows left by an earlier test do not show up beside this test's
        // two rooms.
        clearStored();
        me = app.logIn("Ann");
        // Bo's row gets time 100 and Cy's 200, and the tests expect Cy, the later one, in row 0
        // and Bo in row 1.
        boRoom = room(StandIn.user(app.server, "Bo"), "hi from Bo", 100);
        cyRoom = room(StandIn.user(app.server, "Cy"), "hi from Cy", 200);
        main = app.main();
        // Looked up only after main() has opened the screen, so the tab's view exists.
        list = (RecyclerView) StandIn.tab(main, MxinFragment.class).getView().findViewById(R.id.recyclerview);
    }

    @After
    public void tearDown() {
        clearStored();
        MyApplication.instance.initHttpParams(null, null, null);
    }

    /** The rooms and messages the app keeps outlive a test. */
    private static void clearStored() {
        DbHelper.getInstance().removeAll(ChatItemBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
        DbHelper.getInstance().removeAll(ReceivedMessage.class);
    }

    /** A one-to-one room on the server and the list row the app keeps of it, with one message. */
    private String room(JSONObject friend, String last, long time) throws Exception {
        // The server creates the one-to-one room, and its list_id becomes the key of the room
        // info, the message and the list row.
        String id = StandIn.call(app.server, me, "chat", "create", "friend_uid", friend.getString("uid"))
                .getJSONObject("data").getString("list_id");
        RoomInfoBean info = new RoomInfoBean();
        info.setList_id(id);
        info.setTitle(friend.getString("uname"));
        info.setMyUid(me.getString("uid"));
        // save returns the new row id, which is set back on the bean before the list row links to
        // it.
        info.setId(info.save());
        ReceivedMessage message = new ReceivedMessage();
        message.setList_id(id);
        message.setMyUid(me.getString("uid"));
        // The message id is the list_id with "-1" appended, so a room "r7" gets "r7-1".
        message.setMessage_id(id + "-1");
        message.setContent(last);
        message.setType("text");
        message.save();
        ChatItemBean item = new ChatItemBean();
        item.setRoomId(id);
        item.setMyUid(me.getString("uid"));
        item.setContent(last);
        item.setCreateTime(time);
        // One unread message, so opening the row has a count to reset to 0.
        item.setUnReadNum(1);
        // Links the list row to its room info, which holds the title the row shows.
        item.getRoomInfoBeanToOne().setTarget(info);
        item.save();
        return id;
    }

    /** The row's title (0) or last message (1) as the list shows it. */
    private String text(int row, int which) {
        // A measure and a layout at 480 by 800 make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The row's second child holds the texts: child 0 is the title, child 1 the last message.
        ViewGroup texts = (ViewGroup) ((ViewGroup) list.findViewHolderForAdapterPosition(row).itemView).getChildAt(1);
        return ((TextView) texts.getChildAt(which)).getText().toString();
    }

    /** Long-presses a row and taps one entry of its menu. */
    private void menu(int row, int entry, String words) throws Exception {
        // The long press opens the row's menu as a dialog, which is then the latest dialog shown.
        list.findViewHolderForAdapterPosition(row).itemView.performLongClick();
        StandIn.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry, words);
    }

    @Test
    public void aRowOpensItsRoomAndPinningMovesItToTheTop() throws Exception {
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Cy", text(0, 0));
        assertEquals("hi from Bo", text(1, 1));

        // Opening Bo's row must start ChatDetailActivity with Bo's room id and bring its stored
        // unread count from 1 to 0.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(boRoom, opened.getStringExtra("room_id"));
        assertEquals(0, ChatItemBean.query(me.getString("uid"), boRoom).getUnReadNum());

        // The pin goes through the server, so the test waits for the stored is_top flag before
        // reading row 0.
        menu(1, R.id.tv_stick_of_chat, "Pin to top");
        StandIn.waitUntil(() -> RoomInfoBean.query(boRoom).getIs_top() == 1);
        assertEquals("Bo", text(0, 0));
        // the server keeps the pin: the settings the app syncs at start show Bo's room pinned, Cy's not
        JSONArray settings = StandIn.call(app.server, me, "chat_group", "group_setting").getJSONObject("data").getJSONArray("list");
        // Each setting must read is_set_top 1 for Bo's room and 0 for any other room.
        for (int i = 0; i < settings.size(); i++) {
            assertEquals(boRoom.equals(settings.getJSONObject(i).getString("id")) ? 1 : 0,
                    settings.getJSONObject(i).getIntValue("is_set_top"));
        }
    }

    /** A row whose last message I sent shows when I sent it. */
    @Test
    public void aRowShowsWhenISentItsLastMessage() throws Exception {
        // Opens Bo's room and pauses main, as happens when another screen comes to the front.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ChatDetailActivity room = app.open(ChatDetailActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) room.findViewById(R.id.et_chat_content)).setText("see you");
        room.findViewById(R.id.btn_chat_send).performClick();
        // The send counts as done once the stored list row holds the new text.
        StandIn.waitUntil(() -> "see you".equals(ChatItemBean.query(me.getString("uid"), boRoom).getContent()));
        room.onBackPressed();
        // Resumes main as on coming back, after which the tab must show the new last message.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        StandIn.waitUntil(() -> "see you".equals(text(0, 1)));
        assertEquals("Bo", text(0, 0));
        // The row's third child holds the time, and its first child is the time text.
        TextView time = (TextView) ((ViewGroup) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(2)).getChildAt(0);
        assertEquals("just now", time.getText().toString());
    }

    @Test
    public void clearingKeepsTheRowAndDeletingDropsIt() throws Exception {
        // Clearing Cy's history (row 0) keeps both rows but blanks the last message and removes
        // Cy's stored messages.
        menu(0, R.id.tv_clear_room_record, "Clear chat history");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("", text(0, 1));
        assertNull(ReceivedMessage.queryLastMessage(cyRoom, me.getString("uid")));

        // Row 1 is still Bo; deleting it removes the row, the stored list row and Bo's messages.
        menu(1, R.id.tv_del_room_of_chat, "Delete");
        StandIn.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Cy", text(0, 0));
        assertNull(ChatItemBean.query(me.getString("uid"), boRoom));
        assertNull(ReceivedMessage.queryLastMessage(boRoom, me.getString("uid")));
    }

    @Test
    public void scannedGroupCodeOfTheServerOpensTheJoinScreen() throws Exception {
        // The "+" icon opens a dialog whose scan entry starts the code scan.
        StandIn.tab(main, MxinFragment.class).getView().findViewById(R.id.iv_title_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_sao).performClick();
        // The intent returned for the server's "Hikers" group code opens the join screen, whose
        // title must show the group's name.
        AddGroupStepOneActivity join = app.open(AddGroupStepOneActivity.class, StandIn.scan(main, StandIn.groupCode(app.server, "Hikers")));
        assertEquals("Hikers", ((TextView) join.findViewById(R.id.tv_add_group_title)).getText().toString());
    }
}
