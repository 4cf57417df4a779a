package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.chat.ChatSocketClient;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.m.seek.android.StandIn;
import server.SeekServer;
import server.Store;

/** The further group settings, opened from the group's management page: a switch is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedGroupNewActivityTest {

    private SeekServer server;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
    }

    @After
    public void tearDown() throws Exception {
        // the screens connect the chat socket when they resume
        ChatSocketClient.getInstance().exit();
        HttpRequestUtil.reset();
        server.stop();
    }

    @Test
    public void bannedWordsSwitchIsSavedOnTheServer() throws Exception {
        final JSONObject owner = StandIn.user(server, "Owner");
        final String listId = StandIn.call(server, owner, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        StandIn.signIn(owner);

        ActivityController<AdvancedGroupActivity> groupController = Robolectric.buildActivity(AdvancedGroupActivity.class,
                new Intent().putExtra("room_id", listId)).setup();
        AdvancedGroupActivity group = groupController.get();
        final android.widget.TextView title = (android.widget.TextView) group.findViewById(R.id.tv_advanced_group_title);
        StandIn.waitUntil(() -> "Hikers".equals(title.getText().toString()));
        group.findViewById(R.id.rl_advanced_group_manage).performClick();
        ActivityController<GroupManageActivity> manageController =
                Robolectric.buildActivity(GroupManageActivity.class, shadowOf(group).getNextStartedActivity()).setup();
        GroupManageActivity manage = manageController.get();
        manage.findViewById(R.id.rl_advanced_group).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(AdvancedGroupNewActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<AdvancedGroupNewActivity> controller = Robolectric.buildActivity(AdvancedGroupNewActivity.class, next).setup();
        android.widget.CheckBox bannedWords = (android.widget.CheckBox) controller.get().findViewById(R.id.cb_banned_words);
        assertFalse(bannedWords.isChecked());
        bannedWords.performClick();
        StandIn.waitUntil(() -> groupInfo(owner, listId).getIntValue("banned_words") == 1);
        assertEquals(1, groupInfo(owner, listId).getIntValue("banned_words"));
        assertTrue(bannedWords.isChecked());

        controller.pause().stop().destroy();
        manageController.pause().stop().destroy();
        groupController.pause().stop().destroy();
    }

    private JSONObject groupInfo(JSONObject as, String listId) throws Exception {
        return StandIn.call(server, as, "chat_group", "info", "list_id", listId).getJSONObject("data");
    }
}
