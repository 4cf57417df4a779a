package com.m.seek.android.utils;

import org.greenrobot.eventbus.EventBus;

import com.m.seek.android.model.eventbus.OutLoginEvent;

/**
 * Reacts to the error codes of server replies that concern the whole app. A code that says the
 * login is no longer valid posts OutLoginEvent, which MainActivity answers by logging out.
 */
public class ServerError {

    /** The request's tokens belong to no session (expired, or logged out elsewhere). */
    public static final int NOT_LOGGED_IN = 401;

    public static void checkErrorCode(int code) {
        if (code == NOT_LOGGED_IN) {
            EventBus.getDefault().post(new OutLoginEvent());
        }
    }
}
