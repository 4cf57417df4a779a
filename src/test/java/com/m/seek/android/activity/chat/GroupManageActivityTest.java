/*
 * Drives the group management screen as its owner through GroupPage, a rule that signs a user in,
 * opens the group page, clicks one of its rows and opens whatever screen that row started. Pickers
 * are opened by hand from the intent the manage screen recorded. Their results are fed back with
 * receiveResult, because started activities are only recorded and not launched. Each change is
 * checked on screen and then through group.info, which reads the stored group from the server.
 */
package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The owner manages the group from its page's "manage" row. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {

    /**
     * The rule's before step builds the group of Me, Ann and Bo afresh for each test, so the group
     * starts with no assistants.
     */
    @Rule
    public final GroupPage group = new GroupPage();

    /**
     * Ann is made an assistant through the member picker and dismissed again; joining is made to
     * need approval, and inviting is left to the owner and assistants.
     */
    @Test
    public void ownerNamesAndDismissesAnAssistantAndSetsApproval() throws Exception {
        Activity manage = group.open(group.me, R.id.rl_advanced_group_manage);
        GridView assistants = (GridView) manage.findViewById(R.id.assistant_gridView);
        // The adapter is set only after the group info has loaded, so reading it earlier would
        // give null.
        StandIn.waitUntil(() -> assistants.getAdapter() != null);
        assertEquals("only the add tile", 1, assistants.getAdapter().getCount());

        // While there are no assistants, position 0 is the add tile.
        cell(assistants, 0).performClick();
        Intent pick = shadowOf(manage).getNextStartedActivity();
        SelectAssistantActivity select = group.open(SelectAssistantActivity.class, pick);
        ListView members = (ListView) select.findViewById(R.id.listview);
        // The picker lists two rows, Ann and Bo; the uid check below shows that row 0 is Ann.
        StandIn.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        members.getAdapter().getView(0, null, members).findViewById(R.id.rl_select_chat_user).performClick();
        select.findViewById(R.id.tv_ok).performClick();
        // Hands the picker's result to the manage screen as the answer to the intent it started.
        shadowOf(manage).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // One assistant gives three tiles: Ann at 0, then add, then the "-" tile at 2 used below.
        StandIn.waitUntil(() -> assistants.getAdapter().getCount() == 3);
        JSONArray named = group.info(group.me).getJSONArray("assistant");
        assertEquals(1, named.size());
        assertEquals(group.ann.getString("uid"), named.getJSONObject(0).getString("uid"));

        // the "-" tile turns on dismissing; then Ann's tile dismisses her
        cell(assistants, 2).performClick();
        cell(assistants, 0).performClick();
        // The count drops from 3 to 2 once Ann's tile is gone, and the server list is checked as
        // well.
        StandIn.waitUntil(() -> assistants.getAdapter().getCount() == 2);
        assertEquals(0, group.info(group.me).getJSONArray("assistant").size());

        View screen = manage.getWindow().getDecorView();
        StandIn.seen(screen, R.id.bt_need_authentication, "This group needs identity verification to join");
        StandIn.seen(screen, R.id.rl_advanced_group, "More settings");
        CheckBox approval = (CheckBox) manage.findViewById(R.id.bt_need_audit);
        StandIn.tap(screen, R.id.bt_need_audit, "Joining needs the approval of the group owner");
        // Polls the server rather than the checkbox, so the assertions below see the stored value.
        StandIn.waitUntil(() -> group.info(group.me).getIntValue("need_audit") == 1);
        assertEquals(1, group.info(group.me).getIntValue("need_audit"));
        assertTrue(approval.isChecked());
        // members may no longer invite
        StandIn.tap(screen, R.id.bt_addperson_qun, "Members may invite friends");
        // Waits until the server reports the new limit_add_member before asserting it.
        StandIn.waitUntil(() -> "1".equals(group.info(group.me).getString("limit_add_member")));
        assertEquals("1", group.info(group.me).getString("limit_add_member"));
    }

    /** The owner hands the group to Ann through the member picker. */
    @Test
    public void ownerTransfersTheGroupToAMember() throws Exception {
        Activity manage = group.open(group.me, R.id.rl_advanced_group_manage);
        // The transfer row starts the same member picker that is used for assistants.
        manage.findViewById(R.id.tv_transfer_group).performClick();
        SelectAssistantActivity select = group.open(SelectAssistantActivity.class, shadowOf(manage).getNextStartedActivity());
        ListView members = (ListView) select.findViewById(R.id.listview);
        StandIn.waitUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
        members.getAdapter().getView(0, null, members).findViewById(R.id.rl_select_chat_user).performClick();
        select.findViewById(R.id.tv_ok).performClick();
        // The picker finishes once it has sent the transfer, so master_uid is read only after
        // that.
        StandIn.waitUntil(select::isFinishing);
        assertEquals(group.ann.getString("uid"), group.info(group.me).getString("master_uid"));
    }

    /**
     * Builds a fresh view for the position straight from the adapter, so no layout pass is needed;
     * performClick on it runs whatever click listener the adapter attached.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }
}
