/*
 * Drives the "more" popup of an open post, reached through the title bar's right icon. Its entries
 * keep or drop the post as a favourite, delete it, or report it. Each test checks that the delete
 * entry and the report entry appear or hide depending on who wrote the post. Results are confirmed
 * on the server through feed/info, or through the screen closing and a toast.
 */
package com.m.seek.android.activity.m_circle.m_circledetail;

import static com.m.seek.android.activity.m_circle.FeedViews.first;
import static com.m.seek.android.activity.m_circle.FeedViews.shows;
import static com.m.seek.android.activity.m_circle.FeedViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.m_circle.FeedSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "more" menu of an open post: keep and drop it as a favourite, delete my post, report another's. */
@RunWith(RobolectricTestRunner.class)
public class MCirclePopMenuTest {

    @Rule
    public final FeedSession app = new FeedSession();

    /**
     * Each call clicks the icon again and returns the newest popup's content, so tests reopen the
     * menu before each later action instead of reusing an old view.
     */
    private View menu(MCircleDetailActivity post) {
        post.ttvTitle.mIvRight.performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void keepsAndDropsAFavouriteAndDeletesMyPost() throws Exception {
        JSONObject me = app.logIn("Me");
        String id = StandIn.call(app.server, me, "feed", "post", "type", "post", "content", "Soup #Food#")
                .getJSONObject("data").getString("feed_id");
        final MCircleDetailActivity post = app.openPost("Food", "Soup", id, StandIn.user(app.server, "Other"));

        View menu = menu(post);
        // The post is Me's own, so reporting is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_more_denounce).getVisibility());
        final TextView keep = (TextView) menu.findViewById(R.id.tv_more_collection);
        menu.findViewById(R.id.ll_more_collection).performClick();
        // The entry's label turns to the del_contact_list string once kept; the test waits on the
        // label, then confirms is_favorite on the server.
        StandIn.waitUntil(() -> post.getString(R.string.del_contact_list).equals(keep.getText().toString()));
        assertEquals("1", info(me, id).getString("is_favorite"));
        menu(post).findViewById(R.id.ll_more_collection).performClick(); // now it drops it
        // A second tap restores the collection label and is_favorite becomes "0".
        StandIn.waitUntil(() -> post.getString(R.string.collection).equals(keep.getText().toString()));
        assertEquals("0", info(me, id).getString("is_favorite"));

        menu(post).findViewById(R.id.ll_more_delete).performClick();
        // The confirmation dialog's button with the delete text confirms it.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), post.getString(R.string.delete)).performClick();
        // The screen finishes once the delete succeeds; afterwards feed/info for that id answers
        // code 404.
        StandIn.waitUntil(post::isFinishing);
        assertTrue(post.isFinishing());
        assertEquals(404, StandIn.call(app.server, me, "feed", "info", "feed_id", id).getIntValue("code"));
    }

    @Test
    public void reportsSomeoneElsesPost() throws Exception {
        app.logIn("Me");
        JSONObject other = StandIn.user(app.server, "Other");
        String id = StandIn.call(app.server, other, "feed", "post", "type", "post", "content", "Cheap pills #Food#")
                .getJSONObject("data").getString("feed_id");
        MCircleDetailActivity post = app.openPost("Food", "Cheap pills", id, other);

        View menu = menu(post);
        // Another user's post: delete is hidden and report is offered.
        assertEquals(View.GONE, menu.findViewById(R.id.ll_more_delete).getVisibility());
        menu.findViewById(R.id.ll_more_denounce).performClick();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The report dialog's first EditText takes the reason.
        first(ask, EditText.class).setText("spam");
        withText(ask, post.getString(R.string.denounce)).performClick();
        // getLatestToast is null until some toast has shown, so the wait checks for null before
        // reading the toast's text.
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null && shows(ShadowToast.getLatestToast().getView(), "举报成功"));
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "举报成功"));
    }

    private JSONObject info(JSONObject as, String feedId) throws Exception {
        return StandIn.call(app.server, as, "feed", "info", "feed_id", feedId).getJSONObject("data");
    }
}
