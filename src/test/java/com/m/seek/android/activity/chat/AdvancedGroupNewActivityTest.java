/*
 * Walks from the group page through its management page to the further settings. Each screen is
 * opened with the intent the previous one started. The test then toggles the banned-words checkbox
 * and polls the server's group info until banned_words is 1. It also checks that the box stays
 * checked.
 */
package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The further group settings, opened from the group's management page: a switch is saved on the server. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedGroupNewActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    @Test
    public void bannedWordsSwitchIsSavedOnTheServer() throws Exception {
        final JSONObject owner = StandIn.user(app.server, "Owner");
        final String listId = StandIn.call(app.server, owner, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        StandIn.signIn(owner);

        AdvancedGroupActivity group = app.open(AdvancedGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AdvancedGroupActivity.class).putExtra("room_id", listId));
        final android.widget.TextView title = (android.widget.TextView) group.findViewById(R.id.tv_advanced_group_title);
        // The manage row is clicked only after the title has loaded, so the page holds the group's
        // data by then.
        StandIn.waitUntil(() -> "Hikers".equals(title.getText().toString()));
        group.findViewById(R.id.rl_advanced_group_manage).performClick();
        GroupManageActivity manage = app.open(GroupManageActivity.class, shadowOf(group).getNextStartedActivity());
        manage.findViewById(R.id.rl_advanced_group).performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(AdvancedGroupNewActivity.class.getName(), next.getComponent().getClassName());

        AdvancedGroupNewActivity settings = app.open(AdvancedGroupNewActivity.class, next);
        android.widget.CheckBox bannedWords = (android.widget.CheckBox) settings.findViewById(R.id.cb_banned_words);
        // A newly created group starts with banned words off, so the box is unchecked.
        assertFalse(bannedWords.isChecked());
        bannedWords.performClick();
        // The switch is saved asynchronously, so the server is asked again until banned_words
        // reads 1.
        StandIn.waitUntil(() -> groupInfo(owner, listId).getIntValue("banned_words") == 1);
        assertEquals(1, groupInfo(owner, listId).getIntValue("banned_words"));
        assertTrue(bannedWords.isChecked());
    }

    /**
     * Asks the server for chat_group info as the given user and returns only the data object.
     */
    private JSONObject groupInfo(JSONObject as, String listId) throws Exception {
        return StandIn.call(app.server, as, "chat_group", "info", "list_id", listId).getJSONObject("data");
    }
}
