/*
 * Part of the server stand-in (see SeekServer): password reset by SMS code (the stand-in is the
 * SMS gateway, see UserApi.sendCode) and real-name authentication, which it accepts as it is sent
 * and tells the user through a user_auth_notify push.
 */
package server;

import com.alibaba.fastjson.JSONObject;

class VerifyApi {

    static void register(final SeekServer server) {
        final Store store = server.store;
        // a code to reset the password goes only to a number that has an account
        server.on("user", "forget_sms_code", request -> {
            String cc = request.require("country_code");
            String phone = store.decrypt(request.require("phone"));
            if (store.userByPhone(cc, phone) == null) {
                throw new SeekServer.ApiError(UserApi.NOT_REGISTERED, "this phone number has no account");
            }
            return UserApi.sendCode(store, cc, phone);
        });
        // the new password replaces the old one and ends the sessions that were open
        server.on("user", "reset_password", request -> {
            String cc = request.require("country_code");
            String phone = request.require("phone");
            JSONObject user = store.userByPhone(cc, phone);
            if (user == null) {
                throw new SeekServer.ApiError(UserApi.NOT_REGISTERED, "this phone number has no account");
            }
            UserApi.checkCode(store, cc, phone, request.require("sms_code"));
            user.put("password", Store.sha256(store.decrypt(request.require("userPwd"))));
            user.remove("oauth_token");
            user.remove("oauth_token_secret");
            return "";
        });
        // real-name authentication: the request is kept on the user, who is then verified
        server.on("user", "authenticate", request -> {
            JSONObject me = request.me();
            String realname = request.require("realname").trim();
            String idcard = request.require("idcard").trim();
            if (!idcard.matches("\\d{15}|\\d{17}[\\dXx]")) {
                throw new SeekServer.ApiError(400, "invalid ID card number");
            }
            JSONObject auth = new JSONObject(true);
            auth.put("realname", realname);
            auth.put("idcard", idcard);
            auth.put("ctime", System.currentTimeMillis() / 1000);
            me.put("auth", auth);
            me.put("is_verified", "1");

            JSONObject item = new JSONObject(true);
            item.put("message_id", store.newId());
            item.put("list_id", "0");
            item.put("type", "user_auth_notify");
            item.put("from_uid", "0");
            item.put("mtime", System.currentTimeMillis() / 1000);
            item.put("attach", "");
            server.socket.deliver(me.getString("uid"), item);
            return "";
        });
    }
}
