package com.m.seek.android.activity.m_circle.m_circledetail;

import static com.m.seek.android.activity.m_circle.FeedViews.shows;
import static com.m.seek.android.activity.m_circle.FeedViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.m_circle.TopicDetailActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.SeekServer;
import server.Store;

/** J52 a post opened from a topic's list (read, like, comment, delete my comment, follow), J53 its menu. */
@RunWith(RobolectricTestRunner.class)
public class MCircleDetailActivityTest {

    private SeekServer server;
    private JSONObject me;
    private JSONObject other;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new SeekServer(Store.seeded()).startConfigured();
        DbHelper.getInstance().removeAll(LoginBean.class);
        me = StandIn.user(server, "Me");
        other = StandIn.user(server, "Other");
        StandIn.logIn(me);
        // the app restores the session and keeps its own user row (the Me tab's user/home)
        controllers.add(Robolectric.buildActivity(MainActivity.class).setup());
        StandIn.waitUntil(() -> NewUserInfoBean.getSelfUserInfo() != null);
    }

    @After
    public void tearDown() throws Exception {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        AppCacheBean.deleteUserData(me.getLongValue("uid"));
        SessionManager.getInstance().setUid(-1);
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /**
     * The post as a tap on it in the #Food# topic's list opens it, once the screen shows the
     * server's copy of it: a like it got since the list came shows there.
     */
    private MCircleDetailActivity openPost(final String content, String feedId) throws Exception {
        TopicDetailActivity topic = open(TopicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicDetailActivity.class).putExtra("topic_id", "2").putExtra("topic_name", "Food"));
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.rv_main);
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && shows(list, content));
        StandIn.call(server, other, "feed", "digg", "feed_id", feedId);
        Intent started;
        do { // what the main screen started on its own comes first
            started = shadowOf(topic).getNextStartedActivity();
        } while (started != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expandable_text).performClick();
        final MCircleDetailActivity detail = open(MCircleDetailActivity.class, shadowOf(topic).getNextStartedActivity());
        final TextView likes = (TextView) detail.findViewById(R.id.tv_weibo_diggcount);
        StandIn.waitUntil(() -> likes.getText().toString().startsWith("1"));
        assertTrue(shows(detail.findViewById(R.id.pull_refresh_list), content));
        return detail;
    }

    private JSONObject info(String feedId) throws Exception {
        return StandIn.call(server, me, "feed", "info", "feed_id", feedId).getJSONObject("data");
    }

    private static View editText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = editText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void pick(Dialog list, int item) {
        ListView items = (ListView) list.findViewById(R.id.listView);
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
    }

    @Test
    public void readLikeCommentDeleteMyCommentAndFollowTheAuthor() throws Exception {
        String id = StandIn.call(server, other, "feed", "post", "type", "post", "content", "Coffee #Food#")
                .getJSONObject("data").getString("feed_id");
        StandIn.call(server, other, "feed", "comment", "feed_id", id, "content", "Best in town");
        final MCircleDetailActivity detail = openPost("Coffee", id);
        final ListView comments = (ListView) detail.findViewById(R.id.pull_refresh_list);
        StandIn.waitUntil(() -> shows(comments, "Best in town"));
        assertTrue(shows(comments, "Best in town"));

        detail.findViewById(R.id.iv_dig).performClick();
        StandIn.waitUntil(() -> "1".equals(info(id).getString("is_digg")));
        assertEquals("2", info(id).getString("digg_count")); // the author's own and mine

        ((EditText) detail.findViewById(R.id.et_comment)).setText("Agreed");
        detail.findViewById(R.id.btn_send_comment).performClick();
        StandIn.waitUntil(() -> shows(comments, "Agreed"));
        assertEquals("2", info(id).getString("comment_count"));
        comments.performItemClick(null, 1, 1); // the newest comment, under the post
        pick(ShadowDialog.getLatestDialog(), 0); // "delete": it is mine
        StandIn.waitUntil(() -> "1".equals(info(id).getString("comment_count")) && !shows(comments, "Agreed"));
        assertEquals("1", info(id).getString("comment_count"));
        assertFalse(shows(comments, "Agreed"));

        View follow = detail.findViewById(R.id.tv_add_follow);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        StandIn.waitUntil(() -> me.getJSONObject("following") != null
                && me.getJSONObject("following").containsKey(other.getString("uid")));
        assertTrue(me.getJSONObject("following").containsKey(other.getString("uid")));
    }

    @Test
    public void menuKeepsAndDropsAFavouriteAndDeletesMyPost() throws Exception {
        String id = StandIn.call(server, me, "feed", "post", "type", "post", "content", "Soup #Food#")
                .getJSONObject("data").getString("feed_id");
        final MCircleDetailActivity detail = openPost("Soup", id);

        detail.ttvTitle.mIvRight.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.ll_more_denounce).getVisibility());
        final TextView keep = (TextView) menu.findViewById(R.id.tv_more_collection);
        menu.findViewById(R.id.ll_more_collection).performClick();
        StandIn.waitUntil(() -> detail.getString(R.string.del_contact_list).equals(keep.getText().toString()));
        assertEquals("1", info(id).getString("is_favorite"));
        detail.ttvTitle.mIvRight.performClick(); // the same menu again, now offering to drop it
        menu.findViewById(R.id.ll_more_collection).performClick();
        StandIn.waitUntil(() -> detail.getString(R.string.collection).equals(keep.getText().toString()));
        assertEquals("0", info(id).getString("is_favorite"));

        detail.ttvTitle.mIvRight.performClick();
        menu.findViewById(R.id.ll_more_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), detail.getString(R.string.delete)).performClick();
        StandIn.waitUntil(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(404, StandIn.call(server, me, "feed", "info", "feed_id", id).getIntValue("code"));
    }

    @Test
    public void menuReportsSomeoneElsesPost() throws Exception {
        String id = StandIn.call(server, other, "feed", "post", "type", "post", "content", "Cheap pills #Food#")
                .getJSONObject("data").getString("feed_id");
        MCircleDetailActivity detail = openPost("Cheap pills", id);
        detail.ttvTitle.mIvRight.performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, menu.findViewById(R.id.ll_more_delete).getVisibility());
        menu.findViewById(R.id.ll_more_denounce).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) editText(ask.getWindow().getDecorView())).setText("spam");
        withText(ask.getWindow().getDecorView(), detail.getString(R.string.denounce)).performClick();
        StandIn.waitUntil(() -> ShadowToast.getLatestToast() != null && shows(ShadowToast.getLatestToast().getView(), "举报成功"));
        assertTrue(shows(ShadowToast.getLatestToast().getView(), "举报成功"));
    }
}
