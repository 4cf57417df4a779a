package com.m.seek.android.activity.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.fragment.MyFragment;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The two lists behind the Me tab's follow rows. The row that sends type "following" opens
 * the people I follow (FollowUserActivity's type 1, user_follow/follower), the other my fans.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUserActivityTest {

    @Rule
    public final AppSession app = new AppSession();

    /**
     * Clicks the row on the fragment and opens whatever activity that click started.
     */
    private FollowUserActivity openFrom(MyFragment my, int row) {
        my.getView().findViewById(row).performClick();
        return app.open(FollowUserActivity.class, shadowOf(my.getActivity()).getNextStartedActivity());
    }

    @Test
    public void fansAndFollowingListsFromTheMeTab() throws Exception {
        JSONObject me = app.logIn("Mia");
        JSONObject ann = StandIn.user(app.server, "Ann");
        JSONObject bo = StandIn.user(app.server, "Bo");
        JSONObject cy = StandIn.user(app.server, "Cy");
        // Mia follows Ann, while Bo and Cy follow Mia. That gives two fans (Bo, Cy) and one
        // followed user (Ann).
        StandIn.call(app.server, me, "user_follow", "follow", "friend_uid", ann.getString("uid"));
        StandIn.call(app.server, bo, "user_follow", "follow", "friend_uid", me.getString("uid"));
        StandIn.call(app.server, cy, "user_follow", "follow", "friend_uid", me.getString("uid"));

        MyFragment my = StandIn.tab(app.main(), MyFragment.class);

        FollowUserActivity fans = openFrom(my, R.id.rl_myfollowed);
        ListView fanList = (ListView) fans.findViewById(R.id.lv_listview);
        // Checks the list's title view reads "Followers", so this row opened the fans list.
        StandIn.seen(fanList, R.id.tv_title, "Followers");
        StandIn.waitUntil(() -> StandIn.texts(fanList, R.id.unnames).size() == 2);
        // Compared as sets because the order of the returned names is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("Bo", "Cy")), new HashSet<>(StandIn.texts(fanList, R.id.unnames)));

        // the search field filters the list by name
        EditText search = (EditText) fanList.findViewById(R.id.input_search_query);
        search.performClick();
        // Lowercase "bo" must still match "Bo", which leaves one row.
        search.setText("bo");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitUntil(() -> StandIn.texts(fanList, R.id.unnames).size() == 1);
        assertEquals(Arrays.asList("Bo"), StandIn.texts(fanList, R.id.unnames));

        // The same fragment serves both rows; the earlier screen is not closed first.
        FollowUserActivity following = openFrom(my, R.id.rl_myfollow);
        ListView followingList = (ListView) following.findViewById(R.id.lv_listview);
        StandIn.waitUntil(() -> StandIn.texts(followingList, R.id.unnames).size() == 1);
        assertEquals(Arrays.asList("Ann"), StandIn.texts(followingList, R.id.unnames));
    }
}
