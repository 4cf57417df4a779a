/*
 * Part of the server stand-in (see SeekServer): the feed ("M circle") — posting (text, pictures,
 * video, place, #topics#, @names, reposts), the lists (all, recommended, followed users, one
 * user's, a topic's, a channel's), one post, likes ("digg"), comments, reports, deleting, the
 * news on one's own posts (feed/latest) and favourites (posts and chat messages).
 *
 * What it keeps: the posts, comments, topics and channels in a State per Store (FeedApi.state);
 * inside each user record of the Store:
 *   favorites   [{type, child_type, source_id, source_table_name, up_time, content, from, attach,
 *               uname, avatar}]  the user's favourites, oldest first
 *   feed_news   [{type digg|comment|atme, addTime, uid, feed_id, comment_id, content}]  what others
 *               did to the user's posts, oldest first
 *   photos, videos, weibo_count  the album, videos and post count that the profile shows
 *   channels    {channel_category_id: unix time}  followed channels (see ChannelApi)
 * and it reads the keys the social part keeps there: following {uid: time}, blacklist
 * {uid: time}, remarks {uid: remark}, privacy.comment_weibo ("1" = only people the author follows
 * may comment).
 *
 * A post record: feed_id, uid, type (post, postimage, postvideo, repost, repostmhao), content,
 * from, ctime, lat, lng, address, is_public ("0" = kept out of the public lists: all,
 * recommended, topic, channel), attach [AttachInfo], source_id (the original a repost shows),
 * topics [name], is_del, diggs {uid: unix time}, comments [{comment_id, uid, content, ctime,
 * to_comment_id}], repost_count.
 *
 * Paged lists answer {"list":[..],"tag":..,"finished":"0"|"1"}: "tag" is the offset the app
 * sends back for the next page, "num" the page size. Errors: 400 bad or missing parameter, 401 not
 * logged in, 403 not the caller's to change (or comments closed), 404 no such post, comment or
 * favourite.
 *
 * Someone liking, commenting on or naming (@) the user's post is news for the user (feed/latest)
 * and pushes a "new_feed_notify" socket message whose attach names who did it.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FeedApi {

    static final int PAGE = 10;
    static final int INLINE_COMMENTS = 8;
    static final int INLINE_DIGGS = 20;

    private static final Pattern TOPIC = Pattern.compile("#([^#\\r\\n]+)#");
    private static final Pattern MENTION = Pattern.compile("@([^\\s@:：#,，]+)");
    /** Names of the sending client, by the ordinal the app sends in "from" (WeiboBean.From). */
    private static final String[] FROM = {"Web", "Mobile web", "Android", "iPhone"};

    /**
     * Finds a chat message for a favourite: (caller, message id) -> the message as the app receives
     * it (message_id, type, content, attach, from_uid, from_uname, from_avatar), or null. The chat
     * part of the stand-in, which holds the messages, sets it; until then no message is found.
     */
    static BiFunction<JSONObject, String, JSONObject> messageLookup = (viewer, id) -> null;

    /** The feed's share of the server's state. */
    static final class State {
        /** feed_id -> post record, oldest first */
        final Map<String, JSONObject> feeds = new LinkedHashMap<>();
        /** comment_id -> feed_id */
        final Map<String, String> commentFeed = new HashMap<>();
        /** lower-case topic name -> {topic_id, topic_name, info, banner, recommend} */
        final Map<String, JSONObject> topics = new LinkedHashMap<>();
        /** channel_category_id -> {channel_category_id, title, avatar, desc, background_iamge, topics, recommend} */
        final Map<String, JSONObject> channels = new LinkedHashMap<>();
        /** reports of posts, for whoever looks after the server */
        final JSONArray reports = new JSONArray();
    }

    private static final Map<Store, State> STATES = new WeakHashMap<>();

    /** The feed state of a store, seeded on first use from seed.json "topics" and "channels". */
    static State state(Store store) {
        synchronized (STATES) {
            State state = STATES.get(store);
            if (state == null) {
                state = new State();
                for (Object o : store.seedList("topics")) {
                    JSONObject t = (JSONObject) ((JSONObject) o).clone();
                    state.topics.put(t.getString("topic_name").toLowerCase(Locale.ROOT), t);
                }
                for (Object o : store.seedList("channels")) {
                    JSONObject c = (JSONObject) ((JSONObject) o).clone();
                    state.channels.put(c.getString("channel_category_id"), c);
                }
                STATES.put(store, state);
            }
            return state;
        }
    }

    static void register(final SeekServer server) {
        final Store store = server.store;
        final State state = state(store);

        server.on("feed", "post", request -> {
            JSONObject me = request.me();
            return post(server, state, me, request);
        });

        // the lists, newest first (recommended: most liked, commented and reposted first)
        server.on("feed", "", request -> {
            JSONObject me = request.me();
            return page(store, me, feeds(store, state, me, f -> isPublic(f)), request);
        });
        server.on("feed", "recommend", request -> {
            JSONObject me = request.me();
            List<JSONObject> list = feeds(store, state, me, f -> isPublic(f));
            List<JSONObject> ranked = new ArrayList<>(list);
            ranked.sort((a, b) -> Integer.compare(score(b), score(a)));
            return page(store, me, ranked, request);
        });
        server.on("feed", "follow", request -> {
            final JSONObject me = request.me();
            final Set<String> authors = keys(me, "following");
            authors.add(uid(me));
            return page(store, me, feeds(store, state, me, f -> authors.contains(f.getString("uid"))), request);
        });
        server.on("feed", "ta", request -> {
            JSONObject me = request.me();
            final String uid = empty(request.get("uid")) ? uid(me) : request.get("uid").trim();
            if (!store.users.containsKey(uid)) {
                throw new SeekServer.ApiError(404, "no such user");
            }
            return page(store, me, feeds(store, state, me, f -> uid.equals(f.getString("uid"))), request);
        });
        server.on("feed", "topic", request -> {
            JSONObject me = request.me();
            final String name = topicName(request.require("topic_name"));
            return page(store, me, feeds(store, state, me, f -> isPublic(f) && hasTopic(f, name)), request);
        });
        // one channel's posts, or without channel_category_id those of the channels the user follows
        server.on("feed", "channel", request -> {
            JSONObject me = request.me();
            final List<JSONObject> channels = new ArrayList<>();
            if (empty(request.get("channel_category_id"))) {
                for (String id : keys(me, "channels")) {
                    if (state.channels.containsKey(id)) {
                        channels.add(state.channels.get(id));
                    }
                }
            } else {
                channels.add(ChannelApi.channel(state, request.get("channel_category_id")));
            }
            return page(store, me, feeds(store, state, me, f -> isPublic(f) && inAny(f, channels)), request);
        });

        server.on("feed", "info", request -> {
            JSONObject me = request.me();
            return view(store, state, me, feed(state, request.require("feed_id")), true);
        });

        server.on("feed", "digg", request -> {
            JSONObject me = request.me();
            JSONObject feed = feed(state, request.require("feed_id"));
            JSONObject diggs = Store.map(feed, "diggs");
            if (!diggs.containsKey(uid(me))) {
                diggs.put(uid(me), now());
                news(server, feed, me, "digg", "", null);
            }
            return "";
        });
        server.on("feed", "undigg", request -> {
            JSONObject me = request.me();
            JSONObject feed = feed(state, request.require("feed_id"));
            if (Store.map(feed, "diggs").remove(uid(me)) != null) {
                JSONObject author = store.users.get(feed.getString("uid"));
                if (author != null) {
                    removeNews(author, n -> "digg".equals(n.getString("type")) && uid(me).equals(n.getString("uid"))
                            && feed.getString("feed_id").equals(n.getString("feed_id")));
                }
            }
            return "";
        });
        // who liked a post, newest first
        server.on("feed", "digg_list", request -> {
            JSONObject me = request.me();
            JSONObject feed = feed(state, request.require("feed_id"));
            List<String> uids = new ArrayList<>(Store.map(feed, "diggs").keySet());
            Collections.reverse(uids);
            List<JSONObject> users = new ArrayList<>();
            for (String uid : uids) {
                JSONObject u = store.users.get(uid);
                if (u != null) {
                    users.add(u);
                }
            }
            return page(users, request, PAGE, u -> searchUser(me, u));
        });

        server.on("feed", "comment", request -> {
            JSONObject me = request.me();
            JSONObject feed = feed(state, request.require("feed_id"));
            String content = request.require("content");
            JSONObject author = store.users.get(feed.getString("uid"));
            if (!mayComment(me, author)) {
                throw new SeekServer.ApiError(403, "the author only takes comments from people they follow");
            }
            JSONObject comment = new JSONObject(true);
            comment.put("comment_id", store.newId());
            comment.put("uid", uid(me));
            comment.put("ctime", now());
            JSONObject replyTo = null;
            if (!empty(request.get("to_comment_id"))) {
                replyTo = comment(state, request.get("to_comment_id"));
                if (!feed.getString("feed_id").equals(state.commentFeed.get(replyTo.getString("comment_id")))) {
                    throw new SeekServer.ApiError(400, "that comment belongs to another post");
                }
                JSONObject to = store.users.get(replyTo.getString("uid"));
                String toName = to == null ? "" : to.getString("uname");
                comment.put("to_comment_id", replyTo.getString("comment_id"));
                comment.put("to_uid", replyTo.getString("uid"));
                comment.put("toname", toName);
                // the form the app reads a reply from: 回复@name：text
                content = "回复@" + toName + "：" + content;
            }
            comment.put("content", content);
            Store.list(feed, "comments").add(comment);
            state.commentFeed.put(comment.getString("comment_id"), feed.getString("feed_id"));
            news(server, feed, me, "comment", content, comment.getString("comment_id"));
            if (replyTo != null && !replyTo.getString("uid").equals(feed.getString("uid"))) {
                JSONObject to = store.users.get(replyTo.getString("uid"));
                if (to != null && to != me) {
                    addNews(server, to, feed, me, "comment", content, comment.getString("comment_id"));
                }
            }
            return commentView(store, me, comment);
        });
        // the comment's writer or the post's author may delete a comment
        server.on("feed", "comment_del", request -> {
            JSONObject me = request.me();
            String id = request.require("commentid");
            JSONObject comment = comment(state, id);
            JSONObject feed = state.feeds.get(state.commentFeed.get(id));
            if (!uid(me).equals(comment.getString("uid")) && !uid(me).equals(feed.getString("uid"))) {
                throw new SeekServer.ApiError(403, "not your comment");
            }
            Store.list(feed, "comments").remove(comment);
            state.commentFeed.remove(id);
            for (JSONObject u : store.users.values()) {
                if (u.containsKey("feed_news")) {
                    removeNews(u, n -> id.equals(n.getString("comment_id")));
                }
            }
            return "";
        });
        // a post's comments, newest first
        server.on("feed", "comment_list", request -> {
            JSONObject me = request.me();
            JSONObject feed = feed(state, request.require("feed_id"));
            List<JSONObject> comments = objects(Store.list(feed, "comments"));
            Collections.reverse(comments);
            return page(comments, request, PAGE, c -> commentView(store, me, c));
        });

        // the author deletes a post: it leaves every list; reposts show it as deleted
        server.on("feed", "del_feed", request -> {
            JSONObject me = request.me();
            JSONObject feed = feed(state, request.require("feed_id"));
            if (!uid(me).equals(feed.getString("uid"))) {
                throw new SeekServer.ApiError(403, "not your post");
            }
            feed.put("is_del", "1");
            me.put("weibo_count", Math.max(0, me.getIntValue("weibo_count") - 1));
            final String id = feed.getString("feed_id");
            removeWhere(Store.list(me, "photos"), p -> id.equals(p.getString("feed_id")));
            removeWhere(Store.list(me, "videos"), v -> id.equals(v.getString("feed_id")));
            return "";
        });
        server.on("feed", "denounce", request -> {
            JSONObject me = request.me();
            JSONObject feed = feed(state, request.require("feed_id"));
            JSONObject report = new JSONObject(true);
            report.put("feed_id", feed.getString("feed_id"));
            report.put("uid", uid(me));
            report.put("reason", request.get("reason") == null ? "" : request.get("reason"));
            report.put("from", request.get("from"));
            report.put("ctime", now());
            state.reports.add(report);
            System.out.println("[report] post " + feed.getString("feed_id") + " by " + uid(me) + ": " + report.getString("reason"));
            return "";
        });

        // news on the caller's posts, newest first
        server.on("feed", "latest", request -> {
            JSONObject me = request.me();
            List<JSONObject> news = new ArrayList<>();
            for (JSONObject n : objects(Store.list(me, "feed_news"))) {
                JSONObject feed = state.feeds.get(n.getString("feed_id"));
                if (feed != null && "0".equals(feed.getString("is_del"))) {
                    news.add(n);
                }
            }
            Collections.reverse(news);
            return page(news, request, Math.max(1, news.size()), n -> newsView(store, state, n));
        });

        // favourites: posts (stable=feed) or chat messages (stable=message, ids comma-separated)
        server.on("feed", "add_fav", request -> {
            JSONObject me = request.me();
            String stable = request.require("stable");
            for (String id : request.require("source_id").split(",")) {
                if (id.trim().isEmpty() || favourite(me, stable, id.trim()) != null) {
                    continue;
                }
                if ("feed".equals(stable)) {
                    Store.list(me, "favorites").add(favouriteOfFeed(store, feed(state, id.trim())));
                } else if ("message".equals(stable)) {
                    Store.list(me, "favorites").add(favouriteOfMessage(store, me, id.trim()));
                } else {
                    throw new SeekServer.ApiError(400, "cannot keep a " + stable);
                }
            }
            return "";
        });
        server.on("feed", "del_fav", request -> {
            JSONObject me = request.me();
            JSONObject fav = favourite(me, request.require("stable"), request.require("source_id"));
            if (fav == null) {
                throw new SeekServer.ApiError(404, "not among the favourites");
            }
            Store.list(me, "favorites").remove(fav);
            return "";
        });
        server.on("feed", "collection_list", request -> {
            JSONObject me = request.me();
            List<JSONObject> favs = objects(Store.list(me, "favorites"));
            Collections.reverse(favs);
            return page(favs, request, PAGE, f -> f);
        });
    }

    // ---- posting ----

    private static JSONObject post(SeekServer server, State state, JSONObject me, SeekServer.Request request)
            throws SeekServer.ApiError {
        Store store = server.store;
        String type = request.require("type");
        JSONObject feed = new JSONObject(true);
        feed.put("feed_id", store.newId());
        feed.put("uid", uid(me));
        feed.put("type", type);
        feed.put("content", request.get("content") == null ? "" : request.get("content"));
        feed.put("from", from(request.get("from")));
        feed.put("ctime", now());
        feed.put("lat", coordinate(request.get("lat")));
        feed.put("lng", coordinate(request.get("lng")));
        feed.put("address", empty(request.get("address")) || "null".equals(request.get("address")) ? "" : request.get("address"));
        feed.put("is_public", "0".equals(request.get("is_public")) ? "0" : "1");
        feed.put("is_del", "0");
        JSONArray attach = new JSONArray();
        switch (type) {
            case "post":
                if (feed.getString("content").trim().isEmpty()) {
                    throw new SeekServer.ApiError(400, "missing content");
                }
                break;
            case "postimage":
                for (Object item : uploads(request.require("attach_infos"))) {
                    attach.add(picture(item));
                }
                if (attach.isEmpty()) {
                    throw new SeekServer.ApiError(400, "no pictures");
                }
                break;
            case "postvideo": {
                JSONObject video = new JSONObject(true);
                video.put("video", fileUrl(request.require("video_url")));
                video.put("cover", fileUrl(request.get("preview_pic_url")));
                video.put("timeline", request.get("timeline") == null ? "" : request.get("timeline"));
                attach.add(video);
                break;
            }
            case "repost": {
                JSONObject target = feed(state, request.require("feed_id"));
                JSONObject original = target.containsKey("source_id") ? feed(state, target.getString("source_id")) : target;
                feed.put("source_id", original.getString("feed_id"));
                target.put("repost_count", target.getIntValue("repost_count") + 1);
                if (original != target) {
                    original.put("repost_count", original.getIntValue("repost_count") + 1);
                }
                break;
            }
            case "repostmhao": {
                JSONObject article = new JSONObject(true);
                article.put("mhao_title", request.get("mhao_title"));
                article.put("mhao_cover", fileUrl(request.get("mhao_cover")));
                article.put("mhao_url", request.require("mhao_url"));
                attach.add(article);
                break;
            }
            default:
                throw new SeekServer.ApiError(400, "no such post type " + type);
        }
        feed.put("attach", attach);
        JSONArray topics = new JSONArray();
        Matcher m = TOPIC.matcher(feed.getString("content"));
        while (m.find()) {
            String name = m.group(1).trim();
            if (!name.isEmpty() && !topics.contains(name)) {
                topics.add(topic(store, state, name).getString("topic_name"));
            }
        }
        feed.put("topics", topics);
        feed.put("diggs", new JSONObject(true));
        feed.put("comments", new JSONArray());
        feed.put("repost_count", 0);
        state.feeds.put(feed.getString("feed_id"), feed);

        me.put("weibo_count", me.getIntValue("weibo_count") + 1);
        for (Object o : attach) {
            JSONObject a = (JSONObject) o;
            if ("postimage".equals(type)) {
                JSONObject photo = new JSONObject(true);
                photo.put("image_url", a.getString("middle"));
                photo.put("feed_id", feed.getString("feed_id"));
                Store.list(me, "photos").add(photo);
            } else if ("postvideo".equals(type)) {
                JSONObject video = new JSONObject(true);
                video.put("feed_id", feed.getString("feed_id"));
                video.put("video_id", feed.getString("feed_id"));
                video.put("video_url", a.getString("video"));
                video.put("image_url", a.getString("cover"));
                Store.list(me, "videos").add(video);
            }
        }
        Set<String> named = new LinkedHashSet<>();
        Matcher at = MENTION.matcher(feed.getString("content"));
        while (at.find()) {
            named.add(at.group(1));
        }
        for (JSONObject u : store.users.values()) {
            if (u != me && named.contains(u.getString("uname"))) {
                addNews(server, u, feed, me, "atme", feed.getString("content"), null);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("feed_id", feed.getString("feed_id"));
        return data;
    }

    /** The "attach_infos" of a picture post: the storage service's replies, as a JSON array. */
    private static JSONArray uploads(String json) throws SeekServer.ApiError {
        try {
            JSONArray items = JSON.parseArray(json);
            if (items != null) {
                return items;
            }
        } catch (RuntimeException e) {
            // answered below
        }
        throw new SeekServer.ApiError(400, "attach_infos is no JSON array");
    }

    private static JSONObject picture(Object upload) throws SeekServer.ApiError {
        JSONObject a = new JSONObject(true);
        String url;
        int width = 0;
        int height = 0;
        if (upload instanceof JSONObject) {
            JSONObject reply = (JSONObject) upload;
            url = reply.getString("url");
            width = reply.getIntValue("image-width");
            height = reply.getIntValue("image-height");
        } else {
            url = upload == null ? null : upload.toString();
        }
        if (empty(url)) {
            throw new SeekServer.ApiError(400, "a picture without url");
        }
        a.put("small", fileUrl(url));
        a.put("middle", fileUrl(url));
        a.put("width", width);
        a.put("height", height);
        return a;
    }

    /** A stored file's address: absolute ones stay, a path of the storage service is served under /files. */
    static String fileUrl(String url) {
        if (empty(url) || "null".equals(url)) {
            return "";
        }
        if (url.contains("://")) {
            return url;
        }
        return "{server}/files" + (url.startsWith("/") ? url : "/" + url);
    }

    private static String from(String from) {
        try {
            return FROM[Integer.parseInt(from)];
        } catch (RuntimeException e) {
            return empty(from) ? "" : from;
        }
    }

    private static String coordinate(String value) throws SeekServer.ApiError {
        if (empty(value) || "null".equals(value)) {
            return "";
        }
        try {
            Double.parseDouble(value);
            return value;
        } catch (NumberFormatException e) {
            throw new SeekServer.ApiError(400, "bad coordinate " + value);
        }
    }

    /** The topic of this name, made when first used. */
    static JSONObject topic(Store store, State state, String name) {
        String key = name.toLowerCase(Locale.ROOT);
        JSONObject topic = state.topics.get(key);
        if (topic == null) {
            topic = new JSONObject(true);
            topic.put("topic_id", store.newId());
            topic.put("topic_name", name);
            topic.put("info", "");
            topic.put("banner", "");
            topic.put("recommend", "0");
            state.topics.put(key, topic);
        }
        return topic;
    }

    /** A topic name as the app may send it, with or without the #s. */
    static String topicName(String name) {
        return name.replace("#", "").trim();
    }

    // ---- which posts a list holds ----

    static boolean isPublic(JSONObject feed) {
        return !"0".equals(feed.getString("is_public"));
    }

    static boolean hasTopic(JSONObject feed, String name) {
        for (Object t : Store.list(feed, "topics")) {
            if (name.equalsIgnoreCase((String) t)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a post carries one of the topics of one of the channels. */
    static boolean inAny(JSONObject feed, Collection<JSONObject> channels) {
        for (JSONObject channel : channels) {
            JSONArray topics = channel.getJSONArray("topics");
            for (Object t : topics == null ? new JSONArray() : topics) {
                if (hasTopic(feed, (String) t)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int score(JSONObject feed) {
        return Store.map(feed, "diggs").size() + 2 * Store.list(feed, "comments").size() + 3 * feed.getIntValue("repost_count");
    }

    /** The undeleted posts the viewer may see that pass the test, newest first. */
    static List<JSONObject> feeds(Store store, State state, JSONObject viewer, Predicate<JSONObject> test) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject feed : state.feeds.values()) {
            JSONObject author = store.users.get(feed.getString("uid"));
            if ("0".equals(feed.getString("is_del")) && author != null && !blocked(viewer, author) && test.test(feed)) {
                list.add(feed);
            }
        }
        Collections.reverse(list);
        return list;
    }

    private static JSONObject page(Store store, JSONObject viewer, List<JSONObject> feeds, SeekServer.Request request) {
        State state = state(store);
        return page(feeds, request, PAGE, f -> view(store, state, viewer, f, true));
    }

    /** One page of a list: "tag" is the offset to start at, "num" the size. */
    static JSONObject page(List<JSONObject> all, SeekServer.Request request, int size, Function<JSONObject, JSONObject> view) {
        int start = Math.max(0, request.getInt("tag", 0));
        int num = request.getInt("num", size) > 0 ? request.getInt("num", size) : size;
        int end = Math.min(all.size(), start + num);
        JSONArray list = new JSONArray();
        for (int i = start; i < end; i++) {
            list.add(view.apply(all.get(i)));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("tag", String.valueOf(Math.max(start, end)));
        data.put("finished", end >= all.size() ? "1" : "0");
        return data;
    }

    // ---- what the answers show ----

    /** A post as the viewer sees it (MCircleBean); a repost carries its original in source_info. */
    static JSONObject view(Store store, State state, JSONObject viewer, JSONObject feed, boolean withSource) {
        JSONObject author = store.users.get(feed.getString("uid"));
        JSONObject v = new JSONObject(true);
        v.put("feed_id", feed.getString("feed_id"));
        v.put("uid", feed.getString("uid"));
        v.put("user_info", userInfo(viewer, author, feed.getString("uid")));
        v.put("type", feed.getString("type"));
        v.put("content", feed.getString("content"));
        v.put("from", feed.getString("from"));
        v.put("upTime", feed.getString("ctime"));
        v.put("address", feed.getString("address"));
        v.put("lat", feed.getString("lat"));
        v.put("lng", feed.getString("lng"));
        v.put("is_del", feed.getString("is_del"));
        JSONObject diggs = Store.map(feed, "diggs");
        v.put("is_digg", diggs.containsKey(uid(viewer)) ? "1" : "0");
        v.put("is_favorite", favourite(viewer, "feed", feed.getString("feed_id")) != null ? "1" : "0");
        v.put("is_public", feed.getString("is_public"));
        v.put("is_repost", feed.containsKey("source_id") ? "1" : "0");
        v.put("can_comment", mayComment(viewer, author) ? "1" : "0");
        JSONArray comments = Store.list(feed, "comments");
        v.put("comment_count", String.valueOf(comments.size()));
        v.put("digg_count", String.valueOf(diggs.size()));
        v.put("repost_count", String.valueOf(feed.getIntValue("repost_count")));
        JSONArray diggUsers = new JSONArray();
        List<String> likers = new ArrayList<>(diggs.keySet());
        Collections.reverse(likers);
        for (String uid : likers) {
            if (diggUsers.size() < INLINE_DIGGS && store.users.containsKey(uid)) {
                diggUsers.add(userInfo(viewer, store.users.get(uid), uid));
            }
        }
        v.put("digg_users", diggUsers);
        JSONArray commentInfo = new JSONArray();
        for (int i = comments.size() - 1; i >= 0 && commentInfo.size() < INLINE_COMMENTS; i--) {
            commentInfo.add(commentView(store, viewer, comments.getJSONObject(i)));
        }
        v.put("comment_info", commentInfo);
        JSONArray source = new JSONArray();
        if (withSource && feed.containsKey("source_id")) {
            JSONObject original = state.feeds.get(feed.getString("source_id"));
            if (original != null) {
                JSONObject s = view(store, state, viewer, original, false);
                if (!"0".equals(original.getString("is_del"))) {
                    s.put("content", "");
                    s.put("attach_info", new JSONArray());
                }
                source.add(s);
            }
        }
        v.put("source_info", source);
        v.put("attach_info", feed.getJSONArray("attach"));
        v.put("topics", feed.getJSONArray("topics"));
        return v;
    }

    /** A user as the feed shows them (UserHomeInfoBean): name, picture, remark, follow status. */
    static JSONObject userInfo(JSONObject viewer, JSONObject u, String uid) {
        JSONObject i = new JSONObject(true);
        i.put("uid", uid);
        i.put("uname", u == null ? "" : u.getString("uname"));
        i.put("at_uname", u == null ? "" : "@" + u.getString("uname"));
        i.put("avatar", u == null ? "" : u.getString("avatar"));
        i.put("remark", remark(viewer, uid));
        i.put("sex", u == null ? "" : u.getString("sex"));
        i.put("intro", u == null ? "" : u.getString("intro"));
        JSONObject status = new JSONObject(true);
        status.put("following", keys(viewer, "following").contains(uid) ? "1" : "0");
        status.put("follower", u != null && keys(u, "following").contains(uid(viewer)) ? "1" : "0");
        i.put("follow_status", status);
        return i;
    }

    /** A liker as the likers list shows them (SearchUserBean). */
    private static JSONObject searchUser(JSONObject viewer, JSONObject u) {
        JSONObject s = new JSONObject(true);
        s.put("uid", u.getString("uid"));
        s.put("uname", u.getString("uname"));
        s.put("remark", remark(viewer, uid(u)));
        s.put("avatar", u.getString("avatar"));
        s.put("intro", u.getString("intro"));
        s.put("is_follow", keys(viewer, "following").contains(uid(u)) ? "1" : "0");
        return s;
    }

    /** A comment (MCircleBean.CommentInfoBean). */
    static JSONObject commentView(Store store, JSONObject viewer, JSONObject comment) {
        JSONObject c = new JSONObject(true);
        c.put("comment_id", comment.getString("comment_id"));
        c.put("uid", comment.getString("uid"));
        c.put("user_info", userInfo(viewer, store.users.get(comment.getString("uid")), comment.getString("uid")));
        c.put("content", comment.getString("content"));
        c.put("ctime", comment.getString("ctime"));
        c.put("to_comment_id", comment.getString("to_comment_id") == null ? "" : comment.getString("to_comment_id"));
        c.put("toname", comment.getString("toname") == null ? "" : comment.getString("toname"));
        return c;
    }

    /** One line of feed/latest (NewFeedBean): who did what to which post. */
    private static JSONObject newsView(Store store, State state, JSONObject n) {
        JSONObject feed = state.feeds.get(n.getString("feed_id"));
        JSONObject actor = store.users.get(n.getString("uid"));
        JSONObject item = new JSONObject(true);
        item.put("type", n.getString("type"));
        item.put("addTime", n.getString("addTime"));
        item.put("content", n.getString("content"));
        JSONObject user = new JSONObject(true);
        user.put("uid", n.getString("uid"));
        user.put("uname", actor == null ? "" : actor.getString("uname"));
        user.put("avatar_middle", actor == null ? "" : actor.getString("avatar"));
        item.put("_user", user);
        JSONObject f = new JSONObject(true);
        f.put("type", feed.getString("type"));
        f.put("feed_id", feed.getString("feed_id"));
        f.put("content", feed.getString("content"));
        f.put("image", image(feed));
        item.put("_feed", f);
        return item;
    }

    /** The picture that stands for a post: its first picture, video cover or article cover. */
    private static String image(JSONObject feed) {
        JSONArray attach = feed.getJSONArray("attach");
        if (attach == null || attach.isEmpty()) {
            return "";
        }
        JSONObject a = attach.getJSONObject(0);
        for (String key : new String[] {"small", "cover", "mhao_cover"}) {
            if (!empty(a.getString(key))) {
                return a.getString(key);
            }
        }
        return "";
    }

    // ---- news on one's posts ----

    /** What the actor did to the post is news for its author (not for the actor's own posts). */
    private static void news(SeekServer server, JSONObject feed, JSONObject actor, String type, String content, String commentId) {
        JSONObject author = server.store.users.get(feed.getString("uid"));
        if (author != null && author != actor) {
            addNews(server, author, feed, actor, type, content, commentId);
        }
    }

    private static void addNews(SeekServer server, JSONObject to, JSONObject feed, JSONObject actor, String type,
            String content, String commentId) {
        JSONObject n = new JSONObject(true);
        n.put("type", type);
        n.put("addTime", String.valueOf(now()));
        n.put("uid", uid(actor));
        n.put("feed_id", feed.getString("feed_id"));
        n.put("comment_id", commentId);
        n.put("content", content);
        Store.list(to, "feed_news").add(n);

        JSONObject attach = new JSONObject(true);
        attach.put("uid", uid(actor));
        attach.put("uname", actor.getString("uname"));
        attach.put("avatar", actor.getString("avatar"));
        attach.put("feed_id", feed.getString("feed_id"));
        attach.put("type", type);
        JSONObject item = new JSONObject(true);
        item.put("message_id", server.store.newId());
        item.put("list_id", "0");
        item.put("type", "new_feed_notify");
        item.put("from_uid", uid(actor));
        item.put("mtime", now());
        item.put("attach", JSON.toJSONString(attach));
        JSONArray result = new JSONArray();
        result.add(item);
        JSONObject frame = new JSONObject(true);
        frame.put("type", "push_message");
        frame.put("result", result);
        server.socket.sendTo(uid(to), frame);
    }

    private static void removeNews(JSONObject user, Predicate<JSONObject> test) {
        removeWhere(Store.list(user, "feed_news"), test);
    }

    // ---- favourites ----

    static JSONObject favourite(JSONObject user, String stable, String sourceId) {
        for (Object o : Store.list(user, "favorites")) {
            JSONObject f = (JSONObject) o;
            if (stable.equals(f.getString("source_table_name")) && sourceId.equals(f.getString("source_id"))) {
                return f;
            }
        }
        return null;
    }

    private static JSONObject favouriteOfFeed(Store store, JSONObject feed) {
        JSONObject author = store.users.get(feed.getString("uid"));
        JSONObject f = new JSONObject(true);
        f.put("type", "feed");
        f.put("child_type", feed.getString("type"));
        f.put("source_id", feed.getString("feed_id"));
        f.put("source_table_name", "feed");
        f.put("up_time", String.valueOf(now()));
        f.put("content", feed.getString("content"));
        f.put("from", author == null ? "" : author.getString("uname"));
        JSONObject attach = new JSONObject(true);
        attach.put("cover", image(feed));
        f.put("attach", attach.toJSONString());
        f.put("uname", author == null ? "" : author.getString("uname"));
        f.put("avatar", author == null ? "" : author.getString("avatar"));
        return f;
    }

    private static JSONObject favouriteOfMessage(Store store, JSONObject me, String id) throws SeekServer.ApiError {
        JSONObject m = messageLookup.apply(me, id);
        if (m == null) {
            throw new SeekServer.ApiError(404, "no such message " + id);
        }
        JSONObject sender = m.getString("from_uid") == null ? null : store.users.get(m.getString("from_uid"));
        String uname = !empty(m.getString("from_uname")) ? m.getString("from_uname") : sender == null ? "" : sender.getString("uname");
        String avatar = !empty(m.getString("from_avatar")) ? m.getString("from_avatar") : sender == null ? "" : sender.getString("avatar");
        Object attach = m.get("attach");
        JSONObject f = new JSONObject(true);
        f.put("type", "message");
        f.put("child_type", m.getString("type") == null ? "" : m.getString("type"));
        f.put("source_id", id);
        f.put("source_table_name", "message");
        f.put("up_time", String.valueOf(now()));
        f.put("content", m.getString("content") == null ? "" : m.getString("content"));
        f.put("from", uname);
        f.put("attach", attach == null ? "" : attach instanceof String ? attach : JSON.toJSONString(attach));
        f.put("uname", uname);
        f.put("avatar", avatar);
        return f;
    }

    // ---- look-ups and rules ----

    static JSONObject feed(State state, String id) throws SeekServer.ApiError {
        JSONObject feed = id == null ? null : state.feeds.get(id.trim());
        if (feed == null || !"0".equals(feed.getString("is_del"))) {
            throw new SeekServer.ApiError(404, "no such post");
        }
        return feed;
    }

    private static JSONObject comment(State state, String id) throws SeekServer.ApiError {
        JSONObject feed = state.feeds.get(state.commentFeed.get(id));
        if (feed != null) {
            for (Object o : Store.list(feed, "comments")) {
                if (id.equals(((JSONObject) o).getString("comment_id"))) {
                    return (JSONObject) o;
                }
            }
        }
        throw new SeekServer.ApiError(404, "no such comment");
    }

    /** The author, and whoever the author lets comment (privacy comment_weibo "1": people they follow). */
    static boolean mayComment(JSONObject viewer, JSONObject author) {
        if (author == null || author == viewer) {
            return author != null;
        }
        if (blocked(viewer, author)) {
            return false;
        }
        JSONObject privacy = author.getJSONObject("privacy");
        return privacy == null || !"1".equals(privacy.getString("comment_weibo")) || keys(author, "following").contains(uid(viewer));
    }

    /** Whether either of the two has the other on the blacklist. */
    static boolean blocked(JSONObject a, JSONObject b) {
        return keys(a, "blacklist").contains(uid(b)) || keys(b, "blacklist").contains(uid(a));
    }

    private static String remark(JSONObject viewer, String uid) {
        JSONObject remarks = viewer.getJSONObject("remarks");
        String r = remarks == null ? null : remarks.getString(uid);
        return r == null ? "" : r;
    }

    /** The uids (or ids) a user record keeps under key, as {id: value} or as [id]. */
    static Set<String> keys(JSONObject record, String key) {
        Set<String> ids = new LinkedHashSet<>();
        Object value = record.get(key);
        if (value instanceof Map) {
            for (Object k : ((Map<?, ?>) value).keySet()) {
                ids.add(String.valueOf(k));
            }
        } else if (value instanceof List) {
            for (Object k : (List<?>) value) {
                ids.add(String.valueOf(k));
            }
        }
        return ids;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private static void removeWhere(JSONArray array, Predicate<JSONObject> test) {
        for (Iterator<Object> it = array.iterator(); it.hasNext(); ) {
            Object o = it.next();
            if (o instanceof JSONObject && test.test((JSONObject) o)) {
                it.remove();
            }
        }
    }

    static String uid(JSONObject user) {
        return user.getString("uid");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
