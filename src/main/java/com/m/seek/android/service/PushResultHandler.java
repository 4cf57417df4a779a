/*
 * Singleton that turns each JPush operation result into one log line. Each handle method picks the
 * part of the message that matters for its operation, and log appends the sequence number and
 * either "ok" or the error code.
 */
package com.m.seek.android.service;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;

import com.quadavio.library.util.LogUtils;

/**
 * Receives the results of the push tag, alias and mobile-number operations and logs each one, with
 * its sequence number and error code (0 is success).
 */
public class PushResultHandler {

    /**
     * The instance is created eagerly when the class loads, so getInstance always returns the same
     * object without locking.
     */
    private static final PushResultHandler INSTANCE = new PushResultHandler();

    public static PushResultHandler getInstance() {
        return INSTANCE;
    }

    public void handleTagOperatorResult(Context context, JPushMessage message) {
        log("tags " + message.getTags(), message);
    }

    public void handleCheckTagOperatorResult(Context context, JPushMessage message) {
        log("tag " + message.getCheckTag() + " bound: " + message.getTagCheckStateResult(), message);
    }

    public void handleAliasOperatorResult(Context context, JPushMessage message) {
        log("alias " + message.getAlias(), message);
    }

    public void handleMobileNumberOperatorResult(Context context, JPushMessage message) {
        log("mobile number " + message.getMobileNumber(), message);
    }

    private void log(String what, JPushMessage message) {
        // An error code of 0 prints "ok"; any other code, say 5, prints "error 5".
        LogUtils.log("PushResult", what + " (sequence " + message.getSequence() + "): "
                + (message.getErrorCode() == 0 ? "ok" : "error " + message.getErrorCode()));
    }
}
