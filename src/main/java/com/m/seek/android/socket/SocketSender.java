package com.m.seek.android.socket;

import com.m.seek.android.websocket.RxWebSocket;

/**
 * Writes text frames to the WebSocket that {@link RxWebSocket} holds open for a url.
 */
public class SocketSender {

    private static final SocketSender INSTANCE = new SocketSender();

    private SocketSender() {
    }

    public static SocketSender getInstance() {
        return INSTANCE;
    }

    /**
     * @throws java.nio.channels.NotYetConnectedException when no socket is open for url
     */
    public boolean send(String url, String msg) {
        return RxWebSocket.send(url, msg);
    }
}
