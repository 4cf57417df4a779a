/*
 * Part of the server stand-in (see SeekServer): what the chat room (ChatDetailActivity) asks of
 * the server besides the socket: opening a red packet bubble.
 *
 *   redpacket/getPacket  packet_id: takes the next share of the packet for the user when one is
 *                        left, the packet is still open and the user may take one; answers the
 *                        bubble's state as GetRedPacketBean (has_get_repacket, is_over, can_open,
 *                        each "1"/"0").
 *
 * Who may take a share: a member of the packet's room; in a one-to-one room not its sender. A
 * packet stays open for a day after it was made. The share is added to the user's points and
 * logged in the wallet's list. Packets and rooms are those of ChatApi (SocketHub's state).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class ChatRoomApi {

    /** Seconds a red packet can be opened after it was made. */
    static final long PACKET_OPEN_SECONDS = 24 * 3600;
    /** actionType of a point_log entry for a red-packet share received. */
    static final String POINTS_RED_PACKET_RECEIVED = "12";

    private ChatRoomApi() {
    }

    static void register(final SeekServer server) {
        final SocketHub hub = server.socket;

        server.on("redpacket", "getPacket", request -> {
            JSONObject me = request.me();
            JSONObject packet = hub.redPackets.get(request.require("packet_id"));
            if (packet == null || !packet.getBooleanValue("sent")) {
                throw new SeekServer.ApiError(404, "no such red packet");
            }
            JSONObject room = ChatApi.room(hub, packet.getString("list_id"));
            if (!ChatApi.isMember(room, SocialApi.uid(me))) {
                throw new SeekServer.ApiError(ChatApi.NOT_A_MEMBER, "you are not in this chat");
            }
            JSONArray grabs = packet.getJSONArray("grabs");
            boolean got = false;
            for (int i = 0; i < grabs.size(); i++) {
                if (SocialApi.uid(me).equals(grabs.getJSONObject(i).getString("uid"))) {
                    got = true;
                }
            }
            boolean over = grabs.size() >= packet.getIntValue("num");
            long now = ChatApi.now();
            boolean open = now - packet.getLongValue("ctime") <= PACKET_OPEN_SECONDS
                    && !(room.getIntValue("group_type") == ChatApi.SINGLE
                    && SocialApi.uid(me).equals(packet.getString("from_uid")));
            if (!got && !over && open) {
                int money = packet.getJSONArray("shares").getIntValue(grabs.size());
                JSONObject grab = new JSONObject(true);
                grab.put("uid", SocialApi.uid(me));
                grab.put("money", money);
                grab.put("time", now);
                grabs.add(grab);
                receive(me, money, packet);
                got = true;
                over = grabs.size() >= packet.getIntValue("num");
            }
            JSONObject data = new JSONObject(true);
            data.put("has_get_repacket", got ? "1" : "0");
            data.put("is_over", over ? "1" : "0");
            data.put("can_open", open ? "1" : "0");
            return data;
        });
    }

    /** Adds a share to the user's points and logs it in the wallet's list. */
    private static void receive(JSONObject user, int points, JSONObject packet) {
        user.put("points", user.getIntValue("points") + points);
        JSONObject entry = new JSONObject(true);
        entry.put("title", "Red packet");
        entry.put("detail", packet.getString("msg"));
        entry.put("bonusPoint", String.valueOf(points));
        entry.put("billType", "1");
        entry.put("logType", "income");
        entry.put("logTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        entry.put("actionType", POINTS_RED_PACKET_RECEIVED);
        entry.put("ext", packet.getString("redpacket_id"));
        Store.list(user, "point_log").add(entry);
    }
}
