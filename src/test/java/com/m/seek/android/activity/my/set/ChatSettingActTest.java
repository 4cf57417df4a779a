/*
 * Checks that clearing all chat history from Settings, then the chat settings screen, deletes the
 * stored messages of every room but keeps each room's chat-list entry, with its preview text and
 * unread count reset. Before each test both tables are emptied, Ann is logged in, and rooms 501
 * and 502 each get one received message and one chat-list item with two unread. After each test
 * the tables are emptied again. The test first cancels the confirm dialog and checks that nothing
 * was deleted, then confirms and checks both tables.
 */
package com.m.seek.android.activity.my.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m.seek.android.AppSession;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.my.SettingActivity;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings → chat → clear all chat history empties every room but keeps the chat list's rooms. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingActTest {

    @Rule
    public final AppSession app = new AppSession();
    /**
     * Rows are stored and queried per owner uid, so the seeded rows and every query below use this
     * value.
     */
    private String myUid;

    @Before
    public void setUp() throws Exception {
        // Clearing first means the only rows present are the four seeded below, whatever an
        // earlier test left behind.
        clearStored();
        myUid = app.logIn("Ann").getString("uid");
        // The seeded rows carry myUid, so this checks that the session the screens act for is that
        // same user.
        assertEquals(Long.parseLong(myUid), SessionManager.getInstance().getUid());
        for (String room : new String[]{"501", "502"}) {
            ReceivedMessage message = new ReceivedMessage();
            message.setList_id(room);
            message.setMyUid(myUid);
            message.setMessage_id(room + "-1");
            message.setType("text");
            message.setContent("hello " + room);
            message.save();
            ChatItemBean item = new ChatItemBean();
            item.setRoomId(room);
            item.setMyUid(myUid);
            item.setContent("hello " + room);
            // A non-zero unread count lets the test see it reset to 0.
            item.setUnReadNum(2);
            item.save();
        }
    }

    @After
    public void tearDown() {
        clearStored();
    }

    private static void clearStored() {
        DbHelper.getInstance().removeAll(ReceivedMessage.class);
        DbHelper.getInstance().removeAll(ChatItemBean.class);
    }

    /** Taps the dialog's button with this label. */
    private static void tap(View root, String label) {
        // Walks the view tree depth first and clicks every TextView whose text equals the label,
        // so a dialog that shows the label twice gets two clicks; views that are neither TextView
        // nor ViewGroup are skipped.
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), label);
            }
        }
    }

    @Test
    public void clearingEmptiesEveryRoomOnceConfirmed() {
        SettingActivity settings = app.open(SettingActivity.class, new Intent(MyApplication.getInstance(), SettingActivity.class));
        settings.findViewById(R.id.rl_message_chat).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChatSettingAct.class.getName(), opened.getComponent().getClassName());
        ChatSettingAct chat = app.open(ChatSettingAct.class, opened);

        chat.findViewById(R.id.rl_clear_message).performClick();
        // Cancelling must leave room 501's message in place.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.cancel));
        assertNotNull("cancel cleared the history", ReceivedMessage.queryLastMessage("501", myUid));

        chat.findViewById(R.id.rl_clear_message).performClick();
        // Confirming deletes the messages of both rooms.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.action_ok));
        assertNull(ReceivedMessage.queryLastMessage("501", myUid));
        assertNull(ReceivedMessage.queryLastMessage("502", myUid));
        for (String room : new String[]{"501", "502"}) {
            ChatItemBean item = ChatItemBean.query(myUid, room);
            // The chat-list entry survives, with empty content and zero unread.
            assertNotNull("the room left the chat list", item);
            assertEquals("", item.getContent());
            assertEquals(0, item.getUnReadNum());
        }
    }
}
