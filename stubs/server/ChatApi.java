/*
 * Part of the server stand-in (see SeekServer): chat rooms and what goes through them — app=chat
 * (create: the one-to-one room of two users, found again when it exists), app=redpacket (send a
 * red packet, paid with the sender's points; its detail), and the message work of the chat socket
 * (SocketHub): storing and relaying a sent message, the sender's reply_message, retracting,
 * typing status, and texts to official accounts.
 *
 * A room (SocketHub.rooms, list_id -> room) holds: list_id, group_type (1 one-to-one, 2 group),
 * members [uid] in the order they came, ctime and mtime (seconds), settings {uid: {is_top,
 * is_mute}} (1 = pinned / muted), messages [message] and, for groups, what GroupApi keeps
 * (master_uid, assistants, title, logo_url, requests...). A stored message: message_id, list_id,
 * type (the message_type sent), from_uid, content, attach (JSON text), packid, mtime, error_code,
 * del_group. What a member is pushed adds the room as that member sees it (title, logo_url,
 * member_num, is_top, is_mute...) and the sender's name, avatar and the member's remark for him.
 *
 * A message the server refuses comes back to its sender as a chat_group_notify carrying the
 * message's packid (the app marks that message failed): error_code 4001 when the other user
 * takes messages only from people he follows or one of the two blocks the other; 0 with the
 * reason otherwise.
 *
 * A red packet (SocketHub.redPackets): redpacket_id, from_uid, list_id (the group_id sent, may be
 * empty), total, num, msg, ctime, shares [points of each part, drawn when sent], grabs [{uid,
 * money, time}], sent (whether its message went out). The points are taken from the user record's
 * "points" and logged in its "point_log" as the wallet shows it (actionType 11 = red packet sent,
 * ext = its id).
 *
 * Error codes: 400 bad parameter, 401 not logged in, 404 no such user / room / red packet, 3001
 * not possible with yourself, 6001 not a member of the room, 700003 not enough points.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class ChatApi {

    static final int NOT_YOURSELF = 3001;
    static final int NOT_A_MEMBER = 6001;
    static final int NOT_ENOUGH_POINTS = 700003;

    static final int SINGLE = 1;
    static final int GROUP = 2;

    /** error_code of a notify: the other user does not take messages from the sender. */
    static final int NOT_FRIEND = 4001;

    static final String RETRACT = "retract_message";
    /** Seconds within which the sender may take a message back. */
    static final long RETRACT_SECONDS = 120;

    static final Set<String> MESSAGE_TYPES = new HashSet<>(Arrays.asList("text", "image", "voice", "video",
            "card", "position", "mhao", "files", "marticle", "knowledge", "redpacket", "voice_call"));

    static final int MAX_PACKETS = 100;
    static final int MAX_PACKET_MONEY = 100000;
    /** actionType of a point_log entry for a red packet sent. */
    static final String POINTS_RED_PACKET_SENT = "11";

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(final SeekServer server) {
        final Store store = server.store;
        final SocketHub hub = server.socket;
        hub.server = server;
        // a chat message kept as a favourite: one of a room the caller is in, as he receives it
        FeedApi.messageLookup = (viewer, id) -> {
            for (JSONObject room : hub.rooms.values()) {
                if (isMember(room, SocialApi.uid(viewer))) {
                    for (Object m : room.getJSONArray("messages")) {
                        if (id.equals(((JSONObject) m).getString("message_id"))) {
                            return item(store, room, viewer, (JSONObject) m);
                        }
                    }
                }
            }
            return null;
        };

        // the one-to-one room with friend_uid: found, or made
        server.on("chat", "create", request -> {
            JSONObject me = request.me();
            JSONObject other = SocialApi.user(store, request.require("friend_uid"));
            if (other == me) {
                throw new SeekServer.ApiError(NOT_YOURSELF, "not possible with yourself");
            }
            JSONObject room = singleRoom(hub, SocialApi.uid(me), SocialApi.uid(other));
            if (room == null) {
                room = newRoom(store, hub, SINGLE);
                members(room).add(SocialApi.uid(me));
                members(room).add(SocialApi.uid(other));
            }
            return view(store, room, me);
        });

        // a red packet of packet_num parts worth packet_money points in all, paid now
        server.on("redpacket", "sendPacket", request -> {
            JSONObject me = request.me();
            int num = request.getInt("packet_num", -1);
            int money = request.getInt("packet_money", -1);
            if (num < 1 || num > MAX_PACKETS) {
                throw new SeekServer.ApiError(400, "a red packet has 1 to " + MAX_PACKETS + " parts");
            }
            if (money < num || money > MAX_PACKET_MONEY) {
                throw new SeekServer.ApiError(400, "a red packet holds " + num + " to " + MAX_PACKET_MONEY + " points");
            }
            String listId = request.get("group_id") == null ? "" : request.get("group_id");
            if (!listId.isEmpty()) {
                JSONObject room = room(hub, listId);
                if (!isMember(room, SocialApi.uid(me))) {
                    throw new SeekServer.ApiError(NOT_A_MEMBER, "you are not in this chat");
                }
                if (room.getIntValue("group_type") == GROUP && num > members(room).size()) {
                    throw new SeekServer.ApiError(400, "more parts than members");
                }
            }
            if (me.getIntValue("points") < money) {
                throw new SeekServer.ApiError(NOT_ENOUGH_POINTS, "not enough points");
            }
            String msg = request.get("packet_countent") == null ? "" : request.get("packet_countent");
            JSONObject packet = new JSONObject(true);
            packet.put("redpacket_id", store.newId());
            packet.put("from_uid", SocialApi.uid(me));
            packet.put("list_id", listId);
            packet.put("total", money);
            packet.put("num", num);
            packet.put("msg", msg);
            packet.put("ctime", now());
            packet.put("shares", split(money, num));
            packet.put("grabs", new JSONArray());
            packet.put("sent", false);
            hub.redPackets.put(packet.getString("redpacket_id"), packet);
            pay(me, money, "Red packet", msg, packet.getString("redpacket_id"));

            JSONObject data = new JSONObject(true);
            data.put("redpacket_id", packet.getString("redpacket_id"));
            data.put("from_user_uid", SocialApi.uid(me));
            data.put("from_user_uname", me.getString("uname"));
            data.put("from_user_avatar", str(me.getString("avatar")));
            data.put("total_mvp", String.valueOf(money));
            data.put("num", String.valueOf(num));
            data.put("redpacket_msg", msg);
            return data;
        });

        // a red packet and who got what from it
        server.on("redpacket", "packetList", request -> {
            JSONObject me = request.me();
            JSONObject packet = hub.redPackets.get(request.require("packet_id"));
            if (packet == null) {
                throw new SeekServer.ApiError(404, "no such red packet");
            }
            JSONObject sender = store.users.get(packet.getString("from_uid"));
            JSONArray grabs = packet.getJSONArray("grabs");
            int got = 0;
            int most = -1;
            String mine = "0";
            for (int i = 0; i < grabs.size(); i++) {
                JSONObject g = grabs.getJSONObject(i);
                got += g.getIntValue("money");
                if (most < 0 || g.getIntValue("money") > grabs.getJSONObject(most).getIntValue("money")) {
                    most = i;
                }
                if (SocialApi.uid(me).equals(g.getString("uid"))) {
                    mine = g.getString("money");
                }
            }
            boolean over = grabs.size() >= packet.getIntValue("num");
            JSONArray list = new JSONArray();
            for (int i = 0; i < grabs.size(); i++) {
                JSONObject g = grabs.getJSONObject(i);
                JSONObject u = store.users.get(g.getString("uid"));
                JSONObject row = new JSONObject(true);
                row.put("uname", u == null ? "" : name(me, u));
                row.put("avatar", u == null ? "" : str(u.getString("avatar")));
                row.put("money", g.getString("money"));
                row.put("datetime", time(g.getLongValue("time")));
                row.put("is_most", over && i == most ? "1" : "0");
                list.add(row);
            }
            JSONObject data = new JSONObject(true);
            data.put("is_over", over ? "1" : "0");
            data.put("has_get_repacket", "0".equals(mine) ? "0" : "1");
            data.put("use_time", over ? String.valueOf(grabs.getJSONObject(grabs.size() - 1).getLongValue("time")
                    - packet.getLongValue("ctime")) : "");
            data.put("has_get_money", String.valueOf(got));
            data.put("has_get_num", String.valueOf(grabs.size()));
            data.put("total_money", packet.getString("total"));
            data.put("total_num", packet.getString("num"));
            data.put("repacket_notice", grabs.size() + "/" + packet.getIntValue("num") + " opened, "
                    + got + "/" + packet.getIntValue("total") + " points");
            data.put("send_uname", sender == null ? "" : sender.getString("uname"));
            data.put("send_avatar", sender == null ? "" : str(sender.getString("avatar")));
            data.put("get_repacket_money", mine);
            data.put("redpacket_msg", packet.getString("msg"));
            JSONObject room = hub.rooms.get(packet.getString("list_id"));
            data.put("is_group_redpacket", room != null && room.getIntValue("group_type") == GROUP ? "1" : "0");
            data.put("list", list);
            data.put("tag", String.valueOf(list.size()));
            data.put("finished", "1");
            return data;
        });
    }

    // ---- the socket's message work ----

    /** A send_message frame: stored, answered to the sender, relayed to the room's others. */
    static void send(SocketHub hub, Store store, JSONObject me, JSONObject frame) {
        String listId = str(frame.getString("list_id"));
        String type = frame.getString("message_type");
        String packid = frame.getString("packid");
        JSONObject room = hub.rooms.get(listId);
        if (room == null || !isMember(room, SocialApi.uid(me))) {
            refuse(hub, store, me, listId, packid, 0, "You are not in this chat.");
            return;
        }
        if (!MESSAGE_TYPES.contains(type)) {
            refuse(hub, store, me, listId, packid, 0, "This kind of message can't be sent.");
            return;
        }
        if (room.getIntValue("group_type") == SINGLE) {
            JSONObject other = store.users.get(other(room, SocialApi.uid(me)));
            if (other == null || !mayMessage(me, other)) {
                refuse(hub, store, me, listId, packid, NOT_FRIEND, "The message was not delivered.");
                return;
            }
        } else if (room.getIntValue("banned_words") == 1 && !GroupApi.isAdmin(room, SocialApi.uid(me))) {
            refuse(hub, store, me, listId, packid, 0, "Only the group's owner and assistants may speak now.");
            return;
        }
        JSONObject attach = attach(frame);
        if ("redpacket".equals(type)) {
            JSONObject packet = hub.redPackets.get(attach == null ? null : attach.getString("redpacket_id"));
            if (packet == null || !SocialApi.uid(me).equals(packet.getString("from_uid")) || packet.getBooleanValue("sent")
                    || !packet.getString("list_id").isEmpty() && !listId.equals(packet.getString("list_id"))) {
                refuse(hub, store, me, listId, packid, 0, "This red packet can't be sent.");
                return;
            }
            packet.put("sent", true);
            packet.put("list_id", listId);
        }
        String content = frame.getString("content");
        if (content == null || content.isEmpty()) {
            content = preview(type, attach);
        }
        JSONObject message = message(store, room, SocialApi.uid(me), type, content, attach, packid);
        room.getJSONArray("messages").add(message);

        JSONObject reply = new JSONObject(true);
        reply.put("type", "reply_message");
        reply.put("message_id", message.getString("message_id"));
        reply.put("list_id", listId);
        reply.put("packid", packid);
        reply.put("packid_message_id", message.getString("message_id"));
        reply.put("from_uid", SocialApi.uid(me));
        reply.put("mtime", message.getLongValue("mtime"));
        hub.deliver(SocialApi.uid(me), reply);

        relay(hub, store, room, message, SocialApi.uid(me));
    }

    /** A retract_message: the sender (in time) or a group's owner or assistant takes one back. */
    static void retract(SocketHub hub, Store store, JSONObject me, JSONObject frame) {
        String listId = str(frame.getString("list_id"));
        String packid = frame.getString("packid");
        String id = frame.getString("retract_message_id");
        JSONObject room = hub.rooms.get(listId);
        if (room == null || !isMember(room, SocialApi.uid(me))) {
            refuse(hub, store, me, listId, packid, 0, "You are not in this chat.");
            return;
        }
        JSONArray messages = room.getJSONArray("messages");
        JSONObject target = null;
        for (Object o : messages) {
            if (((JSONObject) o).getString("message_id").equals(id)) {
                target = (JSONObject) o;
            }
        }
        boolean own = target != null && SocialApi.uid(me).equals(target.getString("from_uid"));
        boolean allowed = own ? now() - target.getLongValue("mtime") <= RETRACT_SECONDS
                : target != null && room.getIntValue("group_type") == GROUP && GroupApi.isAdmin(room, SocialApi.uid(me));
        if (!allowed) {
            refuse(hub, store, me, listId, packid, 0, "This message can no longer be taken back.");
            return;
        }
        messages.remove(target);
        hub.unqueue(id);
        JSONObject attach = new JSONObject(true);
        attach.put("retract_message_id", id);
        notify(hub, store, room, SocialApi.uid(me), me.getString("uname") + " took back a message", 0, attach, members(room));
    }

    /** input_status: the others in the room see that the user is typing; nothing is kept. */
    static void typing(SocketHub hub, Store store, JSONObject me, String listId) {
        JSONObject room = listId == null ? null : hub.rooms.get(listId);
        if (room == null || !isMember(room, SocialApi.uid(me))) {
            return;
        }
        for (Object m : members(room)) {
            if (!SocialApi.uid(me).equals(m)) {
                JSONObject item = new JSONObject(true);
                item.put("type", "input_status");
                item.put("message_id", store.newId());
                item.put("list_id", listId);
                item.put("from_uid", SocialApi.uid(me));
                item.put("from_uname", me.getString("uname"));
                item.put("mtime", now());
                hub.push((String) m, item);
            }
        }
    }

    /**
     * A text to an official account (seed "mhao_accounts", kept as the official-account calls keep
     * it): the account keeps it in its "client_messages"; when it matches the keyword of one of
     * the account's "message" menu entries, the account answers with its newest mass about that
     * keyword, pushed as mhao_mass.
     */
    static void mhaoMessage(SocketHub hub, Store store, JSONObject me, String accountId, String text) {
        JSONObject account = null;
        for (Object o : store.seedList("mhao_accounts")) {
            JSONObject a = (JSONObject) o;
            if (accountId != null && (accountId.equals(a.getString("account_id_pwd")) || accountId.equals(a.getString("account_id")))) {
                account = a;
            }
        }
        if (account == null || account.getBooleanValue("disabled") || text == null || text.trim().isEmpty()) {
            return;
        }
        JSONObject kept = new JSONObject(true);
        kept.put("uid", SocialApi.uid(me));
        kept.put("message", text);
        kept.put("time", now());
        Store.list(account, "client_messages").add(kept);

        String keyword = keyword(account.getJSONArray("menu"), text.trim());
        if (keyword == null) {
            return;
        }
        JSONObject answer = null;
        for (Object o : Store.list(account, "masses")) {
            JSONObject mass = (JSONObject) o;
            if (mentions(mass, keyword) && (answer == null || mass.getLongValue("sendTime") >= answer.getLongValue("sendTime"))) {
                answer = mass;
            }
        }
        if (answer == null) {
            return;
        }
        JSONObject row = new JSONObject(true);
        row.put("mass_id", answer.getString("mass_id"));
        row.put("msg_type", answer.getString("msg_type"));
        row.put("id", answer.getLongValue("mass_id"));
        row.put("mass", MhaoApi.mass(account, answer));
        row.put("_mhao", mhaoBean(account));
        JSONArray result = new JSONArray();
        result.add(row);
        JSONObject frame = new JSONObject(true);
        frame.put("type", "mhao_mass");
        frame.put("result", result);
        hub.sendTo(SocialApi.uid(me), frame);
    }

    /** mhao_mass_del: the app has stored a pushed mass; the user record notes it. */
    static void mhaoMassStored(Store store, JSONObject me, String massId) {
        if (massId != null) {
            JSONObject seen = me.getJSONObject("mhao_mass_stored");
            if (seen == null) {
                seen = new JSONObject(true);
                me.put("mhao_mass_stored", seen);
            }
            seen.put(massId, now());
        }
    }

    // ---- rooms ----

    static JSONObject newRoom(Store store, SocketHub hub, int groupType) {
        JSONObject room = new JSONObject(true);
        room.put("list_id", store.newId());
        room.put("group_type", groupType);
        room.put("members", new JSONArray());
        room.put("ctime", now());
        room.put("mtime", now());
        room.put("settings", new JSONObject(true));
        room.put("messages", new JSONArray());
        hub.rooms.put(room.getString("list_id"), room);
        return room;
    }

    static JSONObject room(SocketHub hub, String listId) throws SeekServer.ApiError {
        JSONObject room = listId == null ? null : hub.rooms.get(listId.trim());
        if (room == null) {
            throw new SeekServer.ApiError(404, "no such chat");
        }
        return room;
    }

    /** The room and its member, or 6001 when the user is not in it. */
    static JSONObject memberRoom(SocketHub hub, String listId, JSONObject me) throws SeekServer.ApiError {
        JSONObject room = room(hub, listId);
        if (!isMember(room, SocialApi.uid(me))) {
            throw new SeekServer.ApiError(NOT_A_MEMBER, "you are not in this chat");
        }
        return room;
    }

    static JSONObject singleRoom(SocketHub hub, String a, String b) {
        for (JSONObject room : hub.rooms.values()) {
            if (room.getIntValue("group_type") == SINGLE && isMember(room, a) && isMember(room, b)) {
                return room;
            }
        }
        return null;
    }

    static JSONArray members(JSONObject room) {
        return room.getJSONArray("members");
    }

    static boolean isMember(JSONObject room, String uid) {
        return members(room).contains(uid);
    }

    /** The other member of a one-to-one room. */
    static String other(JSONObject room, String uid) {
        for (Object m : members(room)) {
            if (!uid.equals(m)) {
                return (String) m;
            }
        }
        return uid;
    }

    /** One of the member's own settings of the room, 0 when never set. */
    static int setting(JSONObject room, String uid, String key) {
        JSONObject s = room.getJSONObject("settings").getJSONObject(uid);
        return s == null ? 0 : s.getIntValue(key);
    }

    /** The member's own settings of the room, to change: is_top, is_mute (0 or 1). */
    static JSONObject settings(JSONObject room, String uid) {
        JSONObject all = room.getJSONObject("settings");
        JSONObject s = all.getJSONObject(uid);
        if (s == null) {
            s = new JSONObject(true);
            s.put("is_top", 0);
            s.put("is_mute", 0);
            all.put(uid, s);
        }
        return s;
    }

    /** The room as one member sees it (RoomInfoBean). */
    static JSONObject view(Store store, JSONObject room, JSONObject viewer) {
        boolean group = room.getIntValue("group_type") == GROUP;
        JSONObject v = new JSONObject(true);
        v.put("list_id", room.getString("list_id"));
        v.put("list_id_pwd", room.getString("list_id"));
        v.put("group_type", room.getIntValue("group_type"));
        v.put("room_type", String.valueOf(room.getIntValue("group_type")));
        v.put("title", title(store, room, viewer));
        v.put("logo_url", logo(store, room, viewer));
        v.put("logo", logo(store, room, viewer));
        v.put("member_num", String.valueOf(members(room).size()));
        v.put("group_level", room.getIntValue("group_level"));
        v.put("is_top", setting(room, SocialApi.uid(viewer), "is_top"));
        v.put("is_mute", setting(room, SocialApi.uid(viewer), "is_mute"));
        v.put("from_uid", group ? room.getString("master_uid") : other(room, SocialApi.uid(viewer)));
        v.put("mtime", String.valueOf(room.getLongValue("mtime")));
        if (group) {
            GroupApi.addGroupFields(store, room, viewer, v);
        }
        return v;
    }

    /** A group's title, or for one-to-one the other's name as the viewer calls him. */
    static String title(Store store, JSONObject room, JSONObject viewer) {
        if (room.getIntValue("group_type") == GROUP) {
            return str(room.getString("title"));
        }
        JSONObject other = store.users.get(other(room, SocialApi.uid(viewer)));
        return other == null ? "" : name(viewer, other);
    }

    static String logo(Store store, JSONObject room, JSONObject viewer) {
        if (room.getIntValue("group_type") == GROUP) {
            return str(room.getString("logo_url"));
        }
        JSONObject other = store.users.get(other(room, SocialApi.uid(viewer)));
        return other == null ? "" : str(other.getString("avatar"));
    }

    // ---- messages ----

    /** A new message of the room (not yet stored in it). */
    static JSONObject message(Store store, JSONObject room, String fromUid, String type, String content,
                              JSONObject attach, String packid) {
        JSONObject m = new JSONObject(true);
        m.put("message_id", store.newId());
        m.put("list_id", room.getString("list_id"));
        m.put("type", type);
        m.put("from_uid", fromUid);
        m.put("content", content == null ? "" : content);
        m.put("attach", attach == null ? "" : JSON.toJSONString(attach));
        m.put("packid", packid == null ? m.getString("message_id") : packid);
        m.put("mtime", now());
        m.put("error_code", 0);
        m.put("del_group", 0);
        room.put("mtime", m.getLongValue("mtime"));
        return m;
    }

    /** The message as pushed to one member (what ChatSocketParse stores as a ReceivedMessage). */
    static JSONObject item(Store store, JSONObject room, JSONObject viewer, JSONObject message) {
        JSONObject item = new JSONObject(true);
        item.putAll(message);
        JSONObject from = store.users.get(message.getString("from_uid"));
        item.put("from_uname", from == null ? "" : from.getString("uname"));
        item.put("from_avatar", from == null ? "" : str(from.getString("avatar")));
        item.put("from_remark", from == null ? "" : remark(viewer, SocialApi.uid(from)));
        item.put("group_type", room.getIntValue("group_type"));
        item.put("title", title(store, room, viewer));
        item.put("logo_url", logo(store, room, viewer));
        item.put("member_num", String.valueOf(members(room).size()));
        item.put("group_level", room.getIntValue("group_level"));
        item.put("is_top", setting(room, SocialApi.uid(viewer), "is_top"));
        item.put("is_mute", setting(room, SocialApi.uid(viewer), "is_mute"));
        item.put("message_v", message.getString("message_id"));
        return item;
    }

    /** Pushes a stored message to every member but one. */
    static void relay(SocketHub hub, Store store, JSONObject room, JSONObject message, String exceptUid) {
        for (Object m : members(room)) {
            JSONObject viewer = store.users.get((String) m);
            if (viewer != null && !m.equals(exceptUid)) {
                hub.deliver((String) m, item(store, room, viewer, message));
            }
        }
    }

    /**
     * A chat_group_notify line in the room, stored and pushed to the given users; fromUid is who
     * caused it (the app shows "you" for its own).
     */
    static void notify(SocketHub hub, Store store, JSONObject room, String fromUid, String content, int errorCode,
                       JSONObject attach, List<Object> to) {
        JSONObject m = message(store, room, fromUid, "chat_group_notify", content, attach, null);
        m.put("error_code", errorCode);
        room.getJSONArray("messages").add(m);
        for (Object uid : new ArrayList<>(to)) {
            JSONObject viewer = store.users.get((String) uid);
            if (viewer != null) {
                hub.deliver((String) uid, item(store, room, viewer, m));
            }
        }
    }

    /** Tells the sender his message was refused: the notify carries its packid. */
    private static void refuse(SocketHub hub, Store store, JSONObject me, String listId, String packid, int errorCode,
                               String reason) {
        JSONObject room = hub.rooms.get(listId);
        JSONObject item = new JSONObject(true);
        item.put("message_id", store.newId());
        item.put("list_id", listId);
        item.put("type", "chat_group_notify");
        item.put("packid", packid);
        item.put("from_uid", "0");
        item.put("content", reason);
        item.put("attach", "");
        item.put("mtime", now());
        item.put("error_code", errorCode);
        if (room != null) {
            JSONObject view = item(store, room, me, item);
            item.putAll(view);
        } else {
            item.put("from_uname", "");
            item.put("from_avatar", "");
            item.put("from_remark", "");
            item.put("title", "");
            item.put("logo_url", "");
            item.put("member_num", "0");
        }
        hub.deliver(SocialApi.uid(me), item);
    }

    static JSONObject attach(JSONObject frame) {
        Object a = frame.get("attach");
        if (a instanceof JSONObject) {
            return (JSONObject) a;
        }
        if (a instanceof String && ((String) a).trim().startsWith("{")) {
            return JSON.parseObject((String) a);
        }
        return null;
    }

    /** What the chat list shows for a message without text. */
    static String preview(String type, JSONObject attach) {
        switch (type) {
            case "image":
                return "[Image]";
            case "voice":
                return "[Voice]";
            case "video":
                return "[Video]";
            case "card":
                return "[Contact card]" + (attach == null ? "" : " " + str(attach.getString("uname")));
            case "position":
                return "[Location]" + (attach == null ? "" : " " + str(attach.getString("location")));
            case "mhao":
                return "[Official account]" + (attach == null ? "" : " " + str(attach.getString("niName")));
            case "files":
                return "[File]" + (attach == null ? "" : " " + str(attach.getString("file_name")));
            case "marticle":
            case "knowledge":
                return "[Link]" + (attach == null ? "" : " " + str(attach.getString("mc_title")));
            case "redpacket":
                return "[Red packet]" + (attach == null ? "" : " " + str(attach.getString("redpacket_msg")));
            case "voice_call":
                return "[Voice call]";
            default:
                return "";
        }
    }

    // ---- users (the keys the social calls keep on the user record) ----

    /** The viewer's remark for uid, or "". */
    static String remark(JSONObject viewer, String uid) {
        JSONObject remarks = viewer.getJSONObject("remarks");
        String r = remarks == null ? null : remarks.getString(uid);
        return r == null ? "" : r;
    }

    /** The viewer's remark for the user, else the user's name. */
    static String name(JSONObject viewer, JSONObject user) {
        String r = remark(viewer, SocialApi.uid(user));
        return r.isEmpty() ? user.getString("uname") : r;
    }

    private static boolean has(JSONObject user, String key, String uid) {
        JSONObject m = user.getJSONObject(key);
        return m != null && m.containsKey(uid);
    }

    /**
     * Whether from may message to: neither blocks the other, and to takes messages from everyone
     * (privacy "message" not "1") or follows or is a friend of from.
     */
    static boolean mayMessage(JSONObject from, JSONObject to) {
        if (has(to, "blacklist", SocialApi.uid(from)) || has(from, "blacklist", SocialApi.uid(to))) {
            return false;
        }
        JSONObject privacy = to.getJSONObject("privacy");
        return privacy == null || !"1".equals(privacy.getString("message"))
                || has(to, "following", SocialApi.uid(from)) || has(to, "friends", SocialApi.uid(from));
    }

    /** Takes points from the user and logs it in the wallet's list. */
    private static void pay(JSONObject user, int points, String title, String detail, String packetId) {
        user.put("points", user.getIntValue("points") - points);
        JSONObject entry = new JSONObject(true);
        entry.put("title", title);
        entry.put("detail", detail);
        entry.put("bonusPoint", String.valueOf(points));
        entry.put("billType", "2");
        entry.put("logType", "expense");
        entry.put("logTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        entry.put("actionType", POINTS_RED_PACKET_SENT);
        entry.put("ext", packetId);
        Store.list(user, "point_log").add(entry);
    }

    /** total points in num random parts of at least 1 each. */
    static JSONArray split(int total, int num) {
        JSONArray shares = new JSONArray();
        int left = total;
        for (int i = num; i > 1; i--) {
            // at most twice the mean of what is left, keeping 1 for each later part
            int max = Math.min(left - (i - 1), Math.max(1, 2 * left / i));
            int share = 1 + RANDOM.nextInt(max);
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }

    // ---- official accounts (the seed data of the official-account calls) ----

    /** The keyword of the "message" menu entry the text names, or null. */
    private static String keyword(JSONArray menu, String text) {
        if (menu == null) {
            return null;
        }
        for (Object o : menu) {
            JSONObject entry = (JSONObject) o;
            String k = entry.getString("keyword");
            if ("message".equals(entry.getString("type")) && k != null
                    && (k.equalsIgnoreCase(text) || text.equalsIgnoreCase(entry.getString("menu_name")))) {
                return k;
            }
            String child = keyword(entry.getJSONArray("_child"), text);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static boolean mentions(JSONObject mass, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        if (str(mass.getString("title")).toLowerCase(Locale.ROOT).contains(k)) {
            return true;
        }
        JSONArray articles = mass.getJSONArray("articles");
        if (articles != null) {
            for (Object a : articles) {
                JSONObject article = (JSONObject) a;
                if ((str(article.getString("title")) + " " + str(article.getString("content"))).toLowerCase(Locale.ROOT).contains(k)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject mhaoBean(JSONObject account) {
        JSONObject b = new JSONObject(true);
        b.put("account_id", account.getString("account_id"));
        b.put("account_id_pwd", account.getString("account_id_pwd"));
        b.put("niName", account.getString("niName"));
        b.put("avatar", account.getString("avatar"));
        b.put("description", account.getString("description"));
        b.put("qr_code", "{server}/?gop=api&app=mhao&act=qr_code&account_id=" + account.getString("account_id_pwd"));
        long up = 0;
        for (Object o : Store.list(account, "masses")) {
            up = Math.max(up, ((JSONObject) o).getLongValue("sendTime"));
        }
        b.put("upTime", String.valueOf(up));
        return b;
    }

    // ---- small helpers ----

    static String str(String s) {
        return s == null ? "" : s;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(seconds * 1000));
    }
}
