/*
 * Part of the server stand-in (see SeekServer): the social graph — profiles as seen by another
 * user (user/home, user/info), follows, friends and friend requests, blacklist, remarks, the
 * right to message, and finding people (search, by city, tag, phone number, nearby).
 *
 * What it keeps, inside each user record of the Store:
 *   following       {uid: unix time}   whom the user follows (followers are found by scanning)
 *   friends         {uid: seq}         friends, seq = change number of the friendship
 *   unfriended      {uid: seq}         friendships that ended, for the incremental friend list
 *   friend_requests [{key_id, uid, remark, action, up_time, seq}]  requests the user received;
 *                   action 1 pending, 2 accepted, 3 ignored
 *   blacklist       {uid: unix time}   users the user blocked
 *   remarks         {uid: remark}      the user's names for others
 *   privacy         {space, comment_weibo, message, join_group_not_audit} (see AccountApi)
 *   tags            [tag_id]           interest tags (see AccountApi)
 *   city, province, area, lat, lng     where the user is
 *   photos          [{image_url, feed_id}]  the user's album, oldest first, and
 *   videos          [{video_id, video_url, image_url, img_url, feed_id}]  the user's videos:
 *                   filled by whoever stores the user's posts, as is
 *   weibo_count     number of posts, kept by the same
 *   invited_by      the invite code (AccountApi.inviteCode) the user signed up with, if any
 * A "seq" is a number from Store.newId(), so later changes have larger numbers.
 *
 * Paged lists answer {"list":[..],"tag":..,"finished":"0"|"1"}: "tag" is what the app sends back
 * for the next page (an offset here, a change number for the incremental lists friend and
 * friend/request_list), "num" the page size.
 *
 * Error codes besides the common 400 (bad or missing parameter), 401 (not logged in) and 404 (no
 * such user or record): those below. user/can_send_message answers code 1 when the caller may
 * message the user, because that is the code the app tests for (UserHomePresenter).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class SocialApi {

    static final int NOT_YOURSELF = 3001;
    static final int BLOCKED = 3002;
    static final int ALREADY_FRIENDS = 3003;
    static final int NOT_FRIENDS = 3004;
    /** Not an error: the code user/can_send_message answers when messaging is allowed. */
    static final int MAY_SEND = 1;

    static final int PAGE = 20;

    static void register(final SeekServer server) {
        final Store store = server.store;

        // a profile with counts and the relation to the caller; no uid = the caller's own
        server.on("user", "home", request -> {
            JSONObject me = request.me();
            JSONObject user = me;
            if (request.get("uid") != null && !request.get("uid").isEmpty()) {
                user = user(store, request.get("uid"));
            } else if (request.get("uname") != null && !request.get("uname").isEmpty()) {
                user = null;
                for (JSONObject u : store.users.values()) {
                    if (request.get("uname").equals(u.getString("uname"))) {
                        user = u;
                    }
                }
                if (user == null) {
                    throw new SeekServer.ApiError(404, "no such user");
                }
            }
            return home(store, me, user);
        });
        // the same for one user, by uid (profile screen) or user_id (after log-in)
        server.on("user", "info", request -> {
            JSONObject me = request.me();
            String uid = request.get("uid") != null ? request.get("uid") : request.require("user_id");
            return home(store, me, user(store, uid));
        });

        // follow one user or several (comma-separated, as the sign-up recommendations send them)
        server.on("user_follow", "follow", request -> {
            JSONObject me = request.me();
            JSONObject last = null;
            for (String uid : request.require("friend_uid").split(",")) {
                if (uid.trim().isEmpty()) {
                    continue;
                }
                JSONObject other = user(store, uid.trim());
                notSelf(me, other);
                if (blocks(other, me)) {
                    throw new SeekServer.ApiError(BLOCKED, "this user does not accept you");
                }
                if (!follows(me, other)) {
                    Store.map(me, "following").put(uid(other), now());
                    NoticeApi.notify(store, other, "New follower", me.getString("uname") + " followed you");
                    NoticeApi.push(server, other, "user_follow_notify", smallCard(me));
                    PointsApi.did(store, me, "follow");
                }
                last = other;
            }
            return last == null ? "" : followStatus(me, last);
        });
        server.on("user_follow", "unfollow", request -> {
            JSONObject me = request.me();
            JSONObject other = user(store, request.require("friend_uid"));
            Store.map(me, "following").remove(uid(other));
            NoticeApi.push(server, other, "user_unfollow_notify", smallCard(me));
            return followStatus(me, other);
        });
        // whom a user follows (the app asks "follower") / who follows the user ("following");
        // key filters by name or remark
        server.on("user_follow", "follower", request -> {
            JSONObject me = request.me();
            JSONObject owner = request.get("uid") == null ? me : user(store, request.get("uid"));
            List<JSONObject> list = new ArrayList<>();
            List<String> uids = new ArrayList<>(Store.map(owner, "following").keySet());
            Collections.reverse(uids);
            for (String uid : uids) {
                JSONObject u = store.users.get(uid);
                if (u != null && matches(me, u, request.get("key"))) {
                    list.add(card(me, u));
                }
            }
            return page(list, request);
        });
        server.on("user_follow", "following", request -> {
            JSONObject me = request.me();
            JSONObject owner = request.get("uid") == null ? me : user(store, request.get("uid"));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : followersByTime(store, owner)) {
                if (matches(me, u, request.get("key"))) {
                    list.add(card(me, u));
                }
            }
            return page(list, request);
        });

        // the friend list, incremental: the friends changed after "tag" and the uids dropped since
        SeekServer.Api friendList = request -> {
            JSONObject me = request.me();
            final long since = seqParam(request.get("tag"));
            final JSONObject friends = Store.map(me, "friends");
            List<String> changed = new ArrayList<>();
            for (String uid : friends.keySet()) {
                if (friends.getLongValue(uid) > since && store.users.containsKey(uid)) {
                    changed.add(uid);
                }
            }
            changed.sort(Comparator.comparingLong(friends::getLongValue));
            int num = request.getInt("num", 200) > 0 ? request.getInt("num", 200) : 200;
            JSONArray list = new JSONArray();
            for (String uid : changed.subList(0, Math.min(num, changed.size()))) {
                JSONObject user = new JSONObject(true);
                JSONObject u = store.users.get(uid);
                user.put("uid", uid);
                user.put("uname", u.getString("uname"));
                user.put("avatar", u.getString("avatar"));
                user.put("intro", u.getString("intro"));
                user.put("letter", letter(u.getString("uname")));
                JSONObject row = new JSONObject(true);
                row.put("remark", remark(me, uid));
                row.put("_user", user);
                list.add(row);
            }
            List<String> deleted = new ArrayList<>();
            JSONObject unfriended = Store.map(me, "unfriended");
            for (String uid : unfriended.keySet()) {
                if (unfriended.getLongValue(uid) > since) {
                    deleted.add(uid);
                }
            }
            boolean finished = changed.size() <= num;
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("delete", String.join(",", deleted));
            data.put("tag", String.valueOf(finished ? latestSeq(me, since)
                    : friends.getLongValue(changed.get(num - 1))));
            data.put("finished", finished ? "1" : "0");
            return data;
        };
        // the app asks for it with app=friend alone
        server.on("friend", "", friendList);
        // ask a user to be friends; fid = the user, remark = the greeting
        server.on("friend", "request", request -> {
            JSONObject me = request.me();
            JSONObject other = user(store, request.require("fid"));
            notSelf(me, other);
            if (blocks(other, me)) {
                throw new SeekServer.ApiError(BLOCKED, "this user does not accept you");
            }
            if (Store.map(me, "friends").containsKey(uid(other))) {
                throw new SeekServer.ApiError(ALREADY_FRIENDS, "you are friends already");
            }
            JSONObject req = null;
            for (Object o : Store.list(other, "friend_requests")) {
                if (uid(me).equals(((JSONObject) o).getString("uid"))) {
                    req = (JSONObject) o;
                }
            }
            if (req == null) {
                req = new JSONObject(true);
                req.put("key_id", store.newId());
                req.put("uid", uid(me));
                Store.list(other, "friend_requests").add(req);
            }
            req.put("remark", request.get("remark") == null ? "" : request.get("remark"));
            req.put("action", "1");
            req.put("up_time", String.valueOf(now()));
            req.put("seq", Long.parseLong(store.newId()));
            NoticeApi.notify(store, other, "Friend request", me.getString("uname") + " wants to be your friend");
            NoticeApi.push(server, other, "new_friend_notify", smallCard(me));
            return "";
        });
        // the requests the caller received, changed after "tag"
        server.on("friend", "request_list", request -> {
            JSONObject me = request.me();
            long since = seqParam(request.get("tag"));
            List<JSONObject> changed = new ArrayList<>();
            for (Object o : Store.list(me, "friend_requests")) {
                JSONObject req = (JSONObject) o;
                if (req.getLongValue("seq") > since && store.users.containsKey(req.getString("uid"))) {
                    changed.add(req);
                }
            }
            changed.sort(Comparator.comparingLong(r -> r.getLongValue("seq")));
            int num = request.getInt("num", PAGE) > 0 ? request.getInt("num", PAGE) : PAGE;
            JSONArray list = new JSONArray();
            long tag = since;
            for (JSONObject req : changed.subList(0, Math.min(num, changed.size()))) {
                JSONObject u = store.users.get(req.getString("uid"));
                JSONObject row = new JSONObject(true);
                row.put("key_id", req.getString("key_id"));
                row.put("remark", req.getString("remark"));
                row.put("up_time", req.getString("up_time"));
                row.put("action", req.getString("action"));
                row.put("uid", uid(u));
                row.put("uname", u.getString("uname"));
                row.put("avatar", u.getString("avatar"));
                row.put("letter", letter(u.getString("uname")));
                row.put("intro", u.getString("intro"));
                list.add(row);
                tag = req.getLongValue("seq");
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("tag", String.valueOf(tag));
            data.put("finished", changed.size() <= num ? "1" : "0");
            return data;
        });
        // answer a request: action 2 accepts, 3 ignores
        server.on("friend", "audit", request -> {
            JSONObject me = request.me();
            String keyId = request.require("key_id");
            String action = request.require("action");
            if (!"2".equals(action) && !"3".equals(action)) {
                throw new SeekServer.ApiError(400, "action must be 2 or 3");
            }
            JSONObject req = null;
            for (Object o : Store.list(me, "friend_requests")) {
                if (keyId.equals(((JSONObject) o).getString("key_id"))) {
                    req = (JSONObject) o;
                }
            }
            if (req == null) {
                throw new SeekServer.ApiError(404, "no such request");
            }
            JSONObject other = user(store, req.getString("uid"));
            req.put("action", action);
            req.put("up_time", String.valueOf(now()));
            req.put("seq", Long.parseLong(store.newId()));
            if ("2".equals(action) && !Store.map(me, "friends").containsKey(uid(other))) {
                long seq = Long.parseLong(store.newId());
                Store.map(me, "friends").put(uid(other), seq);
                Store.map(other, "friends").put(uid(me), seq);
                Store.map(me, "unfriended").remove(uid(other));
                Store.map(other, "unfriended").remove(uid(me));
                NoticeApi.notify(store, other, "Friend request accepted", me.getString("uname") + " is now your friend");
                PointsApi.did(store, me, "friend");
                PointsApi.did(store, other, "friend");
            }
            return "";
        });
        // end a friendship, on both sides
        server.on("friend", "del", request -> {
            JSONObject me = request.me();
            JSONObject other = user(store, request.require("friend_uid"));
            if (!Store.map(me, "friends").containsKey(uid(other))) {
                throw new SeekServer.ApiError(NOT_FRIENDS, "you are not friends");
            }
            long seq = Long.parseLong(store.newId());
            Store.map(me, "friends").remove(uid(other));
            Store.map(other, "friends").remove(uid(me));
            Store.map(me, "unfriended").put(uid(other), seq);
            Store.map(other, "unfriended").put(uid(me), seq);
            return "";
        });

        server.on("user", "blacklist", request -> {
            JSONObject me = request.me();
            List<String> uids = new ArrayList<>(Store.map(me, "blacklist").keySet());
            Collections.reverse(uids);
            List<JSONObject> list = new ArrayList<>();
            for (String uid : uids) {
                JSONObject u = store.users.get(uid);
                if (u != null) {
                    JSONObject row = new JSONObject(true);
                    row.put("uid", uid);
                    row.put("uname", u.getString("uname"));
                    row.put("remark", remark(me, uid));
                    row.put("avatar", u.getString("avatar"));
                    row.put("intro", u.getString("intro"));
                    list.add(row);
                }
            }
            return page(list, request);
        });
        server.on("user", "add_blacklist", request -> {
            JSONObject me = request.me();
            JSONObject other = user(store, request.require("uid"));
            notSelf(me, other);
            Store.map(me, "blacklist").put(uid(other), now());
            return "";
        });
        server.on("user", "remove_blacklist", request -> {
            JSONObject me = request.me();
            Store.map(me, "blacklist").remove(uid(user(store, request.require("uid"))));
            return "";
        });
        // the caller's name for another user; an empty remark removes it
        server.on("user", "set_remark", request -> {
            JSONObject me = request.me();
            JSONObject other = user(store, request.require("uid"));
            String remark = request.get("remark") == null ? "" : request.get("remark").trim();
            if (remark.isEmpty()) {
                Store.map(me, "remarks").remove(uid(other));
            } else {
                Store.map(me, "remarks").put(uid(other), remark);
            }
            // the friend list carries remarks: let the change reach it
            if (Store.map(me, "friends").containsKey(uid(other))) {
                Store.map(me, "friends").put(uid(other), Long.parseLong(store.newId()));
            }
            return "";
        });
        // code 1 = may send: neither side blocks the other, and a user who lets only the people
        // they follow message them (privacy message = 1) follows the caller or is a friend
        server.on("user", "can_send_message", request -> {
            JSONObject me = request.me();
            JSONObject other = user(store, request.require("uid"));
            if (mayMessage(me, other)) {
                throw new SeekServer.ApiError(MAY_SEND, "you may send messages");
            }
            JSONObject data = new JSONObject(true);
            data.put("power", "0");
            return data;
        });

        // by name, uid or phone; without a name: people the caller may like to follow, most
        // shared tags first, then the most followed
        server.on("user", "search", request -> {
            final JSONObject me = request.me();
            String q = request.get("uname") == null ? "" : request.get("uname").trim().toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject u : store.users.values()) {
                if (u == me || blocks(u, me) || blocks(me, u)) {
                    continue;
                }
                if (q.isEmpty() ? !follows(me, u)
                        : u.getString("uname").toLowerCase(Locale.ROOT).contains(q)
                        || q.equals(uid(u)) || q.equals(u.getString("phone"))) {
                    found.add(u);
                }
            }
            if (q.isEmpty()) {
                found.sort(Comparator.comparingInt((JSONObject u) -> -sharedTags(me, u))
                        .thenComparingInt(u -> -followersByTime(store, u).size()));
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : found) {
                list.add(home(store, me, u));
            }
            return page(list, request);
        });
        server.on("user", "search_by_city", request -> {
            JSONObject me = request.me();
            String city = request.require("city_id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : store.users.values()) {
                if (u != me && !blocks(u, me) && !blocks(me, u) && (city.equals(u.getString("city"))
                        || city.equals(u.getString("province")) || city.equals(u.getString("area")))) {
                    list.add(card(me, u));
                }
            }
            return page(list, request);
        });
        server.on("user", "search_by_tag", request -> {
            JSONObject me = request.me();
            String tag = request.require("tag_id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : store.users.values()) {
                if (u != me && !blocks(u, me) && !blocks(me, u) && Store.list(u, "tags").contains(tag)) {
                    list.add(card(me, u));
                }
            }
            return page(list, request);
        });
        // which of the numbers of the caller's address book have an account; "tel" comes back as
        // the app sent it, with or without the country code in front
        server.on("user", "search_by_tel", request -> {
            JSONObject me = request.me();
            JSONArray list = new JSONArray();
            for (String tel : request.require("tel").split(",")) {
                String digits = tel.replaceAll("[^0-9]", "");
                if (digits.isEmpty()) {
                    continue;
                }
                for (JSONObject u : store.users.values()) {
                    String phone = u.getString("phone");
                    if (u != me && phone != null && !blocks(u, me) && !blocks(me, u)
                            && (digits.equals(phone) || digits.equals(u.getString("country_code") + phone))) {
                        JSONObject row = card(me, u);
                        row.put("tel", tel);
                        list.add(row);
                    }
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("tag", String.valueOf(list.size()));
            data.put("finished", "1");
            return data;
        });
        // people near the point the caller sends (which becomes the caller's own position),
        // nearest first; sex 0 all, 1 men, 2 women
        server.on("user", "bersebelahan", request -> {
            JSONObject me = request.me();
            double lat = coordinate(request.require("lat"));
            double lng = coordinate(request.require("lng"));
            me.put("lat", lat);
            me.put("lng", lng);
            String sex = request.get("sex") == null ? "0" : request.get("sex");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : store.users.values()) {
                if (u == me || !u.containsKey("lat") || blocks(u, me) || blocks(me, u)
                        || !("0".equals(sex) || sex.equals(u.getString("sex")))) {
                    continue;
                }
                JSONObject row = card(me, u);
                row.put("distance", String.valueOf(Math.round(
                        distance(lat, lng, u.getDoubleValue("lat"), u.getDoubleValue("lng")))));
                list.add(row);
            }
            list.sort(Comparator.comparingLong(r -> Long.parseLong(r.getString("distance"))));
            return page(list, request);
        });

        // a user's album and videos, newest first
        server.on("user", "user_photo", request -> {
            JSONObject me = request.me();
            JSONObject owner = request.get("uid") == null ? me : user(store, request.get("uid"));
            return page(newestFirst(Store.list(owner, "photos")), request);
        });
        server.on("user", "user_video", request -> {
            JSONObject me = request.me();
            JSONObject owner = request.get("uid") == null ? me : user(store, request.get("uid"));
            return page(newestFirst(Store.list(owner, "videos")), request);
        });
    }

    // ---- the user record and relations ----

    static JSONObject user(Store store, String uid) throws SeekServer.ApiError {
        JSONObject user = uid == null ? null : store.users.get(uid.trim());
        if (user == null) {
            throw new SeekServer.ApiError(404, "no such user");
        }
        return user;
    }

    static String uid(JSONObject user) {
        return user.getString("uid");
    }

    static boolean follows(JSONObject a, JSONObject b) {
        return Store.map(a, "following").containsKey(uid(b));
    }

    /** Whether a has b on a's blacklist. */
    static boolean blocks(JSONObject a, JSONObject b) {
        return Store.map(a, "blacklist").containsKey(uid(b));
    }

    static boolean friends(JSONObject a, JSONObject b) {
        return Store.map(a, "friends").containsKey(uid(b));
    }

    static String remark(JSONObject viewer, String uid) {
        String r = Store.map(viewer, "remarks").getString(uid);
        return r == null ? "" : r;
    }

    static boolean mayMessage(JSONObject from, JSONObject to) {
        if (from == to) {
            return true;
        }
        if (blocks(to, from) || blocks(from, to)) {
            return false;
        }
        return !"1".equals(AccountApi.privacy(to).getString("message")) || follows(to, from) || friends(to, from);
    }

    static void notSelf(JSONObject me, JSONObject other) throws SeekServer.ApiError {
        if (me == other) {
            throw new SeekServer.ApiError(NOT_YOURSELF, "not possible with yourself");
        }
    }

    static List<JSONObject> followersByTime(Store store, JSONObject user) {
        final String uid = uid(user);
        List<JSONObject> list = store.usersWhere(u -> Store.map(u, "following").containsKey(uid));
        list.sort(Comparator.comparingLong((JSONObject u) -> -Store.map(u, "following").getLongValue(uid)));
        return list;
    }

    static JSONObject followStatus(JSONObject viewer, JSONObject user) {
        JSONObject s = new JSONObject(true);
        s.put("following", follows(viewer, user) ? "1" : "0");
        s.put("follower", follows(user, viewer) ? "1" : "0");
        return s;
    }

    /** 0 none, 1 friends, 2 the viewer blocked the user, 3 the user blocked the viewer. */
    static String isFriend(JSONObject viewer, JSONObject user) {
        if (blocks(viewer, user)) {
            return "2";
        }
        if (blocks(user, viewer)) {
            return "3";
        }
        return friends(viewer, user) ? "1" : "0";
    }

    // ---- what the answers show of a user ----

    /** The name, picture and relation of a user, as the lists show them to the viewer. */
    static JSONObject card(JSONObject viewer, JSONObject u) {
        JSONObject c = new JSONObject(true);
        c.put("uid", uid(u));
        c.put("uname", u.getString("uname"));
        c.put("remark", remark(viewer, uid(u)));
        c.put("avatar", u.getString("avatar"));
        c.put("intro", u.getString("intro"));
        c.put("sex", u.getString("sex"));
        c.put("location", u.getString("location"));
        c.put("letter", letter(u.getString("uname")));
        c.put("is_follow", follows(viewer, u) ? "1" : "0");
        c.put("follow_status", followStatus(viewer, u));
        c.put("is_friend", isFriend(viewer, u));
        c.put("space_privacy", AccountApi.privacy(u).getString("space"));
        return c;
    }

    static JSONObject smallCard(JSONObject u) {
        JSONObject c = new JSONObject(true);
        c.put("uid", uid(u));
        c.put("uname", u.getString("uname"));
        c.put("avatar", u.getString("avatar"));
        return c;
    }

    /** The whole profile of a user as the viewer sees it (user/home, user/info). */
    static JSONObject home(Store store, JSONObject viewer, JSONObject u) {
        JSONObject h = card(viewer, u);
        boolean self = viewer == u;
        if (self) {
            h.put("phone", u.getString("phone"));
            h.put("country_code", u.getString("country_code"));
        }
        h.put("city", u.getString("city"));
        h.put("is_black", blocks(u, viewer) ? "1" : "0");
        h.put("is_in_blacklist", blocks(viewer, u) ? "1" : "0");
        h.put("user_qr_code", "seek://user/" + uid(u));
        h.put("invite_info", inviter(store, u));
        List<JSONObject> followers = followersByTime(store, u);
        h.put("weibo_count", String.valueOf(u.getIntValue("weibo_count")));
        h.put("follower_count", String.valueOf(followers.size()));
        h.put("following_count", String.valueOf(Store.map(u, "following").size()));
        List<JSONObject> photos = newestFirst(Store.list(u, "photos"));
        List<JSONObject> videos = newestFirst(Store.list(u, "videos"));
        h.put("photo", photos.subList(0, Math.min(4, photos.size())));
        h.put("photo_count", String.valueOf(photos.size()));
        h.put("video", videos.subList(0, Math.min(4, videos.size())));
        h.put("video_count", String.valueOf(videos.size()));
        JSONArray followerList = new JSONArray();
        for (JSONObject f : followers.subList(0, Math.min(4, followers.size()))) {
            followerList.add(userbean(viewer, f));
        }
        h.put("follower", followerList);
        JSONArray followingList = new JSONArray();
        List<String> following = new ArrayList<>(Store.map(u, "following").keySet());
        Collections.reverse(following);
        for (String uid : following) {
            if (followingList.size() < 4 && store.users.containsKey(uid)) {
                followingList.add(userbean(viewer, store.users.get(uid)));
            }
        }
        h.put("following", followingList);
        h.put("tags", AccountApi.tagsOf(store, u));
        int experience = u.getIntValue("experience");
        JSONObject level = new JSONObject(true);
        level.put("level", String.valueOf(1 + experience / 100));
        h.put("level", level);
        h.put("experience", String.valueOf(experience));
        JSONObject score = new JSONObject(true);
        score.put("value", String.valueOf(experience));
        JSONObject credit = new JSONObject(true);
        credit.put("score", score);
        h.put("user_credit", credit);
        h.put("medals", new JSONArray());
        // the badges shown beside the name: the verified badge once the user is authenticated
        JSONArray icons = new JSONArray();
        if ("1".equals(u.getString("is_verified"))) {
            icons.add(new JSONObject(Collections.singletonMap("picUrl", "{server}/web/img/badge_verified.png")));
        }
        h.put("icons", icons);
        h.put("is_verified", u.getString("is_verified") == null ? "0" : u.getString("is_verified"));
        h.put("has_new_notify", self && NoticeApi.unread(u) > 0 ? "1" : "0");
        return h;
    }

    /** The name of whoever invited the user (the invite code the user signed up with), or "". */
    private static String inviter(Store store, JSONObject u) {
        for (JSONObject other : store.users.values()) {
            if (AccountApi.inviteCode(other).equals(u.getString("invited_by"))) {
                return other.getString("uname");
            }
        }
        return "";
    }

    private static JSONObject userbean(JSONObject viewer, JSONObject u) {
        JSONObject b = smallCard(u);
        b.put("remark", remark(viewer, uid(u)));
        b.put("space_privacy", AccountApi.privacy(u).getString("space"));
        return b;
    }

    /** The index letter of a name: A-Z, else "#". */
    static String letter(String name) {
        if (name != null && !name.isEmpty()) {
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    // ---- lists ----

    /** One page of a list: "tag" is the offset to start at, "num" the size. */
    static JSONObject page(List<?> all, SeekServer.Request request) {
        int start = Math.max(0, request.getInt("tag", 0));
        int num = request.getInt("num", PAGE) > 0 ? request.getInt("num", PAGE) : PAGE;
        int end = Math.min(all.size(), start + num);
        JSONObject data = new JSONObject(true);
        data.put("list", start < end ? new ArrayList<>(all.subList(start, end)) : new ArrayList<>());
        data.put("tag", String.valueOf(Math.max(start, end)));
        data.put("finished", end >= all.size() ? "1" : "0");
        return data;
    }

    static List<JSONObject> newestFirst(JSONArray items) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : items) {
            list.add((JSONObject) o);
        }
        Collections.reverse(list);
        return list;
    }

    private static long seqParam(String tag) {
        try {
            return Math.max(0, Long.parseLong(tag));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The newest change number of the user's friend list, or since when nothing changed. */
    private static long latestSeq(JSONObject me, long since) {
        long latest = since;
        for (String key : Arrays.asList("friends", "unfriended")) {
            for (Object seq : Store.map(me, key).values()) {
                latest = Math.max(latest, ((Number) seq).longValue());
            }
        }
        return latest;
    }

    private static boolean matches(JSONObject viewer, JSONObject u, String key) {
        if (key == null || key.trim().isEmpty()) {
            return true;
        }
        String k = key.trim().toLowerCase(Locale.ROOT);
        return u.getString("uname").toLowerCase(Locale.ROOT).contains(k)
                || remark(viewer, uid(u)).toLowerCase(Locale.ROOT).contains(k);
    }

    private static int sharedTags(JSONObject a, JSONObject b) {
        Set<Object> tags = new HashSet<>(Store.list(a, "tags"));
        tags.retainAll(Store.list(b, "tags"));
        return tags.size();
    }

    private static double coordinate(String value) throws SeekServer.ApiError {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new SeekServer.ApiError(400, "bad coordinate " + value);
        }
    }

    /** Metres between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
