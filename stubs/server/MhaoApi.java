/*
 * Part of the server stand-in (see SeekServer): the official accounts ("M惠号", AppConfig.mhaoUrl)
 * — app=mhao (the followed list, profile with menu, follow/unfollow, search, report, share, the
 * message stream and its older pages, the QR code lookup) and app=mass (an account's articles,
 * sharing an article, and the article text its web page shows).
 *
 * The accounts come from seed.json "mhao_accounts": each has account_id (a number), account_id_pwd
 * (the opaque id the app sends back as "account_id"), niName, avatar, description, welcome, menu,
 * disabled, and "masses" — what the account sent out, oldest first: {mass_id, msg_type ("news" or
 * "text"), sendTime (seconds), title (the text of a "text" mass), articles [{mc_id, mc_id_pwd,
 * title, cover, content}]}. An article's web page is web/article.html?mc_id_pwd=...
 *
 * Kept per account: shares, reports [{uid, content, time}]. Per article: views, shares. Kept in
 * the user record: mhao_follow {account_id: change number}, mhao_unfollow {account_id: change
 * number}; the followed list's tag is the newest change number the app has seen.
 *
 * Error codes: 4001 no such account, 4002 the account is disabled, 4003 no such article.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

class MhaoApi {

    static final int NO_SUCH_ACCOUNT = 4001;
    static final int ACCOUNT_DISABLED = 4002;
    static final int NO_SUCH_ARTICLE = 4003;
    /** Masses per page of the message stream. */
    static final int STREAM_PAGE = 10;

    static void register(final SeekServer server) {
        final Store store = server.store;
        final JSONArray accounts = store.seedList("mhao_accounts");
        // change numbers of follow/unfollow, shared by all users so a tag is never reused
        final long[] changes = {0};

        // the followed accounts that changed since "tag", the ids unfollowed since then, the
        // disabled ones among those followed, and the banner
        server.on("mhao", "", request -> {
            JSONObject me = request.me();
            long since = number(request.get("tag"));
            JSONObject follow = Store.map(me, "mhao_follow");
            JSONObject unfollow = Store.map(me, "mhao_unfollow");
            long latest = since;
            JSONArray list = new JSONArray();
            List<String> disabled = new ArrayList<>();
            for (Object o : accounts) {
                JSONObject account = (JSONObject) o;
                String id = account.getString("account_id");
                if (follow.containsKey(id)) {
                    long seq = follow.getLongValue(id);
                    latest = Math.max(latest, seq);
                    if (seq > since) {
                        list.add(bean(account));
                    }
                    if (account.getBooleanValue("disabled")) {
                        disabled.add(id);
                    }
                }
            }
            List<String> deleted = new ArrayList<>();
            for (String id : unfollow.keySet()) {
                long seq = unfollow.getLongValue(id);
                latest = Math.max(latest, seq);
                if (seq > since) {
                    deleted.add(id);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            data.put("tag", String.valueOf(latest));
            data.put("finished", "1");
            data.put("delete", String.join(",", deleted));
            data.put("disable", String.join(",", disabled));
            JSONObject ad = store.seed.getJSONObject("mhao_ad");
            data.put("showMhaoAd", ad == null ? new JSONObject() : ad);
            return data;
        });

        // the profile, whether I follow it, the welcome text and the menu
        server.on("mhao", "info", request -> {
            JSONObject me = request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            JSONObject data = bean(account);
            data.put("welcome", account.getString("welcome"));
            data.put("is_attention", follows(me, account) ? 1 : 0);
            JSONArray menu = account.getJSONArray("menu");
            data.put("menu", menu == null ? new JSONArray() : menu);
            return data;
        });

        // attention=1 follows, attention=0 unfollows
        server.on("mhao", "attention", request -> {
            JSONObject me = request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            String id = account.getString("account_id");
            JSONObject follow = Store.map(me, "mhao_follow");
            JSONObject unfollow = Store.map(me, "mhao_unfollow");
            if ("1".equals(request.require("attention"))) {
                if (account.getBooleanValue("disabled")) {
                    throw new SeekServer.ApiError(ACCOUNT_DISABLED, "this account no longer publishes");
                }
                if (!follow.containsKey(id)) {
                    follow.put(id, ++changes[0]);
                    unfollow.remove(id);
                }
            } else if (follow.containsKey(id)) {
                follow.remove(id);
                unfollow.put(id, ++changes[0]);
            }
            JSONObject data = new JSONObject(true);
            data.put("is_attention", follows(me, account) ? 1 : 0);
            return data;
        });

        // accounts whose name or description holds the keyword; tag is the offset
        server.on("mhao", "search", request -> {
            request.me();
            String keyword = request.require("keyword").toLowerCase(Locale.ROOT);
            List<JSONObject> found = new ArrayList<>();
            for (Object o : accounts) {
                JSONObject account = (JSONObject) o;
                String text = (account.getString("niName") + " " + account.getString("description"))
                        .toLowerCase(Locale.ROOT);
                if (!account.getBooleanValue("disabled") && text.contains(keyword)) {
                    found.add(bean(account));
                }
            }
            return page(found, request, 20);
        });

        server.on("mhao", "report", request -> {
            JSONObject me = request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            JSONObject report = new JSONObject(true);
            report.put("uid", me.getString("uid"));
            report.put("content", request.require("content"));
            report.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            Store.list(account, "reports").add(report);
            return "";
        });

        // the account's card was forwarded to a chat
        server.on("mhao", "share", request -> {
            request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            account.put("shares", account.getIntValue("shares") + 1);
            return String.valueOf(account.getIntValue("shares"));
        });

        // what a scanned account QR code stands for
        server.on("mhao", "qr_code", request -> {
            JSONObject me = request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            JSONObject data = new JSONObject(true);
            data.put("qr_code_type", "mhao");
            data.put("account_id", account.getIntValue("account_id"));
            data.put("account_id_pwd", account.getString("account_id_pwd"));
            data.put("is_attention", follows(me, account) ? 1 : 0);
            return data;
        });

        // the newest masses of the message stream
        server.on("mhao", "history", request -> {
            request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            return stream(account, masses(account).size());
        });

        // the masses sent before mass_id
        server.on("mhao", "historyByPage", request -> {
            request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            String massId = request.require("mass_id");
            List<JSONObject> masses = masses(account);
            int end = 0;
            while (end < masses.size() && !massId.equals(masses.get(end).getString("mass_id"))) {
                end++;
            }
            return stream(account, end);
        });

        // the account's articles, newest first; tag is the offset
        server.on("mass", "index", request -> {
            request.me();
            JSONObject account = account(accounts, request.require("account_id"));
            List<JSONObject> articles = new ArrayList<>();
            for (JSONObject mass : masses(account)) {
                for (Object a : articlesOf(mass)) {
                    articles.add(article(account, mass, (JSONObject) a));
                }
            }
            Collections.reverse(articles);
            return page(articles, request, 20);
        });

        // an article was forwarded to a chat
        server.on("mass", "share", request -> {
            request.me();
            JSONObject[] found = findArticle(accounts, request.require("mc_id_pwd"));
            found[2].put("shares", found[2].getIntValue("shares") + 1);
            return String.valueOf(found[2].getIntValue("shares"));
        });

        // the article page (web/article.html) reads its text here; each read counts a view
        server.on("mass", "article", request -> {
            JSONObject[] found = findArticle(accounts, request.require("mc_id_pwd"));
            JSONObject articleRecord = found[2];
            articleRecord.put("views", articleRecord.getIntValue("views") + 1);
            JSONObject data = article(found[0], found[1], articleRecord);
            data.put("niName", found[0].getString("niName"));
            data.put("avatar", found[0].getString("avatar"));
            data.put("content", articleRecord.getString("content"));
            data.put("views", String.valueOf(articleRecord.getIntValue("views")));
            data.put("shares", String.valueOf(articleRecord.getIntValue("shares")));
            return data;
        });
    }

    /** The account the app means by "account_id": its account_id_pwd, or else its number. */
    static JSONObject account(JSONArray accounts, String id) throws SeekServer.ApiError {
        for (Object o : accounts) {
            if (id.equals(((JSONObject) o).getString("account_id_pwd"))) {
                return (JSONObject) o;
            }
        }
        for (Object o : accounts) {
            if (id.equals(((JSONObject) o).getString("account_id"))) {
                return (JSONObject) o;
            }
        }
        throw new SeekServer.ApiError(NO_SUCH_ACCOUNT, "no such account");
    }

    static boolean follows(JSONObject user, JSONObject account) {
        return Store.map(user, "mhao_follow").containsKey(account.getString("account_id"));
    }

    /** An account as the app stores it (MhaoBean); upTime is when it last sent something. */
    static JSONObject bean(JSONObject account) {
        JSONObject b = new JSONObject(true);
        b.put("account_id", account.getString("account_id"));
        b.put("account_id_pwd", account.getString("account_id_pwd"));
        b.put("niName", account.getString("niName"));
        b.put("avatar", account.getString("avatar"));
        b.put("description", account.getString("description"));
        b.put("qr_code", "{server}/?gop=api&app=mhao&act=qr_code&account_id=" + account.getString("account_id_pwd"));
        List<JSONObject> masses = masses(account);
        b.put("upTime", masses.isEmpty() ? "0" : masses.get(masses.size() - 1).getString("sendTime"));
        b.put("disable", account.getBooleanValue("disabled"));
        return b;
    }

    /** The masses oldest first. */
    static List<JSONObject> masses(JSONObject account) {
        List<JSONObject> masses = new ArrayList<>();
        for (Object o : Store.list(account, "masses")) {
            masses.add((JSONObject) o);
        }
        masses.sort((a, b) -> Long.compare(a.getLongValue("sendTime"), b.getLongValue("sendTime")));
        return masses;
    }

    static JSONArray articlesOf(JSONObject mass) {
        JSONArray a = mass.getJSONArray("articles");
        return a == null ? new JSONArray() : a;
    }

    /** The STREAM_PAGE masses before index end, as the message stream's rows (ResultBean). */
    static JSONObject stream(JSONObject account, int end) {
        List<JSONObject> masses = masses(account);
        int start = Math.max(0, end - STREAM_PAGE);
        JSONArray rows = new JSONArray();
        for (JSONObject mass : masses.subList(start, end)) {
            JSONObject row = new JSONObject(true);
            row.put("msg_type", mass.getString("msg_type"));
            row.put("id", mass.getLongValue("mass_id"));
            row.put("mass", mass(account, mass));
            row.put("_mhao", bean(account));
            rows.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", rows);
        data.put("tag", start < masses.size() && start < end ? masses.get(start).getString("mass_id") : "");
        data.put("finished", start == 0 ? "1" : "0");
        return data;
    }

    /** A mass as a row shows it: its first article in its own fields, the others in _child. */
    static JSONObject mass(JSONObject account, JSONObject mass) {
        JSONArray articles = articlesOf(mass);
        JSONObject m = articles.isEmpty() ? article(account, mass, new JSONObject())
                : article(account, mass, articles.getJSONObject(0));
        m.put("mass_id", mass.getString("mass_id"));
        if (articles.isEmpty()) {
            m.put("title", mass.getString("title"));
        }
        JSONArray children = new JSONArray();
        for (int i = 1; i < articles.size(); i++) {
            JSONObject child = article(account, mass, articles.getJSONObject(i));
            child.put("isHeadLine", 0);
            children.add(child);
        }
        m.put("_child", children);
        return m;
    }

    /** One article's list fields (MHuiHaoHistoryModelNew). */
    static JSONObject article(JSONObject account, JSONObject mass, JSONObject article) {
        JSONObject a = new JSONObject(true);
        a.put("mc_id", article.getString("mc_id"));
        a.put("mc_id_pwd", article.getString("mc_id_pwd"));
        a.put("title", article.getString("title"));
        a.put("cover", article.getString("cover"));
        a.put("account_id", account.getString("account_id"));
        a.put("addTime", mass.getString("sendTime"));
        a.put("sendTime", mass.getString("sendTime"));
        a.put("web_url", article.getString("mc_id_pwd") == null ? ""
                : "{server}/web/article.html?mc_id_pwd=" + article.getString("mc_id_pwd"));
        return a;
    }

    /** {account, mass, article} of the article with this mc_id_pwd. */
    static JSONObject[] findArticle(JSONArray accounts, String mcIdPwd) throws SeekServer.ApiError {
        for (Object o : accounts) {
            JSONObject account = (JSONObject) o;
            for (JSONObject mass : masses(account)) {
                for (Object a : articlesOf(mass)) {
                    if (mcIdPwd.equals(((JSONObject) a).getString("mc_id_pwd"))) {
                        return new JSONObject[] {account, mass, (JSONObject) a};
                    }
                }
            }
        }
        throw new SeekServer.ApiError(NO_SUCH_ARTICLE, "no such article");
    }

    /** One page of a list: "tag" is the offset to start at, "num" the page size. */
    static JSONObject page(List<?> all, SeekServer.Request request, int pageSize) {
        int start = (int) Math.min(all.size(), number(request.get("tag")));
        int num = request.getInt("num", pageSize) > 0 ? request.getInt("num", pageSize) : pageSize;
        int end = Math.min(all.size(), start + num);
        JSONObject data = new JSONObject(true);
        data.put("list", new ArrayList<>(all.subList(start, end)));
        data.put("tag", String.valueOf(end));
        data.put("finished", end >= all.size() ? "1" : "0");
        return data;
    }

    static long number(String tag) {
        try {
            return Math.max(0, Long.parseLong(tag));
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
