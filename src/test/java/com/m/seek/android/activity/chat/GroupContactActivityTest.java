package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.chat.makegroup.MakeGroupActivity;
import com.m.seek.android.activity.chat.makegroup.GroupLogo;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.contactsbean.GroupContactBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** The contacts tab's "groups" list: my groups (J30), and my own group that has no logo yet (J29). */
@RunWith(RobolectricTestRunner.class)
public class GroupContactActivityTest {

    private SeekServer server;
    private JSONObject me;
    private String mine;
    private String theirs;
    private ActivityController<GroupContactActivity> controller;
    private ActivityController<MakeGroupActivity> form;

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        me = StandIn.user(server, "Me");
        me.put("privacy", JSONObject.parseObject("{\"join_group_not_audit\":\"1\"}"));
        JSONObject bo = StandIn.user(server, "Bo");
        mine = StandIn.call(server, me, "chat_group", "create", "title", "Hikers", "friend_uid", "")
                .getJSONObject("data").getString("list_id");
        theirs = StandIn.call(server, bo, "chat_group", "create", "title", "Climbers", "friend_uid", me.getString("uid"))
                .getJSONObject("data").getString("list_id");
        StandIn.signIn(me);
        // as the contacts tab's "groups" row opens it
        controller = Robolectric.buildActivity(GroupContactActivity.class, new Intent()).setup();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        if (form != null) {
            form.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        // the list the screen keeps
        DbHelper.getInstance().removeAll(GroupContactBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    /** J30: both groups are listed, each under its heading, and tapping one opens its chat. */
    @Test
    public void myGroupsAreListedAndOneOpensItsChat() throws Exception {
        GroupContactActivity groups = controller.get();
        RecyclerView.ViewHolder climbers = row(groups, "Climbers(2)");
        assertEquals("Hikers(1)", title(groups, 2));
        assertEquals(4, climbers.getAdapterPosition());

        climbers.itemView.performClick();
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(theirs, chat.getStringExtra("room_id"));
    }

    /** J29: my group without a logo opens the group form, which renames it and sets its logo. */
    @Test
    public void myGroupWithoutALogoIsRenamedWithOne() throws Exception {
        GroupContactActivity groups = controller.get();
        row(groups, "Hikers(1)").itemView.performClick();
        Intent edit = shadowOf(groups).getNextStartedActivity();
        assertEquals(MakeGroupActivity.class.getName(), edit.getComponent().getClassName());

        form = Robolectric.buildActivity(MakeGroupActivity.class, edit).setup();
        MakeGroupActivity make = form.get();
        ((TextView) make.findViewById(R.id.group_name)).setText("Hill walkers");
        GroupLogo.pick(make);
        make.findViewById(R.id.bt_ok).performClick();
        StandIn.waitUntil(() -> "Hill walkers".equals(info().getString("title")));
        assertEquals("Hill walkers", info().getString("title"));
        assertTrue(info().getString("logo_url").endsWith(".png"));
    }

    private JSONObject info() throws Exception {
        return StandIn.call(server, me, "chat_group", "info", "list_id", mine).getJSONObject("data");
    }

    private static RecyclerView.ViewHolder row(GroupContactActivity groups, String title) throws Exception {
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.recyclerview);
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (title.equals(title(groups, i))) {
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static String title(GroupContactActivity groups, int position) {
        RecyclerView list = (RecyclerView) groups.findViewById(R.id.recyclerview);
        TextView name = (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_contact_name);
        return name == null ? null : name.getText().toString();
    }
}
