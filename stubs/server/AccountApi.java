/*
 * Part of the server stand-in (see SeekServer): the account settings of the signed-in user —
 * profile fields, avatar, password, interest tags (the tag list comes from seed.json "tags"),
 * privacy, changing the bound phone number, invite code, feedback — and accounts of the
 * third-party sign-in (third/exists, third/verify; the third party itself is not rebuilt: the
 * openid and secret it gave the app are taken as they come).
 *
 * Kept in the user record: privacy {space, comment_weibo, message, join_group_not_audit} ("0"
 * everyone, "1" only people the user follows; join_group_not_audit "1" = no audit), tags
 * [tag_id], city/province/area, third {third: {openid, secret}}, phone_change_until (unix time
 * until which the old phone counts as confirmed).
 *
 * Error codes: 2002 wrong password and 2003 wrong SMS code (as UserApi), 3005 the phone number
 * belongs to another account, 3006 the old phone was not confirmed first, 3007 not the phone
 * number of this account; 404 for an unknown openid.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;

class AccountApi {

    static final int PHONE_TAKEN = 3005;
    static final int OLD_PHONE_NOT_CONFIRMED = 3006;
    static final int NOT_YOUR_PHONE = 3007;

    /** How long a confirmed old phone lets the user bind a new one. */
    static final long PHONE_CHANGE_SECONDS = 15 * 60;

    static final String[] PRIVACY_KEYS = {"space", "comment_weibo", "message", "join_group_not_audit"};
    static final String[] PROFILE_KEYS = {"uname", "intro", "sex", "location", "city", "province", "area"};

    static void register(final SeekServer server) {
        final Store store = server.store;

        // the tag cloud: groups with their tags
        server.on("user", "tags", request -> {
            JSONObject data = new JSONObject(true);
            data.put("list", store.seedList("tags"));
            data.put("tag", "0");
            data.put("finished", "1");
            return data;
        });
        // any of the profile fields, the tags ("3,7,") or the password (old_password and
        // password, both encrypted with the app's public key)
        server.on("user", "save_user_info", request -> {
            JSONObject me = request.me();
            if (request.get("password") != null) {
                String old = store.decrypt(request.require("old_password"));
                if (!Store.sha256(old).equals(me.getString("password"))) {
                    throw new SeekServer.ApiError(UserApi.WRONG_PASSWORD, "wrong password");
                }
                String password = store.decrypt(request.require("password"));
                if (password.isEmpty()) {
                    throw new SeekServer.ApiError(400, "empty password");
                }
                me.put("password", Store.sha256(password));
            }
            if (request.get("tags") != null) {
                JSONArray tags = new JSONArray();
                for (String id : request.get("tags").split(",")) {
                    if (id.trim().isEmpty()) {
                        continue;
                    }
                    if (tag(store, id.trim()) == null) {
                        throw new SeekServer.ApiError(400, "no such tag " + id);
                    }
                    if (!tags.contains(id.trim())) {
                        tags.add(id.trim());
                    }
                }
                me.put("tags", tags);
                PointsApi.did(store, me, "tags");
            }
            for (String key : PROFILE_KEYS) {
                String value = request.get(key);
                if (value != null) {
                    if ("uname".equals(key) && value.trim().isEmpty()) {
                        throw new SeekServer.ApiError(400, "empty uname");
                    }
                    me.put(key, value.trim());
                }
            }
            return SocialApi.home(store, me, me);
        });
        // a new avatar (base64 JPEG); answers its address
        server.on("user", "upload_avatar", request -> {
            JSONObject me = request.me();
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(request.require("avatar"));
            } catch (IllegalArgumentException e) {
                throw new SeekServer.ApiError(400, "avatar is not base64");
            }
            String name = "avatar/" + SocialApi.uid(me) + "-" + store.newId() + ".jpg";
            File file = new File(store.filesDir(), name);
            try {
                Files.createDirectories(file.getParentFile().toPath());
                Files.write(file.toPath(), image);
            } catch (IOException e) {
                throw new SeekServer.ApiError(500, "cannot store the avatar");
            }
            me.put("avatar", "{server}/files/" + name);
            PointsApi.did(store, me, "avatar");
            return me.getString("avatar");
        });

        // its one caller, the privacy screen, reads the settings from the top of the answer
        server.on("user", "user_privacy", request -> {
            JSONObject answer = new JSONObject(true);
            answer.put("code", 0);
            answer.put("msg", "ok");
            answer.put("data", privacy(request.me()));
            answer.putAll(privacy(request.me()));
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(answer.toJSONString());
        });
        server.on("user", "set_privacy", request -> {
            JSONObject privacy = privacy(request.me());
            String key = request.require("key");
            String value = request.require("value");
            if (!privacy.containsKey(key)) {
                throw new SeekServer.ApiError(400, "no such privacy setting " + key);
            }
            if (!"0".equals(value) && !"1".equals(value)) {
                throw new SeekServer.ApiError(400, "value must be 0 or 1");
            }
            privacy.put(key, value);
            return privacy;
        });

        server.on("user", "get_my_invite_code", request -> {
            JSONObject me = request.me();
            String code = inviteCode(me);
            int invited = store.usersWhere(u -> code.equals(u.getString("invited_by"))).size();
            JSONObject data = new JSONObject(true);
            data.put("uname", me.getString("uname"));
            data.put("invite_code", code);
            data.put("limit", String.valueOf(Math.max(0, store.seed.getIntValue("invite_limit") - invited)));
            data.put("invite_msg", store.seed.getString("invite_msg")
                    .replace("{uname}", me.getString("uname")).replace("{code}", code));
            return data;
        });
        // kept for the operators and written to the log
        server.on("user", "feedback", request -> {
            JSONObject me = request.me();
            String content = request.require("content").trim();
            JSONObject item = new JSONObject(true);
            item.put("uid", SocialApi.uid(me));
            item.put("content", content);
            item.put("ctime", NoticeApi.time(System.currentTimeMillis()));
            store.feedback.add(item);
            System.out.println("[feedback] " + SocialApi.uid(me) + ": " + content);
            PointsApi.did(store, me, "feedback");
            return "";
        });

        // changing the bound phone: an SMS code to the old number, then one to the new number
        server.on("user", "old_phone_sms_code", request -> {
            JSONObject me = request.me();
            String cc = request.require("country_code");
            String phone = store.decrypt(request.require("phone"));
            ownPhone(me, cc, phone);
            return UserApi.sendCode(store, cc, phone);
        });
        server.on("user", "old_phone_verify_code", request -> {
            JSONObject me = request.me();
            String cc = request.require("country_code");
            String phone = request.require("phone");
            ownPhone(me, cc, phone);
            UserApi.checkCode(store, cc, phone, request.require("sms_code"));
            me.put("phone_change_until", SocialApi.now() + PHONE_CHANGE_SECONDS);
            return "";
        });
        server.on("user", "new_phone_sms_code", request -> {
            JSONObject me = request.me();
            oldPhoneConfirmed(me);
            String cc = request.require("country_code");
            String phone = store.decrypt(request.require("phone"));
            freePhone(store, cc, phone);
            return UserApi.sendCode(store, cc, phone);
        });
        // binds the new number and ends the session: the app logs in again with it
        server.on("user", "new_phone_verify_code", request -> {
            JSONObject me = request.me();
            oldPhoneConfirmed(me);
            String cc = request.require("country_code");
            String phone = request.require("phone");
            freePhone(store, cc, phone);
            UserApi.checkCode(store, cc, phone, request.require("sms_code"));
            me.put("phone", phone);
            me.put("country_code", cc);
            me.remove("phone_change_until");
            me.remove("oauth_token");
            me.remove("oauth_token_secret");
            return "";
        });

        // sign-in with a third-party account: known openid -> a new session of its account
        server.on("third", "exists", request -> {
            JSONObject user = byOpenid(store, request.require("third"), request.require("openid"));
            if (user == null) {
                throw new SeekServer.ApiError(404, "no account for this openid");
            }
            return UserApi.login(store, user);
        });
        // binds the openid to the account of the phone number, or to a new account that
        // user/reg then completes; answers the session of that account
        server.on("third", "verify", request -> {
            String third = request.require("third");
            String openid = request.require("openid");
            String cc = request.require("country_code");
            String phone = request.require("phone");
            JSONObject user = byOpenid(store, third, openid);
            if (user == null) {
                user = store.userByPhone(cc, phone);
            }
            if (user == null) {
                user = new JSONObject(true);
                String uid = store.newId();
                user.put("uid", uid);
                user.put("phone", phone);
                user.put("country_code", cc);
                user.put("uname", "user" + uid);
                user.put("sex", "1");
                user.put("intro", "");
                user.put("location", "");
                user.put("avatar", "");
                store.users.put(uid, user);
            }
            JSONObject binding = new JSONObject(true);
            binding.put("openid", openid);
            binding.put("secret", request.get("secret") == null ? "" : request.get("secret"));
            Store.map(user, "third").put(third, binding);
            return UserApi.login(store, user);
        });
    }

    /** The user's privacy settings, everything open until changed. */
    static JSONObject privacy(JSONObject user) {
        JSONObject p = Store.map(user, "privacy");
        for (String key : PRIVACY_KEYS) {
            if (!p.containsKey(key)) {
                p.put(key, "0");
            }
        }
        return p;
    }

    static JSONObject tag(Store store, String id) {
        for (Object group : store.seedList("tags")) {
            for (Object t : ((JSONObject) group).getJSONArray("child")) {
                if (id.equals(((JSONObject) t).getString("tag_id"))) {
                    return (JSONObject) t;
                }
            }
        }
        return null;
    }

    /** The user's tags as {tag_id, name}. */
    static JSONArray tagsOf(Store store, JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object id : Store.list(user, "tags")) {
            JSONObject t = tag(store, String.valueOf(id));
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    static String inviteCode(JSONObject user) {
        return Long.toString(Long.parseLong(SocialApi.uid(user)), 36).toUpperCase(Locale.ROOT);
    }

    private static void ownPhone(JSONObject me, String cc, String phone) throws SeekServer.ApiError {
        if (!phone.equals(me.getString("phone")) || !cc.equals(me.getString("country_code"))) {
            throw new SeekServer.ApiError(NOT_YOUR_PHONE, "this is not the phone number of your account");
        }
    }

    private static void oldPhoneConfirmed(JSONObject me) throws SeekServer.ApiError {
        if (me.getLongValue("phone_change_until") < SocialApi.now()) {
            throw new SeekServer.ApiError(OLD_PHONE_NOT_CONFIRMED, "confirm your current phone number first");
        }
    }

    private static void freePhone(Store store, String cc, String phone) throws SeekServer.ApiError {
        if (store.userByPhone(cc, phone) != null) {
            throw new SeekServer.ApiError(PHONE_TAKEN, "this phone number has an account");
        }
    }

    private static JSONObject byOpenid(Store store, String third, String openid) {
        for (JSONObject u : store.users.values()) {
            JSONObject binding = u.getJSONObject("third") == null ? null : u.getJSONObject("third").getJSONObject(third);
            if (binding != null && openid.equals(binding.getString("openid"))) {
                return u;
            }
        }
        return null;
    }
}
