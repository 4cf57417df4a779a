package com.m.seek.android.model.eventbus;

import java.io.Serializable;

/**
 * A named event ("refresh", "show_toast", "onMessage") with an optional text (title).
 */
public class MyEventBus implements Serializable {

    private String message;
    private String title;

    public MyEventBus(String message) {
        this.message = message;
    }

    public MyEventBus(String message, String title) {
        this.message = message;
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}
