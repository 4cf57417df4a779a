/*
 * Keeps a class-wide map from string keys to socket callbacks, read through find, and declares
 * three callback interfaces: socket success or failure, unread message counts, and creation
 * outcomes.
 */
package com.m.seek.android.chat.listener;

import java.util.HashMap;
import java.util.Map;

public class TSChatCallBack {

    /**
     * Static, so every TSChatCallBack instance reads the same map; find returns null for a key
     * with no entry.
     */
    private static Map<String, SocketCallBack> socketCallBackMap = new HashMap<>();

    public void join(SocketCallBack socketCallBack) {
    }

    public SocketCallBack find(String key) {
        return socketCallBackMap.get(key);
    }

    public interface SocketCallBack {
        void onSuccess(Object data);

        void onFailure(Object errorMessage);
    }

    public interface ChatCallBack {
        void unreadMessageCount(int count);
    }

    public interface CreateCallBack {
        void onCreateSuccess();

        void onCreateFailure();
    }
}
