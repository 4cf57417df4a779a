/*
 * Part of the server stand-in (see SeekServer): channels — fixed groups of topics from seed.json
 * "channels" ({channel_category_id, title, avatar, desc, background_iamge, topics, recommend}). A
 * public post belongs to every channel one of whose topics it carries; feed/channel (FeedApi)
 * lists them. Users follow channels: kept in the user record as channels {channel_category_id:
 * unix time}. channel (act empty or absent) lists all, channel/follow the followed ones,
 * channel/onfollow follows one or several (comma-separated), channel/unfollow stops following,
 * channel/detail gives a channel's header, channel/recommend those offered after sign-up.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ChannelApi {

    static void register(final SeekServer server) {
        final Store store = server.store;
        final FeedApi.State state = FeedApi.state(store);

        SeekServer.Api all = request -> {
            JSONObject me = request.me();
            return list(store, state, me, new ArrayList<>(state.channels.values()));
        };
        server.on("channel", "", all);
        // the app calls it without any act

        // the followed channels, the latest followed first
        server.on("channel", "follow", request -> {
            JSONObject me = request.me();
            List<JSONObject> followed = new ArrayList<>();
            for (String id : FeedApi.keys(me, "channels")) {
                if (state.channels.containsKey(id)) {
                    followed.add(state.channels.get(id));
                }
            }
            Collections.reverse(followed);
            return list(store, state, me, followed);
        });
        server.on("channel", "onfollow", request -> {
            JSONObject me = request.me();
            List<String> ids = new ArrayList<>();
            for (String id : request.require("channel_category_id").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(channel(state, id.trim()).getString("channel_category_id"));
                }
            }
            JSONObject followed = Store.map(me, "channels");
            for (String id : ids) {
                if (!followed.containsKey(id)) {
                    followed.put(id, FeedApi.now());
                }
            }
            return "";
        });
        server.on("channel", "unfollow", request -> {
            JSONObject me = request.me();
            JSONObject channel = channel(state, request.require("channel_category_id"));
            Store.map(me, "channels").remove(channel.getString("channel_category_id"));
            return "";
        });
        server.on("channel", "detail", request -> {
            JSONObject me = request.me();
            JSONObject channel = channel(state, request.require("channel_category_id"));
            JSONObject d = card(store, state, me, channel);
            d.put("desc", text(channel, "desc"));
            d.put("background_iamge", text(channel, "background_iamge"));
            return d;
        });
        server.on("channel", "recommend", request -> {
            JSONObject me = request.me();
            List<JSONObject> recommended = new ArrayList<>();
            for (JSONObject channel : state.channels.values()) {
                if ("1".equals(channel.getString("recommend"))) {
                    recommended.add(channel);
                }
            }
            return list(store, state, me, recommended);
        });
    }

    static JSONObject channel(FeedApi.State state, String id) throws SeekServer.ApiError {
        JSONObject channel = id == null ? null : state.channels.get(id.trim());
        if (channel == null) {
            throw new SeekServer.ApiError(404, "no such channel");
        }
        return channel;
    }

    /** Channels as one unpaged list: {"list":[..],"tag":..,"finished":"1"}. */
    private static JSONObject list(Store store, FeedApi.State state, JSONObject viewer, List<JSONObject> channels) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject channel : channels) {
            cards.add(card(store, state, viewer, channel));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", cards);
        data.put("tag", String.valueOf(cards.size()));
        data.put("finished", "1");
        return data;
    }

    /** A channel as the lists show it (ChannelBean): count = its posts. */
    private static JSONObject card(Store store, FeedApi.State state, JSONObject viewer, JSONObject channel) {
        String id = channel.getString("channel_category_id");
        JSONObject c = new JSONObject(true);
        c.put("channel_category_id", id);
        c.put("title", text(channel, "title"));
        c.put("avatar", text(channel, "avatar"));
        c.put("count", String.valueOf(FeedApi.feeds(store, state, viewer,
                f -> FeedApi.isPublic(f) && FeedApi.inAny(f, Collections.singletonList(channel))).size()));
        c.put("is_follow", FeedApi.keys(viewer, "channels").contains(id) ? "1" : "0");
        return c;
    }

    private static String text(JSONObject record, String key) {
        return record.getString(key) == null ? "" : record.getString(key);
    }
}
