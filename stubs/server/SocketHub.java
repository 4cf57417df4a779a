/*
 * Part of the server stand-in (see SeekServer): the chat socket. Each connection gets a
 * client_id; a "login" frame with the session's tokens binds it to its user. The hub pings the
 * logged-in connections ({"type":"ping"}; the app answers "pong") and closes those that stop
 * answering.
 *
 * Frames the app sends (ChatSendBase: type, oauth_token, oauth_token_secret, body):
 *   login               binds the connection; answered {"type":"login","code":0,"uid":..}
 *   pong                the answer to a ping
 *   send_message        message_type, list_id, packid, content, attach: one chat message (see
 *                       ChatApi.send); message_type retract_message takes back one (ChatApi.retract)
 *   received_message    message_ids "1,2,3": pushed items the app has stored
 *   lost_message        asks for every pushed item it has not acknowledged yet
 *   input_status        list_id: the user is typing there; relayed to the others in the room
 *   mhao_client_message account_id, message: a text to an official account (ChatApi.mhaoMessage)
 *   mhao_mass_del       mass_id: the app has stored a pushed mhao_mass
 *
 * Frames the hub sends: connect, login, ping, push_message {"result":[item..]} and mhao_mass.
 * A push_message item is what the app reads into a ReceivedMessage (ChatSocketParse): a chat
 * message, a reply_message (packid, packid_message_id) answering the sender, or a notification
 * (chat_group_notify, chat_group_invite, chat_group_clear, input_status...). Every item but
 * input_status waits in the user's queue until the app acknowledges its message_id, so a user
 * who was offline gets it on the lost_message the app sends after login.
 *
 * The chat state lives here too, for ChatApi and GroupApi: rooms (list_id -> room, see ChatApi),
 * red packets and the queues. All of it is guarded by the Store's lock, as the HTTP calls are.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SocketHub {

    /** Seconds between pings; a connection that misses three pongs in a row is closed. */
    static final long PING_SECONDS = Long.getLong("seek.socket.ping", 25);
    static final int MISSED_PONGS = 3;

    private final Store store;
    /** open connections -> uid ("" until login) */
    final Map<WebSocket, String> clients = new ConcurrentHashMap<>();
    /** open connections -> pings sent since the last pong */
    private final Map<WebSocket, Integer> unanswered = new ConcurrentHashMap<>();
    /** list_id -> chat room (see ChatApi) */
    final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** redpacket_id -> red packet (see ChatApi) */
    final Map<String, JSONObject> redPackets = new LinkedHashMap<>();
    /** uid -> message_id -> pushed item the user has not acknowledged */
    final Map<String, Map<String, JSONObject>> queues = new LinkedHashMap<>();
    private ScheduledExecutorService pinger;
    /** Set once the server runs: frames name it where they say {server}, as the HTTP answers do. */
    SeekServer server;

    SocketHub(Store store) {
        this.store = store;
    }

    WebSocketListener newConnection() {
        startPinging();
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                clients.put(socket, "");
                unanswered.put(socket, 0);
                JSONObject frame = new JSONObject(true);
                frame.put("type", "connect");
                frame.put("client_id", store.newId());
                socket.send(frame.toJSONString());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JSONObject frame;
                try {
                    frame = JSON.parseObject(text);
                } catch (RuntimeException e) {
                    return;
                }
                if (frame == null) {
                    return;
                }
                synchronized (store) {
                    handle(socket, frame);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // answers the app's close, so the connection ends (and the server can stop)
                socket.close(code, reason);
                forget(socket);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                forget(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                forget(socket);
            }
        };
    }

    private void forget(WebSocket socket) {
        clients.remove(socket);
        unanswered.remove(socket);
    }

    private void handle(WebSocket socket, JSONObject frame) {
        String type = frame.getString("type");
        if ("login".equals(type)) {
            JSONObject user = store.userByTokens(frame.getString("oauth_token"), frame.getString("oauth_token_secret"));
            JSONObject answer = new JSONObject(true);
            answer.put("type", "login");
            answer.put("code", user == null ? 401 : 0);
            if (user != null) {
                clients.put(socket, user.getString("uid"));
                answer.put("uid", user.getString("uid"));
            }
            socket.send(answer.toJSONString());
            return;
        }
        if ("pong".equals(type)) {
            unanswered.put(socket, 0);
            return;
        }
        // everything else needs a logged-in connection whose tokens still hold
        String uid = clients.get(socket);
        JSONObject me = uid == null || uid.isEmpty() ? null : store.users.get(uid);
        if (me == null || frame.containsKey("oauth_token")
                && me != store.userByTokens(frame.getString("oauth_token"), frame.getString("oauth_token_secret"))) {
            return;
        }
        if ("send_message".equals(type)) {
            if (ChatApi.RETRACT.equals(frame.getString("message_type"))) {
                ChatApi.retract(this, store, me, frame);
            } else {
                ChatApi.send(this, store, me, frame);
            }
        } else if ("received_message".equals(type)) {
            Map<String, JSONObject> queue = queues.get(uid);
            String ids = frame.getString("message_ids");
            if (queue != null && ids != null) {
                for (String id : ids.split(",")) {
                    queue.remove(id.trim());
                }
            }
        } else if ("lost_message".equals(type)) {
            Map<String, JSONObject> queue = queues.get(uid);
            if (queue != null && !queue.isEmpty()) {
                socket.send(text(pushFrame(new ArrayList<>(queue.values()))));
            }
        } else if ("input_status".equals(type)) {
            ChatApi.typing(this, store, me, frame.getString("list_id"));
        } else if ("mhao_client_message".equals(type)) {
            ChatApi.mhaoMessage(this, store, me, frame.getString("account_id"), frame.getString("message"));
        } else if ("mhao_mass_del".equals(type)) {
            ChatApi.mhaoMassStored(store, me, frame.getString("mass_id"));
        }
    }

    /** Queues an item for the user until acknowledged, and pushes it now if the user is online. */
    public void deliver(String uid, JSONObject item) {
        Map<String, JSONObject> queue = queues.get(uid);
        if (queue == null) {
            queue = new LinkedHashMap<>();
            queues.put(uid, queue);
        }
        queue.put(item.getString("message_id"), item);
        push(uid, item);
    }

    /** Pushes an item to the user's open connections without keeping it (typing status). */
    public void push(String uid, JSONObject item) {
        List<JSONObject> one = new ArrayList<>();
        one.add(item);
        sendTo(uid, pushFrame(one));
    }

    /** Drops a queued item from every queue (a retracted message). */
    void unqueue(String messageId) {
        for (Map<String, JSONObject> queue : queues.values()) {
            queue.remove(messageId);
        }
    }

    /** A push_message frame; each item carries the moment it is pushed, in seconds. */
    private static JSONObject pushFrame(List<JSONObject> items) {
        long now = System.currentTimeMillis() / 1000;
        JSONArray result = new JSONArray();
        for (JSONObject item : items) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(item);
            copy.put("pushTime", now);
            result.add(copy);
        }
        JSONObject frame = new JSONObject(true);
        frame.put("type", "push_message");
        frame.put("result", result);
        return frame;
    }

    /** Whether the user has a logged-in connection. */
    public boolean online(String uid) {
        return clients.containsValue(uid);
    }

    /** Sends a frame to every open connection of one user. */
    public void sendTo(String uid, JSONObject frame) {
        String text = text(frame);
        for (Map.Entry<WebSocket, String> e : clients.entrySet()) {
            if (uid.equals(e.getValue())) {
                e.getKey().send(text);
            }
        }
    }

    private String text(JSONObject frame) {
        String text = frame.toJSONString();
        return server == null ? text : text.replace("{server}", server.address());
    }

    /** Pings the logged-in connections from the first connection on, on a daemon thread. */
    private synchronized void startPinging() {
        if (pinger != null || PING_SECONDS <= 0) {
            return;
        }
        pinger = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "socket-ping");
            t.setDaemon(true);
            return t;
        });
        pinger.scheduleAtFixedRate(this::ping, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
    }

    private void ping() {
        for (Map.Entry<WebSocket, String> e : clients.entrySet()) {
            if (e.getValue().isEmpty()) {
                continue; // the app answers a ping only once logged in
            }
            WebSocket socket = e.getKey();
            int missed = unanswered.getOrDefault(socket, 0);
            if (missed >= MISSED_PONGS) {
                socket.close(1001, "no pong");
                forget(socket);
            } else {
                unanswered.put(socket, missed + 1);
                socket.send("{\"type\":\"ping\"}");
            }
        }
    }
}
