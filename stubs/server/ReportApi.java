/*
 * Part of the server stand-in (see SeekServer): reports of users — app=user&act=report (uid: whom,
 * reason: the chosen reason, content: the reporter's words). Each report is kept on the reported
 * user under "reports" for whoever looks after the server; a user cannot report himself.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class ReportApi {

    static void register(final SeekServer server) {
        final Store store = server.store;

        server.on("user", "report", request -> {
            JSONObject me = request.me();
            JSONObject user = SocialApi.user(store, request.require("uid"));
            if (user == me) {
                throw new SeekServer.ApiError(400, "you cannot report yourself");
            }
            String reason = request.get("reason") == null ? "" : request.get("reason").trim();
            String content = request.get("content") == null ? "" : request.get("content").trim();
            if (reason.isEmpty() && content.isEmpty()) {
                throw new SeekServer.ApiError(400, "a report needs a reason");
            }
            JSONArray reports = user.getJSONArray("reports");
            if (reports == null) {
                reports = new JSONArray();
                user.put("reports", reports);
            }
            JSONObject report = new JSONObject(true);
            report.put("from_uid", SocialApi.uid(me));
            report.put("reason", reason);
            report.put("content", content);
            report.put("ctime", System.currentTimeMillis() / 1000);
            reports.add(report);
            System.out.println("[report] user " + SocialApi.uid(user) + " by " + SocialApi.uid(me) + ": " + reason);
            return "";
        });
    }
}
