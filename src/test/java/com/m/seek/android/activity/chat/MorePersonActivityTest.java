/*
 * Tests the members grid reached through GroupPage's members row. As owner, a friend picked from
 * the local contacts is invited and Bo is then removed. As a member of a group where invites are
 * limited, the viewer sees only the other members. Tiles are built straight from the adapter, and
 * each change is checked on screen and through the server's member_num.
 */
package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseMuilFriendAct;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The group's members, from its page's "members" row. */
@RunWith(RobolectricTestRunner.class)
public class MorePersonActivityTest {

    /**
     * Rebuilds the group of Me, Ann and Bo for each test.
     */
    @Rule
    public final GroupPage group = new GroupPage();

    /** The owner sees the others, invites a friend through the contact picker and removes Bo. */
    @Test
    public void ownerAddsAFriendAndRemovesAMember() throws Exception {
        // Made through member, so Cy joins groups he is invited to without being asked.
        JSONObject cy = group.member("Cy");
        // Cy as my friend in the contacts the contacts tab keeps
        UserDBBean friend = new UserDBBean();
        friend.setMyUid(group.me.getString("uid"));
        friend.setUid(cy.getString("uid"));
        friend.setUname("Cy");
        friend.setLetter("C");
        friend.setIs_friend(1);
        // Without this local row the contact picker would have no friend to offer.
        DbHelper.getInstance().put(friend);

        Activity members = group.open(group.me, R.id.rl_advanced_group_members);
        GridView grid = (GridView) members.findViewById(R.id.gridView);
        StandIn.waitUntil(() -> grid.getAdapter() != null);
        // The grid leaves out the viewer: the title counts Ann and Bo, not Me.
        assertEquals("Chat members(2)", ((TextView) members.findViewById(R.id.tv_title_center)).getText().toString());
        assertEquals("Ann", name(grid, 0));
        assertEquals("Bo", name(grid, 1));

        // the "+" tile opens the contact picker
        tile(grid, 2).performClick();
        Intent pick = shadowOf(members).getNextStartedActivity();
        ChooseMuilFriendAct choose = group.open(ChooseMuilFriendAct.class, pick);
        RecyclerView contacts = (RecyclerView) choose.findViewById(R.id.recyclerview_select_contact);
        // A RecyclerView makes no view holders until it is measured and laid out, so the lookup
        // below would return null.
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 800);
        // Position 0 is Cy, the only friend stored above.
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        choose.ttvTitle.mTvRight.performClick();
        // Delivers the picker's result to the members screen as the answer to the recorded intent.
        shadowOf(members).receiveResult(pick, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        StandIn.waitUntil(() -> "Cy".equals(name(grid, 2)));
        assertEquals("Cy", name(grid, 2));
        // member_num includes the owner: Me, Ann, Bo and Cy make 4.
        assertEquals(4, group.info(group.me).getIntValue("member_num"));

        // the "-" tile turns on removing; then Bo's tile removes him
        tile(grid, 4).performClick();
        // Position 4 was the "-" tile (Ann, Bo, Cy, "+", "-"). Removing Bo at 1 moves Cy up to
        // position 1.
        tile(grid, 1).performClick();
        StandIn.waitUntil(() -> "Cy".equals(name(grid, 1)));
        assertEquals("Cy", name(grid, 1));
        // Four members minus Bo leave 3.
        assertEquals(3, group.info(group.me).getIntValue("member_num"));
    }

    /** Where only the owner and assistants may invite, a member gets neither the "+" nor the "-" tile. */
    @Test
    public void memberOfAClosedGroupOnlySeesTheOthers() throws Exception {
        // The limit is set before the page loads.
        StandIn.call(group.server, group.me, "chat_group", "set_field", "list_id", group.listId,
                "field", "limit_add_member", "value", "1");
        Activity members = group.open(group.ann, R.id.rl_advanced_group_members);
        GridView grid = (GridView) members.findViewById(R.id.gridView);
        StandIn.waitUntil(() -> grid.getAdapter() != null);
        assertEquals("Chat members(2)", ((TextView) members.findViewById(R.id.tv_title_center)).getText().toString());
        // Only the two member tiles are shown: no "+" or "-".
        assertEquals(2, grid.getAdapter().getCount());
        // Seen as Ann, the others are Me and Bo.
        assertEquals("Me", name(grid, 0));
        assertEquals("Bo", name(grid, 1));
    }

    /**
     * Returns the tile's img_header view, which is the part the tests click.
     */
    private static View tile(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.img_header);
    }

    /**
     * Builds the tile anew, so the name reflects the adapter's current data.
     */
    private static String name(GridView grid, int position) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_name)).getText().toString();
    }
}
