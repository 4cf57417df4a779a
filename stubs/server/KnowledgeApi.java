/*
 * Part of the server stand-in (see SeekServer): the knowledge / media library — app=knowledge:
 * banner, get_list (type 0 all, 1 videos, 2 articles), myExchange (what I redeemed), and for the
 * library's own article page (web/h5/knowledge/article.html) detail and exchange (redeeming an
 * article with bonus points).
 *
 * The library comes from seed.json "knowledge": {mc_id, mc_id_pwd, title, cover, bnaner_pic,
 * source, type ("1" video, "2" article), price (bonus points; 0 is free), banner (shown in the
 * banner), content}. Kept per item: views. Kept in the user record: knowledge_exchange
 * [{mc_id_pwd, time}] (oldest first); redeeming takes the price off the user's "points" and
 * writes an expense to "point_log", the balance and log the wallet (bonuspoint/*) shows.
 *
 * Error codes: 4101 no such item, 4102 not enough points.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class KnowledgeApi {

    static final int NO_SUCH_ITEM = 4101;
    static final int NOT_ENOUGH_POINTS = 4102;
    /** actionType of a points-log entry for a redeemed library item. */
    static final String BY_KNOWLEDGE = "4";

    static void register(final SeekServer server) {
        final Store store = server.store;
        final JSONArray items = store.seedList("knowledge");

        server.on("knowledge", "banner", request -> {
            JSONArray banners = new JSONArray();
            for (Object o : items) {
                JSONObject item = (JSONObject) o;
                if (item.getBooleanValue("banner")) {
                    JSONObject b = new JSONObject(true);
                    b.put("banner_id", item.getString("mc_id"));
                    b.put("bnaner_pic", item.getString("bnaner_pic"));
                    b.put("banner_url", url(item));
                    b.put("mc_id", item.getString("mc_id"));
                    b.put("mc_id_pwd", item.getString("mc_id_pwd"));
                    b.put("title", item.getString("title"));
                    b.put("cover", item.getString("cover"));
                    banners.add(b);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("list", banners);
            data.put("tag", String.valueOf(banners.size()));
            data.put("finished", "1");
            return data;
        });

        // the library, newest first; tag is the offset
        server.on("knowledge", "get_list", request -> {
            String type = request.get("type");
            List<JSONObject> found = new ArrayList<>();
            for (Object o : items) {
                JSONObject item = (JSONObject) o;
                boolean video = "1".equals(item.getString("type"));
                if ("1".equals(type) ? video : !"2".equals(type) || !video) {
                    found.add(row(item));
                }
            }
            Collections.reverse(found);
            return MhaoApi.page(found, request, 10);
        });

        // what I redeemed, newest first
        server.on("knowledge", "myExchange", request -> {
            JSONObject me = request.me();
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : Store.list(me, "knowledge_exchange")) {
                mine.add(row(item(items, ((JSONObject) o).getString("mc_id_pwd"))));
            }
            Collections.reverse(mine);
            return MhaoApi.page(mine, request, 10);
        });

        // the article page: the item, and its content once it is free or redeemed; a view
        server.on("knowledge", "detail", request -> {
            JSONObject me = request.me();
            JSONObject item = item(items, request.require("mc_id_pwd"));
            item.put("views", item.getIntValue("views") + 1);
            return detail(me, item);
        });

        // redeem an item with bonus points (once; a second call changes nothing)
        server.on("knowledge", "exchange", request -> {
            JSONObject me = request.me();
            JSONObject item = item(items, request.require("mc_id_pwd"));
            if (!owns(me, item)) {
                int price = item.getIntValue("price");
                if (me.getIntValue("points") < price) {
                    throw new SeekServer.ApiError(NOT_ENOUGH_POINTS, "not enough bonus points");
                }
                me.put("points", me.getIntValue("points") - price);
                JSONObject entry = new JSONObject(true);
                entry.put("title", "Media library");
                entry.put("detail", "Redeemed " + item.getString("title"));
                entry.put("bonusPoint", String.valueOf(price));
                entry.put("billType", "2");
                entry.put("logType", "expense");
                entry.put("logTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
                entry.put("actionType", BY_KNOWLEDGE);
                entry.put("ext", item.getString("mc_id"));
                Store.list(me, "point_log").add(entry);
                JSONObject exchange = new JSONObject(true);
                exchange.put("mc_id_pwd", item.getString("mc_id_pwd"));
                exchange.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                Store.list(me, "knowledge_exchange").add(exchange);
            }
            return detail(me, item);
        });
    }

    static JSONObject item(JSONArray items, String mcIdPwd) throws SeekServer.ApiError {
        for (Object o : items) {
            if (mcIdPwd.equals(((JSONObject) o).getString("mc_id_pwd"))) {
                return (JSONObject) o;
            }
        }
        throw new SeekServer.ApiError(NO_SUCH_ITEM, "no such item");
    }

    static boolean owns(JSONObject user, JSONObject item) {
        for (Object o : Store.list(user, "knowledge_exchange")) {
            if (item.getString("mc_id_pwd").equals(((JSONObject) o).getString("mc_id_pwd"))) {
                return true;
            }
        }
        return false;
    }

    /** The item's page; the app adds the session's tokens to it (a "h5/knowledge/" URL). */
    static String url(JSONObject item) {
        return "{server}/web/h5/knowledge/article.html?mc_id_pwd=" + item.getString("mc_id_pwd");
    }

    /** A list row (MediaListModel). */
    static JSONObject row(JSONObject item) {
        JSONObject r = new JSONObject(true);
        for (String key : new String[] {"mc_id", "mc_id_pwd", "title", "cover", "bnaner_pic", "source", "type"}) {
            r.put(key, item.getString(key));
        }
        r.put("views", String.valueOf(item.getIntValue("views")));
        r.put("article_url", url(item));
        return r;
    }

    static JSONObject detail(JSONObject user, JSONObject item) {
        JSONObject d = row(item);
        boolean open = item.getIntValue("price") == 0 || owns(user, item);
        d.put("price", item.getIntValue("price"));
        d.put("redeemed", open ? 1 : 0);
        d.put("content", open ? item.getString("content") : "");
        d.put("points", user.getIntValue("points"));
        return d;
    }
}
