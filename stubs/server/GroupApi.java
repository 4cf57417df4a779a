/*
 * Part of the server stand-in (see SeekServer): chat groups — app=chat_group: create, info,
 * member, my_chat_group, invite, invite_my, invite_audit, join, out, transfer, assistantAdd,
 * assistantDel, admin_audit, admin_audit_list, group_setting, set_field, logo_upd, qr_code,
 * chat_set_top, and qr_scan, the address a group's QR code holds.
 *
 * A group is a room of ChatApi (group_type 2) that also keeps: master_uid, assistants [uid] (at
 * most 3), title, logo_url, group_level, need_audit / need_id_verify / limit_add_member /
 * banned_words / banned_group_notice ("0" or "1"; need_audit: joining needs an owner's or
 * assistant's approval; limit_add_member: only they may invite), group_board {content, uid,
 * ctime}, qr {code, exp_day, end_time (0 = lasting)}, and requests: invitations and join requests
 * {id, kind ("invite" | "join"), uid (who would join), from_uid (who invited, or uid), audit_remark,
 * admin_audit_remark, is_audit (the invited user's answer: 0 open, 1 accepted, 2 ignored),
 * admin_audit (0 waiting for an owner or assistant, 1 approved, 2 refused, 3 ignored),
 * needs_admin, ctime}.
 *
 * Who joins how: an invited user joins when he accepts (or at once when his privacy setting
 * join_group_not_audit is "1"), and an owner's or assistant's approval is needed as well when the
 * group has need_audit "1" and the inviter is neither. Joining by the group's QR code works while
 * the code is valid; with need_audit "1" it waits for approval. The invited user and the owner
 * and assistants who must decide are told by a chat_group_invite push; joins, leaves, removals,
 * renames and new owners show in the room as chat_group_notify lines (error_code 4002 left, 4003
 * removed); a removed member also gets chat_group_clear.
 *
 * Error codes (besides ChatApi's 400, 401, 404, 6001): 6002 only the owner (or an assistant) may
 * do this, 6003 the group has 3 assistants, 6004 the QR code is no longer valid, 6005 no such
 * invitation or request, 6006 not a group.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GroupApi {

    static final int NOT_ALLOWED = 6002;
    static final int TOO_MANY_ASSISTANTS = 6003;
    static final int QR_INVALID = 6004;
    static final int NO_SUCH_REQUEST = 6005;
    static final int NOT_A_GROUP = 6006;

    static final int MAX_ASSISTANTS = 3;
    static final int DEFAULT_QR_DAYS = 7;
    /** set_exp_day that makes the QR code last */
    static final String LASTING = "9999";

    static final int LEFT = 4002;
    static final int REMOVED = 4003;

    /** Fields of set_field only an owner or assistant may change. */
    static final List<String> ADMIN_FIELDS = Arrays.asList("group_board", "need_audit", "need_id_verify",
            "limit_add_member", "banned_words", "banned_group_notice");
    /** Fields of set_field that are each member's own setting of the group. */
    static final List<String> OWN_FIELDS = Arrays.asList("save_in_contacts", "is_mute", "mute_setting", "is_top");

    static void register(final SeekServer server) {
        final Store store = server.store;
        final SocketHub hub = server.socket;

        // a group of me and the users in friend_uid ("1,2,3,"), named title, logo from attach
        server.on("chat_group", "create", request -> {
            JSONObject me = request.me();
            JSONObject room = ChatApi.newRoom(store, hub, ChatApi.GROUP);
            room.put("master_uid", uid(me));
            room.put("assistants", new JSONArray());
            String title = request.get("title");
            room.put("title", title == null || title.trim().isEmpty() ? me.getString("uname") + "'s group" : title.trim());
            room.put("logo_url", logoOf(request.get("attach")));
            room.put("group_level", 0);
            for (String key : ADMIN_FIELDS) {
                room.put(key, "0");
            }
            room.put("group_board", new JSONObject(true));
            room.put("requests", new JSONArray());
            ChatApi.members(room).add(uid(me));
            ChatApi.notify(hub, store, room, uid(me), me.getString("uname") + " created the group", 0, null,
                    ChatApi.members(room));
            invite(hub, store, room, me, uids(request.get("friend_uid")));
            return ChatApi.view(store, room, me);
        });

        // the room as I see it (one-to-one rooms too)
        server.on("chat_group", "info", request -> {
            JSONObject me = request.me();
            return ChatApi.view(store, ChatApi.memberRoom(hub, request.require("list_id"), me), me);
        });

        // the members, owner first, then assistants, then by joining; tag is the offset
        server.on("chat_group", "member", request -> {
            JSONObject me = request.me();
            JSONObject room = ChatApi.memberRoom(hub, request.require("list_id"), me);
            List<Object> ordered = ordered(room);
            int from = Math.max(0, request.getInt("tag", 0));
            int num = request.getInt("num", 20) > 0 ? request.getInt("num", 20) : 20;
            JSONArray list = new JSONArray();
            for (int i = from; i < Math.min(ordered.size(), from + num); i++) {
                JSONObject u = store.users.get((String) ordered.get(i));
                if (u != null) {
                    list.add(member(room, me, u));
                }
            }
            return page(list, from + list.size(), from + num >= ordered.size());
        });

        // the groups I am in: "1" those I own or assist, "2" the others
        server.on("chat_group", "my_chat_group", request -> {
            JSONObject me = request.me();
            JSONArray list = new JSONArray();
            for (JSONObject room : hub.rooms.values()) {
                if (room.getIntValue("group_type") == ChatApi.GROUP && ChatApi.isMember(room, uid(me))) {
                    JSONObject row = new JSONObject(true);
                    row.put("list_id", room.getIntValue("list_id"));
                    row.put("last_active", room.getLongValue("mtime"));
                    row.put("master_uid", room.getIntValue("master_uid"));
                    row.put("member_num", ChatApi.members(room).size());
                    row.put("title", room.getString("title"));
                    row.put("logo_url", ChatApi.str(room.getString("logo_url")));
                    row.put("group_level", String.valueOf(room.getIntValue("group_level")));
                    row.put("group", isAdmin(room, uid(me)) ? "1" : "2");
                    list.add(row);
                }
            }
            return page(list, list.size(), true);
        });

        // invites the users in friend_uid ("1,2,3,")
        server.on("chat_group", "invite", request -> {
            JSONObject me = request.me();
            JSONObject room = group(hub, request.require("list_id"), me);
            if ("1".equals(room.getString("limit_add_member")) && !isAdmin(room, uid(me))) {
                throw new SeekServer.ApiError(NOT_ALLOWED, "only the owner and assistants may invite");
            }
            List<String> uids = uids(request.require("friend_uid"));
            if (uids.isEmpty()) {
                throw new SeekServer.ApiError(400, "nobody to invite");
            }
            invite(hub, store, room, me, uids);
            return ChatApi.view(store, room, me);
        });

        // invitations to me, newest first; tag is the offset
        server.on("chat_group", "invite_my", request -> {
            JSONObject me = request.me();
            List<JSONObject[]> found = new ArrayList<>();
            for (JSONObject room : hub.rooms.values()) {
                for (Object o : requests(room)) {
                    JSONObject r = (JSONObject) o;
                    if ("invite".equals(r.getString("kind")) && uid(me).equals(r.getString("uid"))) {
                        found.add(new JSONObject[] {room, r});
                    }
                }
            }
            return requestPage(store, me, found, request, "from_uid");
        });

        // the invitations and join requests an owner or assistant of the group must decide
        server.on("chat_group", "admin_audit_list", request -> {
            JSONObject me = request.me();
            List<JSONObject[]> found = new ArrayList<>();
            for (JSONObject room : hub.rooms.values()) {
                if (room.getIntValue("group_type") == ChatApi.GROUP && isAdmin(room, uid(me))) {
                    for (Object o : requests(room)) {
                        JSONObject r = (JSONObject) o;
                        if (r.getBooleanValue("needs_admin")) {
                            found.add(new JSONObject[] {room, r});
                        }
                    }
                }
            }
            return requestPage(store, me, found, request, "uid");
        });

        // the invited user's answer to invitation key_id: 1 accept, 2 ignore
        server.on("chat_group", "invite_audit", request -> {
            JSONObject me = request.me();
            JSONObject[] found = request(hub, request.require("key_id"));
            JSONObject room = found[0];
            JSONObject r = found[1];
            String audit = request.require("audit");
            if (!"invite".equals(r.getString("kind")) || !uid(me).equals(r.getString("uid"))) {
                throw new SeekServer.ApiError(NO_SUCH_REQUEST, "no such invitation");
            }
            if (!"1".equals(audit) && !"2".equals(audit)) {
                throw new SeekServer.ApiError(400, "audit is 1 or 2");
            }
            if (r.getIntValue("is_audit") == 0) {
                r.put("is_audit", Integer.parseInt(audit));
                if (request.get("audit_remark") != null) {
                    r.put("audit_remark", request.get("audit_remark"));
                }
                if ("1".equals(audit) && r.getIntValue("admin_audit") == 1) {
                    join(hub, store, room, me);
                }
            }
            return ChatApi.view(store, room, me);
        });

        // an owner's or assistant's decision on key_id: 1 approve, 2 refuse, 3 ignore
        server.on("chat_group", "admin_audit", request -> {
            JSONObject me = request.me();
            JSONObject[] found = request(hub, request.require("key_id"));
            JSONObject room = found[0];
            JSONObject r = found[1];
            if (!isAdmin(room, uid(me))) {
                throw new SeekServer.ApiError(NOT_ALLOWED, "only the owner and assistants decide");
            }
            int audit = request.getInt("audit", -1);
            if (audit < 1 || audit > 3) {
                throw new SeekServer.ApiError(400, "audit is 1, 2 or 3");
            }
            if (r.getIntValue("admin_audit") == 0) {
                r.put("admin_audit", audit);
                r.put("admin_audit_remark", ChatApi.str(request.get("admin_audit_remark")));
                JSONObject joiner = store.users.get(r.getString("uid"));
                if (audit == 1 && joiner != null && r.getIntValue("is_audit") == 1) {
                    join(hub, store, room, joiner);
                }
            }
            return ChatApi.view(store, room, me);
        });

        // joins by the group's QR code (from_uid: whose code), or asks to when need_audit is on
        server.on("chat_group", "join", request -> {
            JSONObject me = request.me();
            JSONObject room = ChatApi.room(hub, request.require("list_id"));
            if (room.getIntValue("group_type") != ChatApi.GROUP) {
                throw new SeekServer.ApiError(NOT_A_GROUP, "not a group");
            }
            JSONObject view;
            if (ChatApi.isMember(room, uid(me))) {
                view = ChatApi.view(store, room, me);
                view.put("status", "joined");
                return view;
            }
            if (!qrValid(room)) {
                throw new SeekServer.ApiError(QR_INVALID, "the group's QR code is no longer valid");
            }
            if ("1".equals(room.getString("need_audit"))) {
                JSONObject r = newRequest(store, room, "join", uid(me), uid(me));
                r.put("audit_remark", ChatApi.str(request.get("audit_remark")));
                r.put("is_audit", 1);
                r.put("admin_audit", 0);
                r.put("needs_admin", true);
                for (Object admin : admins(room)) {
                    invitePush(hub, store, (String) admin, me, room);
                }
            } else {
                join(hub, store, room, me);
            }
            view = ChatApi.view(store, room, me);
            view.put("status", ChatApi.isMember(room, uid(me)) ? "joined" : "audit");
            return view;
        });

        // leaves the group, or (owner, assistant) removes member uid
        server.on("chat_group", "out", request -> {
            JSONObject me = request.me();
            JSONObject room = group(hub, request.require("list_id"), me);
            String uid = request.get("uid") == null || request.get("uid").isEmpty() ? uid(me) : request.get("uid");
            if (uid.equals(uid(me))) {
                leave(hub, store, room, me);
                return "";
            }
            JSONObject out = SocialApi.user(store, uid);
            if (!ChatApi.isMember(room, uid)) {
                throw new SeekServer.ApiError(ChatApi.NOT_A_MEMBER, "not in this group");
            }
            boolean master = isMaster(room, uid(me));
            if (!master && !(isAssistant(room, uid(me)) && !isAdmin(room, uid))) {
                throw new SeekServer.ApiError(NOT_ALLOWED, "only the owner and assistants remove members");
            }
            remove(room, uid);
            ChatApi.notify(hub, store, room, uid(me), out.getString("uname") + " was removed from the group", REMOVED,
                    null, ChatApi.members(room));
            JSONObject m = ChatApi.message(store, room, uid(me), "chat_group_notify",
                    "You were removed from the group", null, null);
            m.put("error_code", REMOVED);
            m.put("del_group", 1);
            hub.deliver(uid, ChatApi.item(store, room, out, m));
            JSONObject clear = ChatApi.message(store, room, uid(me), "chat_group_clear", "", null, null);
            clear.put("del_group", 1);
            hub.deliver(uid, ChatApi.item(store, room, out, clear));
            return "";
        });

        // the owner hands the group to member to_uid
        server.on("chat_group", "transfer", request -> {
            JSONObject me = request.me();
            JSONObject room = group(hub, request.require("list_id"), me);
            if (!isMaster(room, uid(me))) {
                throw new SeekServer.ApiError(NOT_ALLOWED, "only the owner may hand the group on");
            }
            JSONObject to = SocialApi.user(store, request.require("to_uid"));
            if (to == me) {
                throw new SeekServer.ApiError(ChatApi.NOT_YOURSELF, "you own the group already");
            }
            if (!ChatApi.isMember(room, uid(to))) {
                throw new SeekServer.ApiError(ChatApi.NOT_A_MEMBER, "not in this group");
            }
            room.put("master_uid", uid(to));
            room.getJSONArray("assistants").remove(uid(to));
            ChatApi.notify(hub, store, room, uid(me), to.getString("uname") + " is now the group owner", 0, null,
                    ChatApi.members(room));
            return ChatApi.view(store, room, me);
        });

        // the owner makes members uids ("1,2,") assistants
        server.on("chat_group", "assistantAdd", request -> {
            JSONObject me = request.me();
            JSONObject room = group(hub, request.require("list_id"), me);
            if (!isMaster(room, uid(me))) {
                throw new SeekServer.ApiError(NOT_ALLOWED, "only the owner names assistants");
            }
            JSONArray assistants = room.getJSONArray("assistants");
            List<String> add = new ArrayList<>();
            for (String uid : uids(request.require("uids"))) {
                if (!ChatApi.isMember(room, uid)) {
                    throw new SeekServer.ApiError(ChatApi.NOT_A_MEMBER, "not in this group: " + uid);
                }
                if (!isMaster(room, uid) && !assistants.contains(uid) && !add.contains(uid)) {
                    add.add(uid);
                }
            }
            if (assistants.size() + add.size() > MAX_ASSISTANTS) {
                throw new SeekServer.ApiError(TOO_MANY_ASSISTANTS, "a group has at most " + MAX_ASSISTANTS + " assistants");
            }
            assistants.addAll(add);
            return assistantList(store, room, me);
        });

        server.on("chat_group", "assistantDel", request -> {
            JSONObject me = request.me();
            JSONObject room = group(hub, request.require("list_id"), me);
            if (!isMaster(room, uid(me))) {
                throw new SeekServer.ApiError(NOT_ALLOWED, "only the owner removes assistants");
            }
            if (!room.getJSONArray("assistants").remove(request.require("uid"))) {
                throw new SeekServer.ApiError(404, "not an assistant");
            }
            return assistantList(store, room, me);
        });

        // my mute and pin settings of all my rooms
        server.on("chat_group", "group_setting", request -> {
            JSONObject me = request.me();
            JSONArray list = new JSONArray();
            for (JSONObject room : hub.rooms.values()) {
                if (ChatApi.isMember(room, uid(me))) {
                    JSONObject row = new JSONObject(true);
                    row.put("id", room.getString("list_id"));
                    row.put("mute_setting", ChatApi.setting(room, uid(me), "is_mute"));
                    row.put("is_set_top", ChatApi.setting(room, uid(me), "is_top"));
                    list.add(row);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return data;
        });

        // pins (action 1) or unpins (0) a room in my chat list
        server.on("chat_group", "chat_set_top", request -> {
            JSONObject me = request.me();
            JSONObject room = ChatApi.memberRoom(hub, request.require("list_id"), me);
            ChatApi.settings(room, uid(me)).put("is_top", "1".equals(request.get("action")) ? 1 : 0);
            return ChatApi.view(store, room, me);
        });

        // one field of the group (title: any member, with attach the logo too; the group's rules
        // and notice board: owner and assistants) or of my own settings of it
        server.on("chat_group", "set_field", request -> {
            JSONObject me = request.me();
            JSONObject room = ChatApi.memberRoom(hub, request.require("list_id"), me);
            String field = request.require("field");
            String value = request.get("value") == null ? "" : request.get("value");
            if (OWN_FIELDS.contains(field)) {
                String key = "mute_setting".equals(field) ? "is_mute" : field;
                ChatApi.settings(room, uid(me)).put(key, "1".equals(value) ? 1 : 0);
                return ChatApi.view(store, room, me);
            }
            if (room.getIntValue("group_type") != ChatApi.GROUP) {
                throw new SeekServer.ApiError(NOT_A_GROUP, "not a group");
            }
            if ("title".equals(field)) {
                if (value.trim().isEmpty()) {
                    throw new SeekServer.ApiError(400, "the title is empty");
                }
                room.put("title", value.trim());
                if (request.get("attach") != null && !request.get("attach").isEmpty()) {
                    room.put("logo_url", logoOf(request.get("attach")));
                }
                ChatApi.notify(hub, store, room, uid(me), me.getString("uname") + " renamed the group to \""
                        + value.trim() + "\"", 0, null, ChatApi.members(room));
            } else if (ADMIN_FIELDS.contains(field)) {
                if (!isAdmin(room, uid(me))) {
                    throw new SeekServer.ApiError(NOT_ALLOWED, "only the owner and assistants change this");
                }
                if ("group_board".equals(field)) {
                    JSONObject board = new JSONObject(true);
                    board.put("content", value);
                    board.put("uid", uid(me));
                    board.put("uname", me.getString("uname"));
                    board.put("ctime", String.valueOf(ChatApi.now()));
                    room.put("group_board", board);
                    if (!"1".equals(room.getString("banned_group_notice"))) {
                        ChatApi.notify(hub, store, room, uid(me), me.getString("uname") + " updated the group notice: "
                                + value, 0, null, ChatApi.members(room));
                    }
                } else {
                    // the management page sends limit_add_member as "open" (the limit is on) or "close"
                    room.put(field, "1".equals(value) || "open".equals(value) ? "1" : "0");
                }
            } else {
                throw new SeekServer.ApiError(400, "no such field: " + field);
            }
            return ChatApi.view(store, room, me);
        });

        // a new logo from the uploaded picture in attach
        server.on("chat_group", "logo_upd", request -> {
            JSONObject me = request.me();
            JSONObject room = group(hub, request.require("list_id"), me);
            room.put("logo_url", logoOf(request.require("attach")));
            return ChatApi.view(store, room, me);
        });

        // the group's QR code; an owner or assistant may set how many days it lasts (9999: always)
        server.on("chat_group", "qr_code", request -> {
            JSONObject me = request.me();
            JSONObject room = group(hub, request.require("list_id"), me);
            JSONObject qr = room.getJSONObject("qr");
            String days = request.get("set_exp_day");
            boolean change = days != null && !days.isEmpty() && isAdmin(room, uid(me))
                    && (qr == null || !days.equals(qr.getString("exp_day")));
            if (qr == null || change || !qrValid(room)) {
                if (!change) {
                    days = qr == null ? String.valueOf(DEFAULT_QR_DAYS) : qr.getString("exp_day");
                }
                int d;
                try {
                    d = Integer.parseInt(days);
                } catch (NumberFormatException e) {
                    throw new SeekServer.ApiError(400, "set_exp_day is a number of days");
                }
                if (d < 1) {
                    throw new SeekServer.ApiError(400, "set_exp_day is a number of days");
                }
                qr = new JSONObject(true);
                qr.put("code", store.token().substring(0, 12));
                qr.put("exp_day", days);
                qr.put("end_time", LASTING.equals(days) ? 0 : ChatApi.now() + d * 86400L);
                qr.put("uid", uid(me));
                room.put("qr", qr);
            }
            JSONObject data = new JSONObject(true);
            data.put("group_qr_code", "{server}/?gop=api&app=chat_group&act=qr_scan&list_id=" + room.getString("list_id")
                    + "&code=" + qr.getString("code"));
            data.put("endTime", qr.getLongValue("end_time"));
            data.put("pre_set_exp_day", qr.getString("exp_day"));
            data.put("_group", groupCard(room));
            data.put("allow_invite", isAdmin(room, uid(me)) || !"1".equals(room.getString("limit_add_member")) ? "1" : "0");
            return data;
        });

        // what a scanned group QR code stands for
        server.on("chat_group", "qr_scan", request -> {
            JSONObject me = request.me();
            JSONObject room = ChatApi.room(hub, request.require("list_id"));
            JSONObject qr = room.getJSONObject("qr");
            if (qr == null || !qr.getString("code").equals(request.get("code")) || !qrValid(room)) {
                throw new SeekServer.ApiError(QR_INVALID, "the group's QR code is no longer valid");
            }
            JSONObject data = new JSONObject(true);
            data.put("qr_code_type", "group");
            data.put("list_id", room.getString("list_id"));
            data.put("is_join", ChatApi.isMember(room, uid(me)) ? 1 : 0);
            data.put("from_uid", qr.getString("uid"));
            data.put("need_audit", room.getString("need_audit"));
            data.put("need_id_verify", room.getString("need_id_verify"));
            data.put("_group", groupCard(room));
            return data;
        });
    }

    // ---- membership ----

    /** Invites users into the room: they join, or get an invitation (see the file's comment). */
    static void invite(SocketHub hub, Store store, JSONObject room, JSONObject inviter, List<String> uids) {
        boolean approved = !"1".equals(room.getString("need_audit")) || isAdmin(room, uid(inviter));
        for (String uid : uids) {
            JSONObject u = store.users.get(uid);
            if (u == null || ChatApi.isMember(room, uid) || openRequest(room, uid) != null) {
                continue;
            }
            JSONObject privacy = u.getJSONObject("privacy");
            boolean consents = privacy != null && "1".equals(privacy.getString("join_group_not_audit"));
            if (consents && approved) {
                join(hub, store, room, u);
                continue;
            }
            JSONObject r = newRequest(store, room, "invite", uid, uid(inviter));
            r.put("is_audit", consents ? 1 : 0);
            r.put("admin_audit", approved ? 1 : 0);
            r.put("needs_admin", !approved);
            if (!consents) {
                invitePush(hub, store, uid, inviter, room);
            }
            if (!approved) {
                for (Object admin : admins(room)) {
                    invitePush(hub, store, (String) admin, inviter, room);
                }
            }
        }
    }

    static void join(SocketHub hub, Store store, JSONObject room, JSONObject user) {
        if (ChatApi.isMember(room, uid(user))) {
            return;
        }
        ChatApi.members(room).add(uid(user));
        ChatApi.notify(hub, store, room, uid(user), user.getString("uname") + " joined the group", 0, null,
                ChatApi.members(room));
    }

    /** The user leaves; an owner leaving hands the group to an assistant or the oldest member. */
    static void leave(SocketHub hub, Store store, JSONObject room, JSONObject user) {
        remove(room, uid(user));
        if (ChatApi.members(room).isEmpty()) {
            hub.rooms.remove(room.getString("list_id"));
            return;
        }
        ChatApi.notify(hub, store, room, uid(user), user.getString("uname") + " left the group", LEFT, null,
                ChatApi.members(room));
        if (isMaster(room, uid(user))) {
            JSONArray assistants = room.getJSONArray("assistants");
            String next = assistants.isEmpty() ? (String) ChatApi.members(room).get(0) : assistants.getString(0);
            room.put("master_uid", next);
            assistants.remove(next);
            JSONObject owner = store.users.get(next);
            ChatApi.notify(hub, store, room, next, (owner == null ? next : owner.getString("uname"))
                    + " is now the group owner", 0, null, ChatApi.members(room));
        }
    }

    private static void remove(JSONObject room, String uid) {
        ChatApi.members(room).remove(uid);
        room.getJSONArray("assistants").remove(uid);
        room.getJSONObject("settings").remove(uid);
    }

    static boolean isMaster(JSONObject room, String uid) {
        return uid.equals(room.getString("master_uid"));
    }

    static boolean isAssistant(JSONObject room, String uid) {
        JSONArray a = room.getJSONArray("assistants");
        return a != null && a.contains(uid);
    }

    /** Owner or assistant of a group. */
    static boolean isAdmin(JSONObject room, String uid) {
        return isMaster(room, uid) || isAssistant(room, uid);
    }

    private static List<Object> admins(JSONObject room) {
        List<Object> admins = new ArrayList<>();
        admins.add(room.getString("master_uid"));
        admins.addAll(room.getJSONArray("assistants"));
        return admins;
    }

    /** A group the user is in. */
    private static JSONObject group(SocketHub hub, String listId, JSONObject me) throws SeekServer.ApiError {
        JSONObject room = ChatApi.memberRoom(hub, listId, me);
        if (room.getIntValue("group_type") != ChatApi.GROUP) {
            throw new SeekServer.ApiError(NOT_A_GROUP, "not a group");
        }
        return room;
    }

    /** Owner, assistants, then the others in the order they joined. */
    private static List<Object> ordered(JSONObject room) {
        List<Object> ordered = new ArrayList<>();
        if (room.getIntValue("group_type") == ChatApi.GROUP) {
            ordered.addAll(admins(room));
        }
        for (Object m : ChatApi.members(room)) {
            if (!ordered.contains(m)) {
                ordered.add(m);
            }
        }
        return ordered;
    }

    // ---- requests ----

    private static JSONArray requests(JSONObject room) {
        return Store.list(room, "requests");
    }

    private static JSONObject newRequest(Store store, JSONObject room, String kind, String uid, String fromUid) {
        JSONObject r = new JSONObject(true);
        r.put("id", store.newId());
        r.put("kind", kind);
        r.put("uid", uid);
        r.put("from_uid", fromUid);
        r.put("audit_remark", "");
        r.put("admin_audit_remark", "");
        r.put("ctime", ChatApi.now());
        requests(room).add(r);
        return r;
    }

    /** The user's request or invitation that is not decided yet. */
    private static JSONObject openRequest(JSONObject room, String uid) {
        for (Object o : requests(room)) {
            JSONObject r = (JSONObject) o;
            if (uid.equals(r.getString("uid")) && r.getIntValue("is_audit") != 2 && r.getIntValue("admin_audit") != 2
                    && r.getIntValue("admin_audit") != 3 && !(r.getIntValue("is_audit") == 1 && r.getIntValue("admin_audit") == 1)) {
                return r;
            }
        }
        return null;
    }

    /** {room, request} of key_id. */
    private static JSONObject[] request(SocketHub hub, String id) throws SeekServer.ApiError {
        for (JSONObject room : hub.rooms.values()) {
            if (room.getIntValue("group_type") == ChatApi.GROUP) {
                for (Object o : requests(room)) {
                    if (id.equals(((JSONObject) o).getString("id"))) {
                        return new JSONObject[] {room, (JSONObject) o};
                    }
                }
            }
        }
        throw new SeekServer.ApiError(NO_SUCH_REQUEST, "no such invitation or request");
    }

    /** A page of requests, newest first (NewGroupBean); who is the key of the user shown. */
    private static JSONObject requestPage(Store store, JSONObject me, List<JSONObject[]> found,
                                          SeekServer.Request request, String who) {
        found.sort((a, b) -> Long.compare(b[1].getLongValue("ctime"), a[1].getLongValue("ctime")));
        int from = Math.max(0, request.getInt("tag", 0));
        int num = request.getInt("num", 20) > 0 ? request.getInt("num", 20) : 20;
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(found.size(), from + num); i++) {
            JSONObject room = found.get(i)[0];
            JSONObject r = found.get(i)[1];
            JSONObject u = store.users.get(r.getString(who));
            JSONObject row = new JSONObject(true);
            row.put("id", r.getString("id"));
            row.put("list_id", room.getString("list_id"));
            row.put("title", room.getString("title"));
            row.put("ctime", r.getString("ctime"));
            row.put("group_level", String.valueOf(room.getIntValue("group_level")));
            row.put("audit_remark", r.getString("audit_remark"));
            row.put("admin_audit_remark", r.getString("admin_audit_remark"));
            row.put("is_admin", isAdmin(room, uid(me)));
            row.put("from_uid", r.getString(who));
            row.put("from_uname", u == null ? "" : ChatApi.name(me, u));
            row.put("logo_url", ChatApi.str(room.getString("logo_url")));
            row.put("need_id_verify", room.getString("need_id_verify"));
            row.put("is_audit", r.getIntValue("is_audit"));
            row.put("admin_audit", r.getIntValue("admin_audit"));
            list.add(row);
        }
        return page(list, from + list.size(), from + num >= found.size());
    }

    /** chat_group_invite: tells uid that from invited someone (or him) into the room. */
    private static void invitePush(SocketHub hub, Store store, String uid, JSONObject from, JSONObject room) {
        JSONObject attach = new JSONObject(true);
        attach.put("uid", uid(from));
        attach.put("uname", from.getString("uname"));
        attach.put("avatar", ChatApi.str(from.getString("avatar")));
        attach.put("list_id", room.getString("list_id"));
        attach.put("title", room.getString("title"));
        JSONObject item = new JSONObject(true);
        item.put("message_id", store.newId());
        item.put("list_id", "0");
        item.put("type", "chat_group_invite");
        item.put("from_uid", uid(from));
        item.put("mtime", ChatApi.now());
        item.put("attach", attach.toJSONString());
        hub.deliver(uid, item);
    }

    // ---- what the answers hold ----

    /** The group-only fields of a room's view (RoomInfoBean). */
    static void addGroupFields(Store store, JSONObject room, JSONObject viewer, JSONObject v) {
        v.put("master_uid", room.getString("master_uid"));
        JSONArray members = new JSONArray();
        for (Object m : ordered(room)) {
            JSONObject u = store.users.get((String) m);
            if (u != null) {
                members.add(member(room, viewer, u));
            }
        }
        v.put("memebrs", members);
        v.put("assistant", assistantList(store, room, viewer));
        v.put("group_board", room.getJSONObject("group_board"));
        v.put("need_audit", room.getIntValue("need_audit"));
        v.put("need_id_verify", room.getIntValue("need_id_verify"));
        v.put("limit_add_member", room.getString("limit_add_member"));
        v.put("banned_words", room.getIntValue("banned_words"));
        v.put("banned_group_notice", room.getIntValue("banned_group_notice"));
        v.put("save_in_contacts", ChatApi.setting(room, uid(viewer), "save_in_contacts"));
        v.put("show_assistant", isAdmin(room, uid(viewer)) ? 1 : 0);
        v.put("show_levelup_btn", 0);
    }

    /** A member as the viewer sees him (GroupMemberBean). */
    private static JSONObject member(JSONObject room, JSONObject viewer, JSONObject u) {
        JSONObject row = new JSONObject(true);
        row.put("uid", uid(u));
        row.put("uname", u.getString("uname"));
        row.put("remark", ChatApi.remark(viewer, uid(u)));
        row.put("avatar", ChatApi.str(u.getString("avatar")));
        row.put("is_master", isMaster(room, uid(u)) ? 1 : 0);
        row.put("is_assistant", isAssistant(room, uid(u)) ? 1 : 0);
        return row;
    }

    /** The assistants (GroupAssistantBean). */
    private static JSONArray assistantList(Store store, JSONObject room, JSONObject viewer) {
        JSONArray list = new JSONArray();
        for (Object a : room.getJSONArray("assistants")) {
            JSONObject u = store.users.get((String) a);
            if (u != null) {
                JSONObject row = new JSONObject(true);
                row.put("uid", uid(u));
                row.put("uname", u.getString("uname"));
                row.put("remark", ChatApi.remark(viewer, uid(u)));
                row.put("avatar", ChatApi.str(u.getString("avatar")));
                list.add(row);
            }
        }
        return list;
    }

    private static JSONObject groupCard(JSONObject room) {
        JSONObject g = new JSONObject(true);
        g.put("list_id", room.getString("list_id"));
        g.put("title", room.getString("title"));
        g.put("face_pic", ChatApi.str(room.getString("logo_url")));
        g.put("group_level", String.valueOf(room.getIntValue("group_level")));
        g.put("member_num", String.valueOf(ChatApi.members(room).size()));
        return g;
    }

    private static boolean qrValid(JSONObject room) {
        JSONObject qr = room.getJSONObject("qr");
        return qr != null && (qr.getLongValue("end_time") == 0 || qr.getLongValue("end_time") > ChatApi.now());
    }

    private static JSONObject page(JSONArray list, int next, boolean finished) {
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("tag", String.valueOf(next));
        data.put("finished", finished ? "1" : "0");
        return data;
    }

    /**
     * The logo an upload answer names: the upload stand-in answers JSON with the file's "url",
     * which is kept as it is when absolute and else taken as a path under the server's files.
     */
    static String logoOf(String attach) {
        if (attach == null || attach.trim().isEmpty()) {
            return "";
        }
        String url = attach.trim();
        if (url.startsWith("{")) {
            try {
                url = ChatApi.str(JSONObject.parseObject(url).getString("url"));
            } catch (RuntimeException e) {
                return "";
            }
        }
        if (url.isEmpty() || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("{server}")) {
            return url;
        }
        return "{server}/files/" + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** "1,2,3," -> [1, 2, 3] */
    static List<String> uids(String list) {
        List<String> uids = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.trim().isEmpty() && !uids.contains(s.trim())) {
                    uids.add(s.trim());
                }
            }
        }
        return uids;
    }

    private static String uid(JSONObject user) {
        return user.getString("uid");
    }
}
