/*
 * Part of the server stand-in (see SeekServer): topics — the #name# marks of posts. A topic is
 * made when a post first names it (FeedApi); seed.json "topics" gives the first ones and marks the
 * recommended ones (recommend "1"). A topic's count is the number of public posts that carry it.
 * topic (act empty or absent) lists or searches them (keyword), paged by tag/num as the feed;
 * topic/recommend_topic gives the strip above the feed.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class TopicApi {

    static final int PAGE = 20;
    static final int RECOMMENDED = 8;

    static void register(final SeekServer server) {
        final Store store = server.store;
        final FeedApi.State state = FeedApi.state(store);

        // all topics, recommended first, then the most used; keyword searches the names
        SeekServer.Api list = request -> {
            JSONObject me = request.me();
            String keyword = FeedApi.empty(request.get("keyword")) ? "" : FeedApi.topicName(request.get("keyword")).toLowerCase(Locale.ROOT);
            List<JSONObject> topics = new ArrayList<>();
            for (JSONObject t : ranked(store, state, me)) {
                if (t.getString("topic_name").toLowerCase(Locale.ROOT).contains(keyword)) {
                    topics.add(t);
                }
            }
            return FeedApi.page(topics, request, PAGE, t -> t);
        };
        server.on("topic", "", list);
        // the app also calls it without any act

        server.on("topic", "recommend_topic", request -> {
            JSONObject me = request.me();
            List<JSONObject> topics = new ArrayList<>();
            for (JSONObject t : ranked(store, state, me)) {
                if (topics.size() < RECOMMENDED && ("1".equals(t.getString("recommend")) || t.getIntValue("count") > 0)) {
                    topics.add(t);
                }
            }
            return FeedApi.page(topics, request, RECOMMENDED, t -> t);
        });
    }

    /** The topics as the lists show them (TopicListBean), recommended first, then by count. */
    private static List<JSONObject> ranked(Store store, FeedApi.State state, JSONObject viewer) {
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject topic : state.topics.values()) {
            final String name = topic.getString("topic_name");
            JSONObject t = new JSONObject(true);
            t.put("topic_id", topic.getString("topic_id"));
            t.put("topic_name", name);
            t.put("info", topic.getString("info") == null ? "" : topic.getString("info"));
            t.put("banner", topic.getString("banner") == null ? "" : topic.getString("banner"));
            t.put("recommend", "1".equals(topic.getString("recommend")) ? "1" : "0");
            t.put("count", String.valueOf(FeedApi.feeds(store, state, viewer,
                    f -> FeedApi.isPublic(f) && FeedApi.hasTopic(f, name)).size()));
            topics.add(t);
        }
        topics.sort((a, b) -> a.getString("recommend").equals(b.getString("recommend"))
                ? Integer.compare(b.getIntValue("count"), a.getIntValue("count"))
                : b.getString("recommend").compareTo(a.getString("recommend")));
        return topics;
    }
}
