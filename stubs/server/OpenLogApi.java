/*
 * Part of the server stand-in (see SeekServer): log_open, the count of how often each user opened
 * an entry of the app (app=log_open, no act; type 1..10: 1 feed, 2 Mbao, 3 scan, 4 find people,
 * 5 nearby, 6 channels, 7 game, 8 O2O, 9 quick publish, 10 live). Kept in the user record as
 * opens {type: count}.
 */
package server;

import com.alibaba.fastjson.JSONObject;

class OpenLogApi {

    static void register(final SeekServer server) {
        server.on("log_open", "", request -> {
            JSONObject me = request.me();
            int type = request.getInt("type", 0);
            if (type < 1 || type > 10) {
                throw new SeekServer.ApiError(400, "bad type " + request.get("type"));
            }
            JSONObject opens = Store.map(me, "opens");
            opens.put(String.valueOf(type), opens.getIntValue(String.valueOf(type)) + 1);
            return "";
        });
    }
}
