/*
 * Drives the feed home reached through the main screen's Discover entry: its four tabs, the topic
 * strip, the topics list, one topic's posts and the news banner for activity on my posts. setUp
 * makes Me follow Friend and subscribe to channel "2". Friend then posts about #Travel# and Other
 * about #Food#, and each test asserts which page shows which post. Pages load their data after
 * opening, so tab() finds a page by fragment type and waits until its view shows a text only the
 * server's answer can bring.
 */
package com.m.seek.android.activity.m_circle.m_circlehome;

import static com.m.seek.android.activity.m_circle.FeedViews.shows;
import static com.m.seek.android.activity.m_circle.FeedViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.fragment.DiscoverFragment;
import com.m.seek.android.activity.m_circle.FeedSession;
import com.m.seek.android.activity.m_circle.TopicDetailActivity;
import com.m.seek.android.activity.m_circle.TopicListActivity;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.model.database.AppCacheBean;

import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The feed's tabs, its topics, the news on my posts: Discover "M circle" and on. */
@RunWith(RobolectricTestRunner.class)
public class MCircleListActivityTest {

    /**
     * The rule supplies the server, logIn, main, open and the store-side user objects the fixtures
     * edit.
     */
    @Rule
    public final FeedSession app = new FeedSession();
    private JSONObject me;
    private JSONObject other;
    private JSONObject friend;
    /**
     * feed_id of Friend's travel post, the target of comments and reposts in the tests.
     */
    private String sea;

    @Before
    public void setUp() throws Exception {
        me = app.logIn("Me");
        friend = StandIn.user(app.server, "Friend");
        other = StandIn.user(app.server, "Other");
        // Me's following map and channels are written straight onto the user object, so the follow
        // tab should hold only Friend's posts and the channel tab only Food ones.
        JSONObject following = new JSONObject();
        following.put(friend.getString("uid"), 1);
        me.put("following", following);
        JSONObject channels = new JSONObject();
        channels.put("2", 1); // the Food channel
        me.put("channels", channels);
        // The two posts carry different tags, #Travel# and #Food#, which the strip, channel and
        // topic checks tell apart.
        sea = StandIn.call(app.server, friend, "feed", "post", "type", "post", "content", "At the sea #Travel#")
                .getJSONObject("data").getString("feed_id");
        StandIn.call(app.server, other, "feed", "post", "type", "post", "content", "Noodles #Food#");
    }

    /** The main screen and, through Discover's "M circle" entry, the feed. */
    private MCircleListActivity openFeed() {
        // The Discover tab's rl_m_circle click only records the started intent; app.open then
        // builds the feed activity from it.
        MainActivity main = app.main();
        StandIn.tab(main, DiscoverFragment.class).getView().findViewById(R.id.rl_m_circle).performClick();
        return app.open(MCircleListActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /** The tab's page once it shows the text the server's answer brings. */
    private View tab(MCircleListActivity feed, Class<? extends Fragment> type, String expected) throws Exception {
        // A one-element array because the lambda cannot assign a local; if several fragments
        // match, the last one listed wins.
        final Fragment[] found = new Fragment[1];
        StandIn.waitUntil(() -> {
            for (Fragment f : feed.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f)) {
                    found[0] = f;
                }
            }
            // A fragment's view stays null until it is created, so the check returns false until
            // then.
            return found[0] != null && found[0].getView() != null && shows(found[0].getView(), expected);
        });
        return found[0].getView();
    }

    @Test
    public void eachTabShowsItsPosts() throws Exception {
        MCircleListActivity feed = openFeed();
        // The follow tab shows Friend's post but not Other's.
        View follow = tab(feed, MCircleListFollowFragment.class, "At the sea");
        assertTrue(shows(follow, "At the sea"));
        assertFalse(shows(follow, "Noodles"));
        // the post's row says "Comments" and "Forward" once each (its counters, at 0)
        assertEquals(1, Collections.frequency(texts(follow), feed.getString(R.string.comment)));
        assertEquals(1, Collections.frequency(texts(follow), feed.getString(R.string.transpond)));
        View recommend = tab(feed, MCircleListRecommendFragment.class, "Noodles");
        assertTrue(shows(recommend, "At the sea") && shows(recommend, "Noodles"));
        // Only the Food post, matching channel "2".
        View channel = tab(feed, MCircleListChannelFragment.class, "Noodles");
        assertTrue(shows(channel, "Noodles"));
        assertFalse(shows(channel, "At the sea"));
        ((ViewPager) feed.findViewById(R.id.vp_home)).setCurrentItem(3);
        View all = tab(feed, MCircleListAllFragment.class, "Noodles");
        assertTrue(shows(all, "At the sea") && shows(all, "Noodles"));
    }

