package com.m.seek.android.websocket;

import android.util.Log;

import java.io.IOException;
import java.nio.channels.NotYetConnectedException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * The app's WebSocket over OkHttp. {@link #connect} gives an Observable whose subscription owns
 * one connection: it opens the socket, hands every frame on, opens it again when it fails, closes
 * or stays silent past the timeout, and closes it when the subscriber unsubscribes. The socket
 * that is open for a url can be written to with {@link #send}.
 */
public final class RxWebSocket {

    private static final String TAG = "RxWebSocket";
    /** Pause before a failed connection is opened again. */
    private static final long RECONNECT_DELAY_SECONDS = 1;
    private static final int NORMAL_CLOSURE = 1000;

    private static volatile WebSocketConfig config;
    private static final Map<String, WebSocket> openSockets = new ConcurrentHashMap<>();

    private RxWebSocket() {
    }

    public static void init(WebSocketConfig webSocketConfig) {
        config = webSocketConfig;
    }

    private static WebSocketConfig getConfig() {
        if (config == null) {
            config = new WebSocketConfig.Builder().build();
        }
        return config;
    }

    /**
     * Opens a connection to url when subscribed. A connection over which nothing arrives within
     * timeout counts as lost; every lost connection is opened again after a short pause, and the
     * subscriber is told so before each new attempt.
     */
    public static Observable<WebSocketInfo> connect(final String url, long timeout, TimeUnit timeUnit) {
        return Observable.create(new ConnectOnSubscribe(url))
                .timeout(timeout, timeUnit)
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> errors) {
                        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                log("connection lost: " + throwable);
                                return Observable.timer(RECONNECT_DELAY_SECONDS, TimeUnit.SECONDS);
                            }
                        });
                    }
                });
    }

    /**
     * Writes a text frame to the socket that is open for url.
     *
     * @return false when the socket is closing and the frame was not queued
     * @throws NotYetConnectedException when no socket is open for url
     */
    public static boolean send(String url, String msg) {
        WebSocket webSocket = openSockets.get(url);
        if (webSocket == null) {
            throw new NotYetConnectedException();
        }
        log("send: " + msg);
        return webSocket.send(msg);
    }

    private static void log(String text) {
        WebSocketConfig c = getConfig();
        if (c.showLog) {
            Log.d(c.logTag, text);
        }
    }

    private static final class ConnectOnSubscribe implements Observable.OnSubscribe<WebSocketInfo> {
        private final String url;
        private volatile boolean reconnecting;

        ConnectOnSubscribe(String url) {
            this.url = url;
        }

        @Override
        public void call(final Subscriber<? super WebSocketInfo> subscriber) {
            if (reconnecting) {
                subscriber.onNext(WebSocketInfo.reconnect());
            }
            reconnecting = true;
            final WebSocket webSocket = getConfig().client.newWebSocket(
                    new Request.Builder().url(url).build(), new WebSocketListener() {
                        @Override
                        public void onOpen(WebSocket webSocket, Response response) {
                            log("open: " + url);
                            if (subscriber.isUnsubscribed()) {
                                webSocket.close(NORMAL_CLOSURE, null);
                                return;
                            }
                            openSockets.put(url, webSocket);
                            subscriber.onNext(WebSocketInfo.open(webSocket));
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, String text) {
                            log("receive: " + text);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(WebSocketInfo.message(text));
                            }
                        }

                        @Override
                        public void onMessage(WebSocket webSocket, ByteString bytes) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(WebSocketInfo.message(bytes));
                            }
                        }

                        @Override
                        public void onClosing(WebSocket webSocket, int code, String reason) {
                            webSocket.close(NORMAL_CLOSURE, null);
                        }

                        @Override
                        public void onClosed(WebSocket webSocket, int code, String reason) {
                            log("closed: " + code + " " + reason);
                            openSockets.remove(url, webSocket);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(WebSocketInfo.close());
                                subscriber.onError(new IOException("closed by server: " + code + " " + reason));
                            }
                        }

                        @Override
                        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                            openSockets.remove(url, webSocket);
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(t);
                            }
                        }
                    });
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    // A socket that never opened is dropped; an open one is closed politely.
                    if (!openSockets.remove(url, webSocket) || !webSocket.close(NORMAL_CLOSURE, null)) {
                        webSocket.cancel();
                    }
                }
            }));
        }
    }

    /**
     * One event of a connection: opened, a text or binary frame, about to reconnect, or closed.
     */
    public static final class WebSocketInfo {
        private final WebSocket webSocket;
        private final String string;
        private final ByteString byteString;
        private final boolean reconnect;
        private final boolean closed;

        private WebSocketInfo(WebSocket webSocket, String string, ByteString byteString,
                              boolean reconnect, boolean closed) {
            this.webSocket = webSocket;
            this.string = string;
            this.byteString = byteString;
            this.reconnect = reconnect;
            this.closed = closed;
        }

        static WebSocketInfo open(WebSocket webSocket) {
            return new WebSocketInfo(webSocket, null, null, false, false);
        }

        static WebSocketInfo message(String text) {
            return new WebSocketInfo(null, text, null, false, false);
        }

        static WebSocketInfo message(ByteString bytes) {
            return new WebSocketInfo(null, null, bytes, false, false);
        }

        static WebSocketInfo reconnect() {
            return new WebSocketInfo(null, null, null, true, false);
        }

        static WebSocketInfo close() {
            return new WebSocketInfo(null, null, null, false, true);
        }

        public WebSocket getWebSocket() {
            return webSocket;
        }

        public String getString() {
            return string;
        }

        public ByteString getByteString() {
            return byteString;
        }

        public boolean isReconnect() {
            return reconnect;
        }

        public boolean isClosed() {
            return closed;
        }
    }
}
