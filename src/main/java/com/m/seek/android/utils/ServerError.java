package com.m.seek.android.utils;

import org.greenrobot.eventbus.EventBus;

import com.m.seek.android.model.eventbus.OutLoginEvent;

/**
 * Reacts to the error codes of server replies that concern the whole app. A code that says the
 * login is no longer valid posts OutLoginEvent, which MainActivity answers by logging out.
 */
public class ServerError {

    /** The session's token is invalid or has expired. */
    public static final int TOKEN_INVALID = 10001;
    /** The account was logged in on another device. */
    public static final int LOGIN_ELSEWHERE = 10002;

    public static void checkErrorCode(int code) {
        if (code == TOKEN_INVALID || code == LOGIN_ELSEWHERE) {
            EventBus.getDefault().post(new OutLoginEvent());
        }
    }
}
