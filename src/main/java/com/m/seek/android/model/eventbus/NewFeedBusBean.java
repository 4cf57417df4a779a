/*
 * Carries a new-post notice through the event bus: who posted (uid, avatar) and a count, on top of
 * the type field from BaseBusBean. getInfo() is not overridden, so it still returns null.
 */
package com.m.seek.android.model.eventbus;

import java.io.Serializable;

/**
 * Posted when a followed user published a post (new_feed_notify).
 */
public class NewFeedBusBean extends BaseBusBean implements Serializable {

    private String uid;
    private String avatar;
    /**
     * An int, so it reads 0 when never set.
     */
    private int num;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
