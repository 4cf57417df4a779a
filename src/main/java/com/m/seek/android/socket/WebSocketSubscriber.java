/*
 * Base subscriber that turns each WebSocketInfo event into one call of an empty hook, which
 * subclasses override for the events they need. onNext checks the fields in a fixed order and
 * calls only the first hook that matches.
 */
package com.m.seek.android.socket;

import android.support.annotation.NonNull;
import android.util.Log;

import com.m.seek.android.websocket.RxWebSocket.WebSocketInfo;

import okhttp3.WebSocket;
import okio.ByteString;
import rx.Subscriber;

/**
 * Subscriber of {@link com.m.seek.android.websocket.RxWebSocket#connect}: splits the connection's
 * events into the hooks below. Unsubscribing closes the connection.
 */
public abstract class WebSocketSubscriber extends Subscriber<WebSocketInfo> {

    private static final String TAG = "WebSocketSubscriber";

    @Override
    public void onNext(WebSocketInfo info) {
        // The order matters: an event carrying both a socket and a message is reported only as an
        // open, and an event with none of the fields or flags set calls no hook.
        if (info.getWebSocket() != null) {
            onOpen(info.getWebSocket());
        } else if (info.getString() != null) {
            onMessage(info.getString());
        } else if (info.getByteString() != null) {
            onMessage(info.getByteString());
        } else if (info.isReconnect()) {
            onReconnect();
        } else if (info.isClosed()) {
            onClose();
        }
    }

    @Override
    public void onCompleted() {
        // Stream completion uses the same onClose hook as a closed event, so a subclass may see
        // onClose twice.
        onClose();
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only logged and call no hook, so onClose does not run when the stream ends
        // with an error.
        Log.w(TAG, "websocket error", e);
    }

    protected void onOpen(@NonNull WebSocket webSocket) {
    }

    protected void onMessage(@NonNull String text) {
    }

    protected void onMessage(@NonNull ByteString bytes) {
    }

    protected void onReconnect() {
    }

    protected void onClose() {
    }
}
