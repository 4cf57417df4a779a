/*
 * Part of the server stand-in (see SeekServer): accounts — SMS codes (the stand-in is the SMS
 * gateway too and logs each code it sends), sign-up, log-in and profiles.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

class UserApi {

    static final int NOT_REGISTERED = 2001;
    static final int WRONG_PASSWORD = 2002;
    static final int WRONG_CODE = 2003;
    static final int ALREADY_REGISTERED = 2004;

    static void register(final SeekServer server) {
        final Store store = server.store;
        server.on("user", "login_sms_code", request -> sendCode(store, request.require("country_code"),
                store.decrypt(request.require("phone"))));
        server.on("user", "reg_sms_code", request -> sendCode(store, request.require("country_code"),
                store.decrypt(request.require("phone"))));
        server.on("user", "sms_login", request -> {
            String cc = request.require("country_code");
            String phone = request.require("phone");
            checkCode(store, cc, phone, request.require("sms_code"));
            JSONObject user = store.userByPhone(cc, phone);
            if (user == null) {
                throw new SeekServer.ApiError(NOT_REGISTERED, "this phone number has no account");
            }
            signOutElsewhere(server, user);
            return login(store, user);
        });
        server.on("user", "login", request -> {
            JSONObject user = store.userByPhone(request.require("country_code"), request.require("phone"));
            if (user == null) {
                throw new SeekServer.ApiError(NOT_REGISTERED, "this phone number has no account");
            }
            String password = store.decrypt(request.require("userPwd"));
            if (!Store.sha256(password).equals(user.getString("password"))) {
                throw new SeekServer.ApiError(WRONG_PASSWORD, "wrong password");
            }
            signOutElsewhere(server, user);
            return login(store, user);
        });
        // sign-up with phone, SMS code and password
        server.on("user", "reg", request -> {
            String cc = request.require("country_code");
            String phone = request.require("phone");
            checkCode(store, cc, phone, request.require("sms_code"));
            if (store.userByPhone(cc, phone) != null) {
                throw new SeekServer.ApiError(ALREADY_REGISTERED, "this phone number has an account");
            }
            JSONObject user = new JSONObject(true);
            String uid = store.newId();
            user.put("uid", uid);
            user.put("phone", phone);
            user.put("country_code", cc);
            user.put("password", Store.sha256(store.decrypt(request.require("userPwd"))));
            user.put("uname", request.get("uname") == null ? "user" + uid : request.get("uname"));
            user.put("sex", "1");
            user.put("intro", "");
            user.put("location", "");
            user.put("avatar", "");
            store.users.put(uid, user);
            return login(store, user);
        });
        server.on("user", "info", request -> {
            request.me();
            JSONObject user = store.users.get(request.require("user_id"));
            if (user == null) {
                throw new SeekServer.ApiError(404, "no such user");
            }
            return profile(user);
        });
    }

    static Object sendCode(Store store, String countryCode, String phone) throws SeekServer.ApiError {
        if (phone.trim().isEmpty()) {
            throw new SeekServer.ApiError(400, "missing phone");
        }
        String code = String.format(Locale.ROOT, "%06d", (int) (Math.random() * 1000000));
        store.smsCodes.put(countryCode + phone, code);
        System.out.println("[sms] +" + countryCode + " " + phone + ": your code is " + code);
        return "";
    }

    static void checkCode(Store store, String countryCode, String phone, String code) throws SeekServer.ApiError {
        if (!code.equals(store.smsCodes.get(countryCode + phone))) {
            throw new SeekServer.ApiError(WRONG_CODE, "wrong verification code");
        }
        store.smsCodes.remove(countryCode + phone);
    }

    /** A log-in ends the user's other session: its open connections are told login_out. */
    static void signOutElsewhere(SeekServer server, JSONObject user) {
        NoticeApi.push(server, user, "login_out", profile(user));
    }

    /** A new session: fresh tokens, what the app stores as its LoginBean. */
    static JSONObject login(Store store, JSONObject user) {
        user.put("oauth_token", store.token());
        user.put("oauth_token_secret", store.token());
        JSONObject data = new JSONObject(true);
        data.put("uid", user.getString("uid"));
        data.put("user_id", user.getString("uid"));
        data.put("oauth_token", user.getString("oauth_token"));
        data.put("oauth_token_secret", user.getString("oauth_token_secret"));
        data.put("uid_pwd", Store.sha256("uid" + user.getString("uid")).substring(0, 16));
        data.put("user_id_pwd", data.getString("uid_pwd"));
        data.put("user_qr_code", "seek://user/" + user.getString("uid"));
        return data;
    }

    /** The public part of a user record. */
    static JSONObject profile(JSONObject user) {
        JSONObject p = new JSONObject(true);
        for (String key : new String[] {"uid", "uname", "sex", "intro", "location", "avatar", "phone", "country_code"}) {
            p.put(key, user.getString(key));
        }
        return p;
    }
}
