package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.utils.DbHelper;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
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

/**
 * J46: the two lists behind the Me tab's follow rows. The row that sends type "following" opens
 * the fans list (FollowUserActivity's type 1, user_follow/follower), the other the people I follow.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUserActivityTest {

    private SeekServer server;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        // the stored session and the one in memory outlive a test
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        SessionManager.getInstance().setUid(-1);
        HttpRequestUtil.reset();
        server.stop();
    }

    private static List<String> names(ListView list) {
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.unnames)).getText().toString());
        }
        return names;
    }

    private FollowUserActivity openFrom(MyFragment my, int row) {
        my.getView().findViewById(row).performClick();
        ActivityController<FollowUserActivity> controller = StandIn.next(my.getActivity(), FollowUserActivity.class);
        opened.add(controller);
        return controller.get();
    }

    @Test
    public void fansAndFollowingListsFromTheMeTab() throws Exception {
        JSONObject me = StandIn.user(server, "Mia");
        JSONObject ann = StandIn.user(server, "Ann");
        JSONObject bo = StandIn.user(server, "Bo");
        JSONObject cy = StandIn.user(server, "Cy");
        StandIn.call(server, me, "user_follow", "follow", "friend_uid", ann.getString("uid"));
        StandIn.call(server, bo, "user_follow", "follow", "friend_uid", me.getString("uid"));
        StandIn.call(server, cy, "user_follow", "follow", "friend_uid", me.getString("uid"));
        StandIn.logIn(me);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        MyFragment my = StandIn.tab(main.get(), MyFragment.class);

        FollowUserActivity fans = openFrom(my, R.id.rl_myfollow);
        ListView fanList = (ListView) fans.findViewById(R.id.lv_listview);
        StandIn.waitUntil(() -> names(fanList).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("Bo", "Cy")), new HashSet<>(names(fanList)));

        // the search field filters the list by name
        EditText search = (EditText) fanList.findViewById(R.id.input_search_query);
        search.performClick();
        search.setText("bo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitUntil(() -> names(fanList).size() == 1);
        assertEquals(Arrays.asList("Bo"), names(fanList));

        FollowUserActivity following = openFrom(my, R.id.rl_myfollowed);
        ListView followingList = (ListView) following.findViewById(R.id.lv_listview);
        StandIn.waitUntil(() -> names(followingList).size() == 1);
        assertEquals(Arrays.asList("Ann"), names(followingList));
    }
}
