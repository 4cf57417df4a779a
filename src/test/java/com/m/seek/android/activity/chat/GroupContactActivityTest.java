/*
 * Builds two groups on the AppSession server, Hikers with me alone and Climbers made by Bo with me
 * in it, signs in as me and opens the groups list. Tests then walk its rows and the invitations
 * screen its header opens. The helpers wait for the list's five rows and lay the RecyclerView out
 * by hand before reading titles by position. The invitations screen has two tabs read through
 * their fragments' lists, and joinRequest sets up a join request from Cy that needs my approval.
 * tearDown clears the stored group list so it does not carry over between tests.
 */
package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.makegroup.MakeGroupActivity;
import com.m.seek.android.activity.chat.makegroup.GroupLogo;
import com.m.seek.android.adapters.chat.GroupContactAdaper;
import com.m.seek.android.model.contactsbean.GroupContactBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The contacts tab's "groups" list: my groups, my own group that has no logo yet, and its header's invitations and requests to join my group. */
@RunWith(RobolectricTestRunner.class)
public class GroupContactActivityTest {

    /**
     * Owns the server and opens screens; setUp builds users and groups through it.
     */
    @Rule
    public final AppSession app = new AppSession();
    /**
     * My user JSON; setUp and one test change its privacy setting in place.
     */
    private JSONObject me;
    private String mine;
    private String theirs;
    private GroupContactActivity groups;

    @Before
    public void setUp() throws Exception {
        me = StandIn.user(app.server, "Me");
        // With join_group_not_audit set to "1", Bo's group takes me in directly, so it lists as
        // mine without an invitation.
        me.put("privacy", JSONObject.parseObject("{\"join_group_not_audit\":\"1\"}"));
        JSONObject bo = StandIn.user(app.server, "Bo");
        // An empty friend_uid means Hikers starts with me only, hence "Hikers(1)".
        mine = StandIn.call(app.server, me, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        // Bo adds me, so Climbers has two members and shows as "Climbers(2)".
        theirs = StandIn.call(app.server, bo, "chat_group", "create", "title", "Climbers", "friend_uid", me.getString("uid"))
                .getJSONObject("data").getString("list_id");
        StandIn.signIn(me);
        // as the contacts tab's "groups" row opens it
        groups = app.open(GroupContactActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupContactActivity.class));
    }

    @After
    public void tearDown() {
        // the list the screen keeps
        DbHelper.getInstance().removeAll(GroupContactBean.class);
    }

    /** Both groups are listed, each under its heading with when it was last active, and tapping one opens its chat. */
    @Test
    public void myGroupsAreListedAndOneOpensItsChat() throws Exception {
        // Five rows: the header at 0, Hikers at 2 and Climbers at 4, each after its heading row.
        RecyclerView.ViewHolder climbers = row(groups, "Climbers(2)");
        assertEquals("Hikers(1)", title(groups, 2));
        assertEquals(4, climbers.getAdapterPosition());
        // The group was just made, so its activity time reads "just now".
        assertEquals("Last active:just now", ((TextView) climbers.itemView.findViewById(R.id.tv_actTime)).getText().toString());

        climbers.itemView.performClick();
        // Tapping it starts the chat with the group's list id as room_id.
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(theirs, chat.getStringExtra("room_id"));
    }

    /** My group without a logo opens the group form, which renames it and sets its logo. */
    @Test
    public void myGroupWithoutALogoIsRenamedWithOne() throws Exception {
        // Hikers has no logo, so its row opens the group form instead of the chat.
        row(groups, "Hikers(1)").itemView.performClick();
        Intent edit = shadowOf(groups).getNextStartedActivity();
        assertEquals(MakeGroupActivity.class.getName(), edit.getComponent().getClassName());

        MakeGroupActivity make = app.open(MakeGroupActivity.class, edit);
        ((TextView) make.findViewById(R.id.group_name)).setText("Hill walkers");
        GroupLogo.pick(make);
        make.findViewById(R.id.bt_ok).performClick();
        // The form's save is waited on through the title, so the logo check does not run before
        // it.
        StandIn.waitUntil(() -> "Hill walkers".equals(info().getString("title")));
        assertEquals("Hill walkers", info().getString("title"));
        assertTrue(info().getString("logo_url").endsWith(".png"));
    }

    /** An invitation accepted on its page shows as joined in the header's invitations list. */
    @Test
    public void anAcceptedInvitationShowsAsJoined() throws Exception {
        // Without the no-audit setting, Di's new group comes as an invitation to accept.
        me.remove("privacy");
        StandIn.call(app.server, StandIn.user(app.server, "Di"), "chat_group", "create", "title", "Cyclists",
                "friend_uid", me.getString("uid"));
        NewGroupActivity invitations = invitations();
        ListView list = requests(invitations, 0);
        // Opens the one invitation's detail page, where bt_ok accepts.
        list.performItemClick(null, 0, 0);
        NewGroupDetailActivity detail = app.open(NewGroupDetailActivity.class, shadowOf(invitations).getNextStartedActivity());
        detail.findViewById(R.id.bt_ok).performClick();
        // The accept has gone through once the detail page starts its next screen.
        StandIn.waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);

