package com.m.seek.android.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.my.MyMessageActivity;
import com.m.seek.android.activity.my.MyMessageDetailActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.SeekServer;
import server.Store;

/** J71, J74: the "Me" tab's summary from user/home, and the system notifications behind its bell. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private SeekServer server;
    private JSONObject me;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class); // the session outlives a test
        SessionManager.getInstance().setUid(-1);
        me = StandIn.user(server, "Me");
        me.put("intro", "Cyclist and cook");
        StandIn.logIn(me);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<? extends Activity> controller : opened) {
            controller.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** The "Me" tab once user/home has answered. */
    private MyFragment myTab() throws Exception {
        MyFragment my = StandIn.tab(open(MainActivity.class, null), MyFragment.class);
        StandIn.waitUntil(() -> "Me".equals(text(my.getView(), R.id.tv_my_username)));
        return my;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsCountsBadgeAndTheNewNotificationDot() throws Exception {
        JSONObject ann = StandIn.user(server, "Ann");
        JSONObject bo = StandIn.user(server, "Bo");
        StandIn.call(server, ann, "user_follow", "follow", "friend_uid", me.getString("uid"));
        StandIn.call(server, bo, "user_follow", "follow", "friend_uid", me.getString("uid"));
        StandIn.call(server, me, "user_follow", "follow", "friend_uid", ann.getString("uid"));
        me.put("is_verified", "1"); // authenticated earlier

        View tab = myTab().getView();
        assertEquals("Cyclist and cook", text(tab, R.id.tv_my_usertag));
        assertEquals("1", text(tab, R.id.tv_count_follow));
        assertEquals("2", text(tab, R.id.tv_count_followed));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_red).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.redDotView.getVisibility());
        assertEquals(1, ((GridView) tab.findViewById(R.id.gv_icon)).getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.li_my_au).getVisibility());
    }

    @Test
    public void bellOpensTheNotificationsAndMarksThemRead() throws Exception {
        JSONObject ann = StandIn.user(server, "Ann");
        StandIn.call(server, ann, "user_follow", "follow", "friend_uid", me.getString("uid"));
        MyFragment my = myTab();
        my.getView().findViewById(R.id.iv_right_message).performClick();
        Intent intent = shadowOf(my.getActivity()).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
        MyMessageActivity messages = open(MyMessageActivity.class, intent);

        ListView list = (ListView) messages.findViewById(R.id.lv_my_message);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        assertEquals("Ann followed you", text(list.getAdapter().getView(0, null, list), R.id.tv_content));
        assertEquals(View.GONE, messages.findViewById(R.id.el_error).getVisibility());
        JSONObject notice = me.getJSONArray("notifications").getJSONObject(0);
        assertEquals("1", notice.getString("is_read"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyMessageDetailActivity detail = open(MyMessageDetailActivity.class, shadowOf(messages).getNextStartedActivity());
        assertEquals("New follower", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Ann followed you", text(detail.getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void noNotificationsShowTheEmptyView() throws Exception {
        StandIn.signIn(me);
        MyMessageActivity messages = open(MyMessageActivity.class, new Intent());
        View empty = messages.findViewById(R.id.el_error);
        StandIn.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(null, ((ListView) messages.findViewById(R.id.lv_my_message)).getAdapter());
    }
}
