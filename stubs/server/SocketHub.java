/*
 * Part of the server stand-in (see SeekServer): the chat socket. Each connection gets a
 * client_id; a "login" frame with the session's tokens binds it to its user.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class SocketHub {

    private final Store store;
    /** open connections -> uid ("" until login) */
    final Map<WebSocket, String> clients = new ConcurrentHashMap<>();

    SocketHub(Store store) {
        this.store = store;
    }

    WebSocketListener newConnection() {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                clients.put(socket, "");
                JSONObject frame = new JSONObject(true);
                frame.put("type", "connect");
                frame.put("client_id", store.newId());
                socket.send(frame.toJSONString());
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                JSONObject frame = JSON.parseObject(text);
                String type = frame.getString("type");
                if ("login".equals(type)) {
                    JSONObject user;
                    synchronized (store) {
                        user = store.userByTokens(frame.getString("oauth_token"), frame.getString("oauth_token_secret"));
                    }
                    JSONObject answer = new JSONObject(true);
                    answer.put("type", "login");
                    answer.put("code", user == null ? 401 : 0);
                    if (user != null) {
                        clients.put(socket, user.getString("uid"));
                        answer.put("uid", user.getString("uid"));
                    }
                    socket.send(answer.toJSONString());
                }
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                clients.remove(socket);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                clients.remove(socket);
            }
        };
    }

    /** Sends a frame to every open connection of one user. */
    public void sendTo(String uid, JSONObject frame) {
        for (Map.Entry<WebSocket, String> e : clients.entrySet()) {
            if (uid.equals(e.getValue())) {
                e.getKey().send(frame.toJSONString());
            }
        }
    }
}
