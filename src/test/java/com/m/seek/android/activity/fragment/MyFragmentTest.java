/*
 * Checks the "Me" tab and the notification screens against the AppSession server. The user object
 * that logIn returns is the one the server reads and writes: the intro set in setUp comes back as
 * the tab's tag line, and notification read flags are checked on it. Tests create follows through
 * server calls so the counts and notifications have data. myTab opens the tab and waits for the
 * username, so that user/home has answered before any check. The notification tests open
 * MyMessageActivity from the bell, or directly after StandIn.signIn, and check the list, the
 * detail screen and the empty view.
 */
package com.m.seek.android.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.my.MyMessageActivity;
import com.m.seek.android.activity.my.MyMessageDetailActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The "Me" tab's summary from user/home, and the system notifications behind its bell. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Rule
    public final AppSession app = new AppSession();

    private JSONObject me;

    @Before
    public void setUp() throws Exception {
        me = app.logIn("Me");
        // Set on the server's own record, so user/home returns it and the tab must show it as the
        // tag line.
        me.put("intro", "Cyclist and cook");
    }

    /** The "Me" tab once user/home has answered. */
    private MyFragment myTab() throws Exception {
        MyFragment my = StandIn.showTab(app.main(), R.id.fl_bottom_my, MyFragment.class);
        // The username appearing is the sign that the user/home answer has been shown.
        StandIn.waitUntil(() -> "Me".equals(text(my.getView(), R.id.tv_my_username)));
        return my;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsCountsBadgeAndTheNewNotificationDot() throws Exception {
        JSONObject ann = StandIn.user(app.server, "Ann");
        JSONObject bo = StandIn.user(app.server, "Bo");
        // Ann and Bo follow Me and Me follows Ann, which gives 1 following, 2 followers and a
        // new-follower notification.
        StandIn.call(app.server, ann, "user_follow", "follow", "friend_uid", me.getString("uid"));
        StandIn.call(app.server, bo, "user_follow", "follow", "friend_uid", me.getString("uid"));
        StandIn.call(app.server, me, "user_follow", "follow", "friend_uid", ann.getString("uid"));
        me.put("is_verified", "1"); // authenticated earlier

        View tab = myTab().getView();
        assertEquals("Cyclist and cook", text(tab, R.id.tv_my_usertag));
        assertEquals("1", text(tab, R.id.tv_count_follow));
        assertEquals("2", text(tab, R.id.tv_count_followed));
        StandIn.seen(tab, R.id.tv_myfollow, "Following");
        StandIn.seen(tab, R.id.tv_myfollowed, "Followers");
        // An unread notification shows the dot both in the tab and in MainActivity's static
        // redDotView.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_red).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.redDotView.getVisibility());
        assertEquals(1, ((GridView) tab.findViewById(R.id.gv_icon)).getAdapter().getCount());
        // With is_verified set to "1", the authentication entry is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.li_my_au).getVisibility());
    }

    @Test
    public void bellOpensTheNotificationsAndMarksThemRead() throws Exception {
        JSONObject ann = StandIn.user(app.server, "Ann");
        StandIn.call(app.server, ann, "user_follow", "follow", "friend_uid", me.getString("uid"));
        MyFragment my = myTab();
        my.getView().findViewById(R.id.iv_right_message).performClick();
        Intent intent = shadowOf(my.getActivity()).getNextStartedActivity();
        assertEquals(MyMessageActivity.class.getName(), intent.getComponent().getClassName());
        MyMessageActivity messages = app.open(MyMessageActivity.class, intent);

        ListView list = (ListView) messages.findViewById(R.id.lv_my_message);
        // Waits until the screen has set an adapter, which happens once the list answer is in.
        StandIn.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        assertEquals("Ann followed you", text(list.getAdapter().getView(0, null, list), R.id.tv_content));
        assertEquals(View.GONE, messages.findViewById(R.id.el_error).getVisibility());
        // Opening the list marks the notification read on the server, seen as is_read "1" on me's
        // notifications array.
        JSONObject notice = me.getJSONArray("notifications").getJSONObject(0);
        assertEquals("1", notice.getString("is_read"));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        MyMessageDetailActivity detail = app.open(MyMessageDetailActivity.class, shadowOf(messages).getNextStartedActivity());
        assertEquals("New follower", text(detail.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Ann followed you", text(detail.getWindow().getDecorView(), R.id.tv_content));
    }

    @Test
    public void aNotificationOpensAgainRightAfterComingBackFromIt() throws Exception {
        JSONObject ann = StandIn.user(app.server, "Ann");
        StandIn.call(app.server, ann, "user_follow", "follow", "friend_uid", me.getString("uid"));
        // Signs Me in without the main screen, so MyMessageActivity can be built alone under a
        // controller that this test steps through its lifecycle.
        StandIn.signIn(me);
        ActivityController<MyMessageActivity> screen = Robolectric.buildActivity(MyMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class)).setup();
        MyMessageActivity messages = screen.get();
        ListView list = (ListView) messages.findViewById(R.id.lv_my_message);
        StandIn.waitUntil(() -> list.getAdapter() != null);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(MyMessageDetailActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        screen.pause().stop().restart().start().resume(); // back from the detail: the list reloads
        // The same row must still open the detail after the reload, not only the first time.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(MyMessageDetailActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        // Ends the lifecycle so the activity does not outlive the test.
        screen.pause().stop().destroy();
    }

    @Test
    public void noNotificationsShowTheEmptyView() throws Exception {
        StandIn.signIn(me);
        MyMessageActivity messages = app.open(MyMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class));
        View empty = messages.findViewById(R.id.el_error);
        // With no notifications the error layout becomes visible and the list is never given an
        // adapter.
        StandIn.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(null, ((ListView) messages.findViewById(R.id.lv_my_message)).getAdapter());
    }
}