    @Test
    public void aRowsCommentAndForwardCountsShowBesideTheirOwnIcons() throws Exception {
        StandIn.call(app.server, other, "feed", "comment", "feed_id", sea, "content", "Nice");
        StandIn.call(app.server, other, "feed", "comment", "feed_id", sea, "content", "Where is it?");
        StandIn.call(app.server, other, "feed", "post", "type", "repost", "feed_id", sea, "content", "Look");
        // The wait is for the newest comment's text, so the row's counters have loaded before they
        // are read.
        View row = tab(openFeed(), MCircleListFollowFragment.class, "Where is it?");
        TextView comments = (TextView) StandIn.seen(row, R.id.tv_comment_num, "2");
        TextView forwards = (TextView) StandIn.seen(row, R.id.tv_zhuanfa_num, "1");
        // Compares the constant state of each counter's start drawable with its own placeholder,
        // so swapped icons would fail.
        assertEquals(row.getResources().getDrawable(R.drawable.placeholder_comment).getConstantState(),
                comments.getCompoundDrawablesRelative()[0].getConstantState());
        assertEquals(row.getResources().getDrawable(R.drawable.placeholder_forward).getConstantState(),
                forwards.getCompoundDrawablesRelative()[0].getConstantState());
    }

    @Test
    public void aRepostShowsItsOriginalUnderTheAuthorsAtName() throws Exception {
        String ferry = StandIn.call(app.server, other, "feed", "post", "type", "post", "content", "Harbour ferry at dawn")
                .getJSONObject("data").getString("feed_id");
        StandIn.call(app.server, friend, "feed", "post", "type", "repost", "feed_id", ferry, "content", "Lovely");
        View follow = tab(openFeed(), MCircleListFollowFragment.class, "Lovely");
        // A repost shows its original as "@", the author's name, ":" and the original text.
        assertTrue(shows(follow, "@Other:Harbour ferry at dawn"));
    }

    @Test
    public void topicStripOpensAllTopicsAndATopicsPosts() throws Exception {
        MCircleListActivity feed = openFeed();
        ((ViewPager) feed.findViewById(R.id.vp_home)).setCurrentItem(3);
        final RecyclerView strip = (RecyclerView) tab(feed, MCircleListAllFragment.class, "Noodles").findViewById(R.id.rv_topic);
        // Waits for the strip's closing entry to appear, since topics load after the page.
        StandIn.waitUntil(() -> shows(strip, "查看全部"));
        assertTrue(shows(strip, "#Travel#") && shows(strip, "#Food#"));
        // That entry is the strip's last child.
        View all = strip.getChildAt(strip.getChildCount() - 1);
        assertTrue(shows(all, "查看全部"));
        all.performClick();

        TopicListActivity topics = app.open(TopicListActivity.class, shadowOf(feed).getNextStartedActivity());
        final RecyclerView list = (RecyclerView) topics.findViewById(R.id.rv_topic_list);
        StandIn.waitUntil(() -> shows(list, "#Food#"));
        // food keeps the last child that shows #Food#; the wait above makes sure at least one
        // does.
        View food = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            food = shows(list.getChildAt(i), "#Food#") ? list.getChildAt(i) : food;
        }
        food.performClick();
        TopicDetailActivity topic = app.open(TopicDetailActivity.class, shadowOf(topics).getNextStartedActivity());
        final RecyclerView posts = (RecyclerView) topic.findViewById(R.id.rv_main);
        // The topic page lists only posts tagged #Food#, so Friend's travel post must be absent.
        StandIn.waitUntil(() -> shows(posts, "Noodles"));
        assertTrue(shows(posts, "Noodles"));
        assertFalse(shows(posts, "At the sea"));
    }

    @Test
    public void aLikeOnMyPostShowsAsNewsThatOpensThePost() throws Exception {
        // Me's own post, the one Other's like will produce news for.
        String mine = StandIn.call(app.server, me, "feed", "post", "type", "post", "content", "My walk")
                .getJSONObject("data").getString("feed_id");
        MCircleListActivity feed = openFeed();
        final View follow = tab(feed, MCircleListFollowFragment.class, "At the sea");
        StandIn.waitUntil(SocketManager::isLogin); // the news comes over the app's socket
        // Other's like, made on the server, is pushed to the app, which raises the unread count.
        StandIn.call(app.server, other, "feed", "digg", "feed_id", mine);
        StandIn.waitUntil(() -> shows(follow, feed.getString(R.string.new_weibo_message)));
        RecyclerView list = (RecyclerView) follow.findViewById(R.id.rv_main);
        View banner = list.getChildAt(0);
        // The banner's only text is the count "1" joined to the new-message string.
        assertEquals("[1" + feed.getString(R.string.new_weibo_message) + "]", texts(banner).toString());
        banner.performClick();
        // Tapping the banner resets the cached unReadWeibo count to 0 and opens the news list.
        assertEquals(0, AppCacheBean.getInt("unReadWeibo"));

        NewsListActivity news = app.open(NewsListActivity.class, shadowOf(feed).getNextStartedActivity());
        final ListView rows = (ListView) news.findViewById(R.id.news_list);
        StandIn.waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        assertTrue(shows(rows.getChildAt(0), "Other"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = shadowOf(news).getNextStartedActivity();
        assertEquals(MCircleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first news row names Other, and tapping it opens the liked post by its weibo_id.
        assertEquals(mine, detail.getStringExtra("weibo_id"));
    }
}
