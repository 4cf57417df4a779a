package com.m.seek.android.activity.chat;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/**
 * What the group screen tests share: the group "Hikers" of its owner Me with Ann and Bo on the
 * server stand-in, its page (AdvancedGroupActivity) as a member opens it, and the screens its rows
 * open; close() ends them all.
 */
final class GroupPage {

    final SeekServer server;
    final JSONObject me;
    final JSONObject ann;
    final JSONObject bo;
    final String listId;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    GroupPage() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        // the server's ids start again with each server: nothing stored by another test
        DbHelper.getInstance().removeAll(UserDBBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
        DbHelper.getInstance().removeAll(AppCacheBean.class);
        me = StandIn.user(server, "Me");
        ann = member("Ann");
        bo = member("Bo");
        listId = StandIn.call(server, me, "chat_group", "create", "title", "Hikers",
                "friend_uid", ann.getString("uid") + "," + bo.getString("uid")).getJSONObject("data").getString("list_id");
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
        AdvancedGroupActivity page = start(AdvancedGroupActivity.class, new Intent().putExtra("room_id", listId));
        TextView title = (TextView) page.findViewById(R.id.tv_advanced_group_title);
        StandIn.waitUntil(() -> "Hikers".equals(title.getText().toString()));
        page.findViewById(row).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    JSONObject info(JSONObject as) throws Exception {
        return StandIn.call(server, as, "chat_group", "info", "list_id", listId).getJSONObject("data");
    }

    void close() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // the screens connect the chat socket when they resume
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(UserDBBean.class);
        DbHelper.getInstance().removeAll(AppCacheBean.class);
        DbHelper.getInstance().removeAll(RoomInfoBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }
}
