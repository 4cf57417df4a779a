/*
 * Part of the server stand-in (see SeekServer): system notifications. The other parts create
 * them when something happens to a user (a new follower, a friend request, an accepted request)
 * and push the matching event over the chat socket. A user's notifications are kept in the user
 * record under "notifications" as [{nid, title, info, ctime, is_read}], oldest first.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NoticeApi {

    static void register(final SeekServer server) {
        final Store store = server.store;
        // newest first, in pages ("tag" = offset, "num" = size)
        server.on("notifications", "notificationList", request -> {
            JSONObject me = request.me();
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject n : SocialApi.newestFirst(Store.list(me, "notifications"))) {
                list.add(n);
            }
            return SocialApi.page(list, request);
        });
        server.on("notifications", "read", request -> {
            JSONObject me = request.me();
            String nid = request.require("nid");
            for (Object o : Store.list(me, "notifications")) {
                JSONObject n = (JSONObject) o;
                if (nid.equals(n.getString("nid"))) {
                    n.put("is_read", "1");
                    return "";
                }
            }
            throw new SeekServer.ApiError(404, "no such notification");
        });
        server.on("notifications", "clearAllUnreadMsg", request -> {
            for (Object o : Store.list(request.me(), "notifications")) {
                ((JSONObject) o).put("is_read", "1");
            }
            return "";
        });
    }

    /** Adds a notification for a user. */
    static void notify(Store store, JSONObject to, String title, String info) {
        JSONObject n = new JSONObject(true);
        n.put("nid", store.newId());
        n.put("title", title);
        n.put("info", info);
        n.put("ctime", time(System.currentTimeMillis()));
        n.put("is_read", "0");
        Store.list(to, "notifications").add(n);
    }

    static int unread(JSONObject user) {
        int count = 0;
        for (Object o : Store.list(user, "notifications")) {
            if (!"1".equals(((JSONObject) o).getString("is_read"))) {
                count++;
            }
        }
        return count;
    }

    /** Sends one event to the user's open chat sockets, as a push_message batch of one item. */
    static void push(SeekServer server, JSONObject to, String type, JSONObject attach) {
        JSONObject item = new JSONObject(true);
        item.put("message_id", server.store.newId());
        item.put("list_id", "0");
        item.put("type", type);
        item.put("from_uid", attach.getString("uid"));
        item.put("mtime", SocialApi.now());
        item.put("attach", JSON.toJSONString(attach));
        JSONArray result = new JSONArray();
        result.add(item);
        JSONObject frame = new JSONObject(true);
        frame.put("type", "push_message");
        frame.put("result", result);
        server.socket.sendTo(SocialApi.uid(to), frame);
    }

    /** The date and time as the app shows them. */
    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(millis));
    }
}
