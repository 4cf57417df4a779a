package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;

import org.robolectric.RuntimeEnvironment;

/**
 * A group screen test's run of the app (AppSession) with the group "Hikers" of its owner Me with
 * Ann and Bo on the server stand-in, and its page (AdvancedGroupActivity) as a member opens it.
 */
final class GroupPage extends AppSession {

    JSONObject me;
    JSONObject ann;
    JSONObject bo;
    String listId;

    @Override
    protected void before() throws Exception {
        super.before();
        // the server's ids start again with each server: nothing stored by another test
        DbHelper.getInstance().removeAll(UserDBBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
        me = StandIn.user(server, "Me");
        ann = member("Ann");
        bo = member("Bo");
        listId = StandIn.call(server, me, "chat_group", "create", "title", "Hikers",
                "friend_uid", ann.getString("uid") + "," + bo.getString("uid")).getJSONObject("data").getString("list_id");
    }

    @Override
    protected void after() {
        super.after();
        DbHelper.getInstance().removeAll(UserDBBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
    }

    /** A user who joins the groups he is invited to without being asked. */
    JSONObject member(String name) {
        JSONObject u = StandIn.user(server, name);
        u.put("privacy", JSONObject.parseObject("{\"join_group_not_audit\":\"1\"}"));
        return u;
    }

    /** As that user: the group page, once loaded, and the screen its row opens. */
    Activity open(JSONObject as, int row) throws Exception {
        StandIn.signIn(as);
        AdvancedGroupActivity page = open(AdvancedGroupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AdvancedGroupActivity.class).putExtra("room_id", listId));
        TextView title = (TextView) page.findViewById(R.id.tv_advanced_group_title);
        StandIn.waitUntil(() -> "Hikers".equals(title.getText().toString()));
        page.findViewById(row).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    JSONObject info(JSONObject as) throws Exception {
        return StandIn.call(server, as, "chat_group", "info", "list_id", listId).getJSONObject("data");
    }
}
