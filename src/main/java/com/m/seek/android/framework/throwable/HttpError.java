/*
 * Throwable that carries a numeric code, a technical message and a user-facing notice. The
 * constructors fall back step by step: the two-argument form copies message into notice, and the
 * one-argument form also sets code 0. getDisplayMessage picks the notice when there is one.
 */
package com.m.seek.android.framework.throwable;

import com.quadavio.library.util.StringUtils;

import java.io.Serializable;

/**
 * 请求http请求引发的异常
 *
 */
public class HttpError extends Throwable implements Serializable {

    public int code;
    public String message = "";
    public String notice = "";

    public HttpError() {
    }

    public HttpError(int code, String message, String notice) {
        this.code = code;
        this.message = message;
        this.notice = notice;
    }

    public HttpError(int code, String message) {
        // Notice equals message here, so getDisplayMessage shows the message.
        this(code, message, message);
    }

    public HttpError(String message) {
        this(0, message);
    }

    @Override
    public String getMessage() {
        return message == null ? "" : message;
    }

    public String getDisplayMessage() {
        // For example, code 5 with message "bad" and notice "" displays "bad"; with notice "retry"
        // it displays "retry".
        return StringUtils.isEmpty(notice) ? getMessage() : notice;
    }

    @Override
    public String toString() {
        // Replaces nulls in the fields themselves, so later reads of message and notice also see
        // "".
        if(message == null) {
            message = "";
        }
        if(notice == null) {
            notice = "";
        }
        return code + "  " + "msg:" + message + "  notice:" + notice;
    }
}
