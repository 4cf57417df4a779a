/*
 * Drives the post detail screen the way a reader would. Each test first creates posts, comments
 * and reposts straight on the test server with StandIn.call, acting as another user. It then opens
 * the post through app.openPost, taps its views, and waits with StandIn.waitUntil until the screen
 * or the server's feed/info answer shows the change. Most checks read the server as well as the
 * views, so they pass only if the tap's request reached the server. The fields me and other are
 * set again before each test.
 */
package com.m.seek.android.activity.m_circle.m_circledetail;

import static com.m.seek.android.activity.m_circle.FeedViews.pick;
import static com.m.seek.android.activity.m_circle.FeedViews.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.m_circle.FeedSession;
import com.m.seek.android.activity.user.SearchUserActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A post opened from its topic's list: read it, like it, comment, delete my comment, follow the author. */
@RunWith(RobolectricTestRunner.class)
public class MCircleDetailActivityTest {

    @Rule
    public final FeedSession app = new FeedSession();
    /**
     * The logged-in user; every tap on the screen acts as this user.
     */
    private JSONObject me;
    /**
     * The author whose posts are read; only created on the server, never logged in.
     */
    private JSONObject other;

    @Before
    public void setUp() throws Exception {
        // Logging in makes Me the session user, so likes, comments and follows sent from the
        // screen are recorded for Me.
        me = app.logIn("Me");
        other = StandIn.user(app.server, "Other");
    }

    @Test
    public void readLikeCommentDeleteMyCommentAndFollowTheAuthor() throws Exception {
        // The #Food# tag matches the topic name handed to openPost below, and the feed_id in the
        // answer's data is what every later call targets.
        final String id = StandIn.call(app.server, other, "feed", "post", "type", "post", "content", "Coffee #Food#")
                .getJSONObject("data").getString("feed_id");
        StandIn.call(app.server, other, "feed", "comment", "feed_id", id, "content", "Best in town");
        MCircleDetailActivity post = app.openPost("Food", "Coffee", id, other);
        final ListView comments = (ListView) post.findViewById(R.id.pull_refresh_list);
        // Comments load after the screen opens, so the test waits for the seeded comment before it
        // touches anything.
        StandIn.waitUntil(() -> shows(comments, "Best in town"));
        assertTrue(shows(comments, "Best in town"));

        post.findViewById(R.id.iv_dig).performClick();
        // Waits on the server's is_digg for Me rather than on the icon, so the tap must have
        // reached the server.
        StandIn.waitUntil(() -> "1".equals(info(me, id).getString("is_digg")));
        assertEquals("2", info(me, id).getString("digg_count")); // the author's own and mine

        ((EditText) post.findViewById(R.id.et_comment)).setText("Agreed");
        post.findViewById(R.id.btn_send_comment).performClick();
        StandIn.waitUntil(() -> shows(comments, "Agreed"));
        // Two comments: the seeded "Best in town" and the "Agreed" just sent.
        assertEquals("2", info(me, id).getString("comment_count"));
        comments.performItemClick(null, 1, 1); // the newest comment, under the post
        pick(ShadowDialog.getLatestDialog(), 0); // "delete": it is mine
        // The server count and the list update separately, so the wait needs both before the
        // assertions read them.
        StandIn.waitUntil(() -> "1".equals(info(me, id).getString("comment_count")) && !shows(comments, "Agreed"));
        assertEquals("1", info(me, id).getString("comment_count"));
        assertFalse(shows(comments, "Agreed"));

        // The follow button shows because Me does not yet follow the author.
        View follow = post.findViewById(R.id.tv_add_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // followsOther reads the server's user object, not the button, so it proves the follow was
        // stored.
        StandIn.waitUntil(this::followsOther);
        assertTrue(followsOther());
    }

    @Test
    public void theLikersPageListsTheLikersUnderNoFilterRowAndFollowsOne() throws Exception {
        final String id = StandIn.call(app.server, other, "feed", "post", "type", "post", "content", "Tea #Food#")
                .getJSONObject("data").getString("feed_id");
        MCircleDetailActivity post = app.openPost("Food", "Tea", id, other);
        // The likers row opens the user search screen, whose top container, the filter row, must
        // stay hidden here.
        post.findViewById(R.id.ll_digg_users).performClick();
        SearchUserActivity likers = app.open(SearchUserActivity.class, shadowOf(post).getNextStartedActivity());
        assertFalse(likers.findViewById(R.id.ll_top_container).isShown());
        final ListView list = (ListView) likers.findViewById(R.id.lv_listview);
        // No one else liked this post, so Other can appear only through the author's own like, the
        // one the first test's digg_count of 2 counts.
        View row = StandIn.await(() -> StandIn.row(list, R.id.unnames, "Other"));
        // Taps the row's image_add only when it shows the follow label, so the row must offer a
        // follow and not an unfollow.
        StandIn.tap(row, R.id.image_add, likers.getString(R.string.fav_add_follow));
        StandIn.waitUntil(this::followsOther);
        assertTrue(followsOther());
    }

    @Test
    public void theForwardLabelCountsTheReposts() throws Exception {
        final String id = StandIn.call(app.server, other, "feed", "post", "type", "post", "content", "Cake #Food#")
                .getJSONObject("data").getString("feed_id");
        // Two reposts by different users, one of them Me, plus a favourite by Me; the label must
        // read 2, so the favourite adds nothing to the forward count.
        StandIn.call(app.server, other, "feed", "post", "type", "repost", "feed_id", id, "content", "Again");
        StandIn.call(app.server, me, "feed", "post", "type", "repost", "feed_id", id, "content", "Look");
        StandIn.call(app.server, me, "feed", "add_fav", "stable", "feed", "source_id", id);
        MCircleDetailActivity post = app.openPost("Food", "Cake", id, other);
        assertEquals("2", ((TextView) post.findViewById(R.id.tv_transpond_num)).getText().toString());
    }

    /**
     * following is absent from the user object until a first follow, hence the null check before
     * the key lookup.
     */
    private boolean followsOther() {
        return me.getJSONObject("following") != null && me.getJSONObject("following").containsKey(other.getString("uid"));
    }

    /**
     * Asks as the given user, so per-user fields such as is_digg answer for that user.
     */
    private JSONObject info(JSONObject as, String feedId) throws Exception {
        return StandIn.call(app.server, as, "feed", "info", "feed_id", feedId).getJSONObject("data");
    }
}
