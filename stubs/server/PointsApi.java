/*
 * Part of the server stand-in (see SeekServer): bonus points, tasks and the daily check-in.
 * Points come from tasks (seed.json "tasks": each counts one action of the user — "daily" ones
 * per day, "main" ones ever — and pays its score and exp once its target is reached), from
 * redeemed offline cards (seed.json "offline_cards") and from ad clicks (seed.json "ad_points").
 * The other parts report the user's actions through did().
 *
 * Kept in the user record: points (the balance), point_log [{..}] (oldest first), experience,
 * actions {day: {action: count}}, action_totals {action: count}, checkins {yyyy-MM-dd: millis}.
 *
 * Error codes: 3008 no such card or wrong password, 3009 card already used.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PointsApi {

    static final int NO_SUCH_CARD = 3008;
    static final int CARD_USED = 3009;

    /** Kinds of entries of the points log (actionType). */
    static final String BY_TASK = "1";
    static final String BY_CARD = "2";
    static final String BY_AD = "3";

    static void register(final SeekServer server) {
        final Store store = server.store;
        // offline card number -> uid of whoever redeemed it
        final Map<String, String> usedCards = new HashMap<>();

        // the balance and the log, newest first
        server.on("bonuspoint", "bonuspointList", request -> {
            JSONObject me = request.me();
            JSONObject data = SocialApi.page(SocialApi.newestFirst(Store.list(me, "point_log")), request);
            data.put("totalBonusPoint", String.valueOf(me.getIntValue("points")));
            return data;
        });
        server.on("bonuspoint", "checkOfflineCard", request -> {
            JSONObject me = request.me();
            String sn = request.require("sn");
            String pwd = request.require("pwd");
            JSONObject card = null;
            for (Object o : store.seedList("offline_cards")) {
                if (sn.equals(((JSONObject) o).getString("sn"))) {
                    card = (JSONObject) o;
                }
            }
            if (card == null || !pwd.equals(card.getString("pwd"))) {
                throw new SeekServer.ApiError(NO_SUCH_CARD, "wrong card number or password");
            }
            if (usedCards.containsKey(sn)) {
                throw new SeekServer.ApiError(CARD_USED, "this card has been used");
            }
            usedCards.put(sn, SocialApi.uid(me));
            int points = card.getIntValue("points");
            add(me, points, "Card", "Redeemed card " + sn, BY_CARD, sn);
            return balance(me, points);
        });
        // an ad click earns points a few times a day
        server.on("bonuspoint", "adBonusPoint", request -> {
            JSONObject me = request.me();
            JSONObject ad = store.seed.getJSONObject("ad_points");
            int earned = 0;
            if (today(me).getIntValue("ad_click") < ad.getIntValue("daily_limit")) {
                earned = ad.getIntValue("points");
                add(me, earned, "Ad", "Clicked an ad", BY_AD, "");
            }
            did(store, me, "ad_click");
            return balance(me, earned);
        });

        server.on("task", "daily", request -> tasks(store, request.me(), "daily"));
        server.on("task", "main_line", request -> tasks(store, request.me(), "main"));

        server.on("user", "check_info", request -> checkInfo(request.me()));
        server.on("user", "checkin", request -> {
            JSONObject me = request.me();
            JSONObject checkins = Store.map(me, "checkins");
            String day = LocalDate.now().toString();
            if (!checkins.containsKey(day)) {
                checkins.put(day, System.currentTimeMillis());
                did(store, me, "checkin");
            }
            return checkInfo(me);
        });
        // who checked in today, earliest first
        server.on("user", "check_rank", request -> {
            request.me();
            final String day = LocalDate.now().toString();
            List<JSONObject> users = store.usersWhere(u -> Store.map(u, "checkins").containsKey(day));
            users.sort((a, b) -> Long.compare(Store.map(a, "checkins").getLongValue(day),
                    Store.map(b, "checkins").getLongValue(day)));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject u : users) {
                list.add(SocialApi.smallCard(u));
            }
            return SocialApi.page(list, request);
        });
    }

    /** Records that the user did something; pays the tasks whose target it reaches. */
    static void did(Store store, JSONObject user, String action) {
        JSONObject today = today(user);
        JSONObject totals = Store.map(user, "action_totals");
        int dayBefore = today.getIntValue(action);
        int totalBefore = totals.getIntValue(action);
        today.put(action, dayBefore + 1);
        totals.put(action, totalBefore + 1);
        for (Object o : store.seedList("tasks")) {
            JSONObject task = (JSONObject) o;
            if (!action.equals(task.getString("action"))) {
                continue;
            }
            int before = "daily".equals(task.getString("type")) ? dayBefore : totalBefore;
            int target = task.getIntValue("target");
            if (before < target && before + 1 >= target) {
                user.put("experience", user.getIntValue("experience") + task.getIntValue("exp"));
                if (task.getIntValue("score") > 0) {
                    add(user, task.getIntValue("score"), "Task", task.getString("name"), BY_TASK, task.getString("id"));
                }
            }
        }
    }

    private static void add(JSONObject user, int points, String title, String detail, String actionType, String ext) {
        user.put("points", user.getIntValue("points") + points);
        JSONObject entry = new JSONObject(true);
        entry.put("title", title);
        entry.put("detail", detail);
        entry.put("bonusPoint", String.valueOf(Math.abs(points)));
        entry.put("billType", points >= 0 ? "1" : "2");
        entry.put("logType", points >= 0 ? "income" : "expense");
        entry.put("logTime", NoticeApi.time(System.currentTimeMillis()));
        entry.put("actionType", actionType);
        entry.put("ext", ext);
        Store.list(user, "point_log").add(entry);
    }

    private static JSONObject balance(JSONObject user, int earned) {
        JSONObject data = new JSONObject(true);
        data.put("bonusPoint", String.valueOf(earned));
        data.put("totalBonusPoint", String.valueOf(user.getIntValue("points")));
        return data;
    }

    private static JSONObject today(JSONObject user) {
        return Store.map(Store.map(user, "actions"), LocalDate.now().toString());
    }

    /** The tasks of one kind with the user's progress ("done/target") and status (1 = done). */
    private static JSONObject tasks(Store store, JSONObject user, String type) {
        JSONObject counts = "daily".equals(type) ? today(user) : Store.map(user, "action_totals");
        JSONArray list = new JSONArray();
        for (Object o : store.seedList("tasks")) {
            JSONObject task = (JSONObject) o;
            if (!type.equals(task.getString("type"))) {
                continue;
            }
            int target = task.getIntValue("target");
            int done = Math.min(target, counts.getIntValue(task.getString("action")));
            JSONObject row = new JSONObject(true);
            row.put("name", task.getString("name"));
            row.put("desc", task.getString("desc"));
            row.put("icon", task.getString("icon"));
            row.put("exp", task.getIntValue("exp"));
            row.put("score", task.getIntValue("score"));
            row.put("progress_rate", done + "/" + target);
            row.put("status", done >= target ? "1" : "0");
            list.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("tag", String.valueOf(list.size()));
        data.put("finished", "1");
        return data;
    }

    /** Today (MM-dd), whether the user checked in today, days in a row up to today, days in all. */
    private static JSONObject checkInfo(JSONObject user) {
        JSONObject checkins = Store.map(user, "checkins");
        LocalDate today = LocalDate.now();
        boolean checked = checkins.containsKey(today.toString());
        int row = 0;
        for (LocalDate d = checked ? today : today.minusDays(1); checkins.containsKey(d.toString()); d = d.minusDays(1)) {
            row++;
        }
        JSONObject data = new JSONObject(true);
        data.put("day", today.format(DateTimeFormatter.ofPattern("MM-dd")));
        data.put("is_check", checked ? "1" : "0");
        data.put("con_num", String.valueOf(row));
        data.put("total_num", String.valueOf(checkins.size()));
        return data;
    }
}
