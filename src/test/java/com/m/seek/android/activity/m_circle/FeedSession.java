package com.m.seek.android.activity.m_circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.user.NewUserInfoBean;
import com.m.seek.android.utils.DbHelper;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import server.SeekServer;
import server.Store;

/**
 * A feed test's run of the app against the server stand-in (on the port of the seek.server
 * setting): the user who logs in, the screens and services it opens, and afterwards all of it
 * undone (screens and services destroyed, socket closed, session and cached lists gone, server
 * stopped).
 */
public class FeedSession extends ExternalResource {

    public SeekServer server;
    private JSONObject user;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ServiceController<?>> services = new ArrayList<>();

    @Override
    protected void before() throws IOException {
        server = new SeekServer(Store.seeded()).startConfigured();
        // the store outlives a test: no session, no cached lists or counts from an earlier one
        DbHelper.getInstance().removeAll(LoginBean.class);
        DbHelper.getInstance().removeAll(AppCacheBean.class);
    }

    @Override
    protected void after() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        ChatSocketClient.getInstance().exit();
        DbHelper.getInstance().removeAll(LoginBean.class);
        if (user != null) {
            AppCacheBean.deleteUserData(user.getLongValue("uid")); // the lists' first pages
        }
        SessionManager.getInstance().setUid(-1);
        try {
            server.stop();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A user in the server's store whose session the app finds when it starts. */
    public JSONObject logIn(String name) {
        user = StandIn.user(server, name);
        StandIn.logIn(user);
        return user;
    }

    /** The screen an intent names, created, started and resumed. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The app's start after log-in: the main screen. */
    public MainActivity main() {
        return open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * A post of the topic as a tap on it in the topic's list opens it (the main screen first, so
     * the app keeps the user's own row that the post screen reads), once the post screen shows the
     * server's copy: a like by liker since the list came shows there.
     */
    public MCircleDetailActivity openPost(String topicName, String content, String feedId, JSONObject liker) throws Exception {
        main();
        StandIn.waitUntil(() -> NewUserInfoBean.getSelfUserInfo() != null);
        TopicDetailActivity topic = open(TopicDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TopicDetailActivity.class).putExtra("topic_name", topicName));
        final RecyclerView list = (RecyclerView) topic.findViewById(R.id.rv_main);
        StandIn.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && FeedViews.shows(list, content));
        StandIn.call(server, liker, "feed", "digg", "feed_id", feedId);
        Intent started;
        do { // what the main screen started on its own comes first
            started = shadowOf(topic).getNextStartedActivity();
        } while (started != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expandable_text).performClick();
        MCircleDetailActivity post = open(MCircleDetailActivity.class, shadowOf(topic).getNextStartedActivity());
        final TextView likes = (TextView) post.findViewById(R.id.tv_weibo_diggcount);
        StandIn.waitUntil(() -> likes.getText().toString().startsWith("1"));
        assertTrue(FeedViews.shows(post.findViewById(R.id.pull_refresh_list), content));
        return post;
    }

    /** The service an intent names, created and given that intent. */
    public <T extends Service> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ServiceController<T> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(service);
        return service.get();
    }
}
