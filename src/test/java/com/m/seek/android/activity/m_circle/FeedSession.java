package com.m.seek.android.activity.m_circle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.AppSession;
import com.m.seek.android.R;
import com.m.seek.android.StandIn;
import com.m.seek.android.activity.m_circle.m_circledetail.MCircleDetailActivity;
import com.m.seek.android.model.user.NewUserInfoBean;

import org.robolectric.RuntimeEnvironment;

/** A feed test's run of the app (AppSession), with the way a user opens a post. */
public class FeedSession extends AppSession {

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
}
