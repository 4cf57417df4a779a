/*
 * Part of the server stand-in (see SeekServer): what the web pages of web/ use — the sign-in of a
 * web page (app=oauth&act=authorize), the lucky draw of the game page (app=game&act=draw) and the
 * article collector behind AppConfig.spiderUrl (its page is web/spider.html; app=spider&act=collect
 * keeps what the user pasted).
 *
 * app=oauth&act=authorize&redirect=<page of this server>: the in-app browsers add the session's
 * tokens to such a link; a valid session is sent on to the page with the tokens added (302), an
 * invalid one gets a page that says so (401). The draw: one a day per user, a prize from seed.json
 * "game_prizes" [{name, weight}], kept in the user record as game_draws {yyyy-MM-dd: prize}.
 * Collected articles: {id, url, title, content, time}, shown at web/spider.html?id=...
 *
 * Error codes: 4201 already drawn today, 4202 not a link.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.time.LocalDate;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

class WebApi {

    static final int ALREADY_DRAWN = 4201;
    static final int NOT_A_LINK = 4202;

    static void register(final SeekServer server) {
        final Store store = server.store;
        final SecureRandom random = new SecureRandom();
        final JSONArray collected = new JSONArray();

        server.on("oauth", "authorize", request -> {
            HttpUrl target = HttpUrl.parse(request.get("redirect") == null ? "" : request.get("redirect"));
            HttpUrl self = HttpUrl.get(server.address());
            if (target == null || target.port() != self.port()
                    || !(target.host().equals(self.host()) || target.host().equals("localhost"))) {
                return page(400, "This link leads to no page of this server.");
            }
            if (request.user == null) {
                return page(401, "Sign in in the app first, then open this page again.");
            }
            HttpUrl signedIn = target.newBuilder()
                    .setQueryParameter("oauth_token", request.user.getString("oauth_token"))
                    .setQueryParameter("oauth_token_secret", request.user.getString("oauth_token_secret"))
                    .setQueryParameter("userid", request.user.getString("uid"))
                    .build();
            return new MockResponse().setResponseCode(302).setHeader("Location", signedIn.toString());
        });

        server.on("game", "draw", request -> {
            JSONObject me = request.me();
            JSONObject draws = Store.map(me, "game_draws");
            String today = LocalDate.now().toString();
            if (draws.containsKey(today)) {
                throw new SeekServer.ApiError(ALREADY_DRAWN, "you have drawn today: " + draws.getString(today));
            }
            JSONArray prizes = store.seedList("game_prizes");
            int total = 0;
            for (Object o : prizes) {
                total += Math.max(0, ((JSONObject) o).getIntValue("weight"));
            }
            String prize = "";
            if (total > 0) {
                int pick = random.nextInt(total);
                for (Object o : prizes) {
                    pick -= Math.max(0, ((JSONObject) o).getIntValue("weight"));
                    if (pick < 0) {
                        prize = ((JSONObject) o).getString("name");
                        break;
                    }
                }
            }
            draws.put(today, prize);
            JSONObject data = new JSONObject(true);
            data.put("prize", prize);
            data.put("date", today);
            data.put("draws", draws.size());
            return data;
        });

        // keep a pasted article link with the title and note the user gave it
        server.on("spider", "collect", request -> {
            String link = request.require("url");
            HttpUrl parsed = HttpUrl.parse(link);
            if (parsed == null) {
                throw new SeekServer.ApiError(NOT_A_LINK, "not a link");
            }
            JSONObject item = new JSONObject(true);
            item.put("id", store.newId());
            item.put("url", parsed.toString());
            item.put("title", request.get("title") == null || request.get("title").isEmpty()
                    ? parsed.host() : request.get("title"));
            item.put("content", request.get("content") == null ? "" : request.get("content"));
            item.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            collected.add(item);
            JSONObject data = (JSONObject) item.clone();
            data.put("web_url", "{server}/web/spider.html?id=" + item.getString("id"));
            return data;
        });

        server.on("spider", "get", request -> {
            String id = request.require("id");
            for (Object o : collected) {
                if (id.equals(((JSONObject) o).getString("id"))) {
                    return o;
                }
            }
            throw new SeekServer.ApiError(404, "no such article");
        });
    }

    /** A small HTML page with one message. */
    static MockResponse page(int status, String message) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<link rel=\"stylesheet\" href=\"/web/style.css\"><title>" + status + "</title></head>"
                + "<body><p class=\"notice\">" + message + "</p></body></html>";
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }
}