        // A fresh view from the adapter shows the row's new state: its answer reads as joined.
        TextView answer = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bt_ok_new);
        assertEquals(detail.getString(R.string.yi_join), answer.getText().toString());
    }

    /** Cy asks to join my group, which needs my approval: Agree in his row of the requests tab agrees. */
    @Test
    public void aJoinRequestAgreedInItsRowShowsAsAgreed() throws Exception {
        ListView list = requests(joinRequest(), 1);
        // Finds the row whose button reads agreed and taps that button.
        StandIn.row(list, R.id.bt_ok_new, groups.getString(R.string.agreed)).findViewById(R.id.bt_ok_new).performClick();
        // Waits until the button text turns into the agreeded label.
        StandIn.waitUntil(() -> StandIn.row(list, R.id.bt_ok_new, groups.getString(R.string.agreeded)) != null);

        View agreed = StandIn.row(list, R.id.bt_ok_new, groups.getString(R.string.agreeded));
        assertNotNull(agreed);
        // Me and Cy make two members.
        assertEquals("2", info().getString("member_num"));
        // An agreed request cannot be answered again, so its button takes no more clicks.
        assertFalse(agreed.findViewById(R.id.bt_ok_new).isClickable());
    }

    /** Cy's request, opened and declined with a reason, shows as declined in its row and, reopened, offers no answer. */
    @Test
    public void aJoinRequestDeclinedOnItsPageShowsAsDeclined() throws Exception {
        NewGroupActivity invitations = joinRequest();
        ListView list = requests(invitations, 1);
        list.performItemClick(null, 0, 0);
        NewGroupAdminDetailActivity detail = app.open(NewGroupAdminDetailActivity.class, shadowOf(invitations).getNextStartedActivity());
        // Declining goes through the reason screen first.
        detail.findViewById(R.id.bt_no).performClick();
        RejectGroupActivity reject = app.open(RejectGroupActivity.class, shadowOf(detail).getNextStartedActivity());
        ((TextView) reject.findViewById(R.id.et_content)).setText("The group is full");
        // The title bar's right text sends the reason.
        reject.ttvTitle.mTvRight.performClick();
        StandIn.waitUntil(reject::isFinishing);

        // The list's only button text must now be the refused label.
        assertEquals(Arrays.asList(groups.getString(R.string.yi_refused)), StandIn.texts(list, R.id.bt_ok_new));
        list.performItemClick(null, 0, 0);
        NewGroupAdminDetailActivity again = app.open(NewGroupAdminDetailActivity.class, shadowOf(invitations).getNextStartedActivity());
        // Reopened, the answered request shows neither accept nor decline.
        assertEquals(View.GONE, again.findViewById(R.id.bt_ok).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.bt_no).getVisibility());
    }

    /** A group added at the top of the list shows as its first row. */
    @Test
    public void aGroupAddedAtTheTopShowsItsName() throws Exception {
        // The list is reached as the parent of a real row, once the five rows are loaded.
        RecyclerView list = (RecyclerView) row(groups, "Hikers(1)").itemView.getParent();
        GroupContactBean walkers = new GroupContactBean();
        walkers.setGroup("2");
        walkers.setTitle("Walkers");
        walkers.setMember_num(3);
        ((GroupContactAdaper) list.getAdapter()).addData(0, walkers);
        list.requestLayout();
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // The title joins name and member count: Walkers and 3 give "Walkers(3)".
        assertEquals("Walkers(3)", title(groups, 0));
    }

    /** Cy asks by the group's QR code to join my group, which needs my approval; the invitations screen. */
    private NewGroupActivity joinRequest() throws Exception {
        // need_audit is set before Cy joins, so his join waits for my answer instead of adding
        // him.
        StandIn.call(app.server, me, "chat_group", "set_field", "list_id", mine, "field", "need_audit", "value", "1");
        StandIn.call(app.server, me, "chat_group", "qr_code", "list_id", mine);
        StandIn.call(app.server, StandIn.user(app.server, "Cy"), "chat_group", "join", "list_id", mine);
        return invitations();
    }

    /** The invitations screen, as the groups list's header opens it. */
    private NewGroupActivity invitations() throws Exception {
        // Called for its wait: the header row is read only once the five rows are in.
        row(groups, "Hikers(1)");
        ((RecyclerView) groups.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The header's click starts the invitations screen, opened here for real.
        return app.open(NewGroupActivity.class, shadowOf(groups).getNextStartedActivity());
    }

    /** Its tab (0 invitations to me, 1 requests I decide), once it lists the one row. */
    private static ListView requests(NewGroupActivity invitations, int tab) throws Exception {
        // Tab 0 is tv_tab_one and tab 1 tv_tab_two; the fragments are indexed the same way, which
        // get(tab) below depends on.
        invitations.findViewById(tab == 0 ? R.id.tv_tab_one : R.id.tv_tab_two).performClick();
        ListView list = (ListView) invitations.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.newFriend_list);
        // Returns only once exactly one row is listed; any other count keeps waiting.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    /**
     * Reads my group's details from the server, asked as me.
     */
    private JSONObject info() throws Exception {
        return StandIn.call(app.server, me, "chat_group", "info", "list_id", mine).getJSONObject("data");
    }

    private static RecyclerView.ViewHolder row(GroupContactActivity groups, String title) throws Exception {
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.recyclerview);
        // Five rows is the loaded state this helper expects; any other count keeps it waiting.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        // Robolectric does not lay out on its own; 2000 px of height gives every row a view
        // holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (title.equals(title(groups, i))) {
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        // A title found in no row fails the test, naming that title.
        throw new AssertionError("no row " + title);
    }

    private static String title(GroupContactActivity groups, int position) {
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.recyclerview);
        TextView name = (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_contact_name);
        // Rows that have no tv_contact_name view give null and never match a title.
        return name == null ? null : name.getText().toString();
    }
}
