/*
 * Drives the app from the Me tab into the My posts screen and checks that the posts list holds
 * only the logged-in user's posts. Two users each post once through app.server. The test then taps
 * through MainActivity's bottom tab, opens the MyShareActivity that tap started, and reads its
 * RecyclerView.
 */
package com.m.seek.android.activity.my;

import static com.m.seek.android.activity.m_circle.FeedViews.shows;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.MyFragment;
import com.m.seek.android.activity.m_circle.FeedSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "My posts" in the Me tab lists my own posts, not those of others. */
@RunWith(RobolectricTestRunner.class)
public class MyShareActivityTest {

    @Rule
    public final FeedSession app = new FeedSession();

    @Test
    public void myPostsListsWhatIPosted() throws Exception {
        JSONObject me = app.logIn("Me");
        JSONObject other = StandIn.user(app.server, "Other");
        StandIn.call(app.server, me, "feed", "post", "type", "post", "content", "First light");
        // A second author's post is needed so the assertFalse below has something that must be
        // filtered out; with only my post, the test could not tell a per-user list from a global
        // feed.
        StandIn.call(app.server, other, "feed", "post", "type", "post", "content", "Not mine");

        MainActivity main = app.main();
        StandIn.tap(StandIn.showTab(main, R.id.fl_bottom_my, MyFragment.class).getView(), R.id.rl_myweibo, "My posts");
        // The tap only records a start intent on MainActivity; app.open turns that intent into a
        // running MyShareActivity.
        MyShareActivity posts = app.open(MyShareActivity.class, shadowOf(main).getNextStartedActivity());
        StandIn.seen(posts.getWindow().getDecorView(), R.id.brl_refresh, null);

        final RecyclerView list = (RecyclerView) posts.findViewById(R.id.rv_main);
        StandIn.waitUntil(() -> shows(list, "First light"));
        assertTrue(shows(list, "First light"));
        assertFalse(shows(list, "Not mine"));
    }
}
