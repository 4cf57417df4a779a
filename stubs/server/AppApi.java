/*
 * Part of the server stand-in (see SeekServer): the start-up calls (welcome, feature flags,
 * live meeting, launch ads).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AppApi {

    static void register(final SeekServer server) {
        final Store store = server.store;
        // sensitive words and the newest app version
        server.on("check", "welcome", request -> {
            JSONObject data = new JSONObject(true);
            data.put("sensitive_word", store.seedList("sensitive_words"));
            data.put("version", store.seed.getJSONObject("version"));
            return data;
        });
        // which discover entries the app shows
        server.on("discover", "display", request -> store.seed.getJSONObject("display"));
        // the live meeting, if one runs, with the server's clock (seconds) for the countdown
        server.on("meeting", "meetingInfo", request -> {
            JSONObject meeting = store.seed.getJSONObject("meeting");
            JSONObject data = meeting == null ? null : meeting.getJSONObject("meetingData");
            if (data != null) {
                data.put("nowDate", String.valueOf(System.currentTimeMillis() / 1000));
            }
            return meeting;
        });
        // launch ads of one position: the position (how many seconds an ad shows) and its ads
        server.on("ad", "", request -> {
            String position = request.get("position_id");
            JSONArray ads = new JSONArray();
            for (Object o : store.seedList("ads")) {
                JSONObject ad = (JSONObject) o;
                if (position == null || position.equals(ad.getString("position_id"))) {
                    ads.add(ad);
                }
            }
            JSONObject place = new JSONObject(true);
            place.put("position_id", position);
            place.put("showTime", "3");
            JSONObject data = new JSONObject(true);
            data.put("position", place);
            data.put("result", ads);
            return data;
        });
    }
}
