/*
 * Carries a friend-request notice through the event bus as three strings about the requester. It
 * adds no logic to BaseBusBean, and getInfo() is not overridden, so it returns null.
 */
package com.m.seek.android.model.eventbus;

import java.io.Serializable;

/**
 * Posted when a friend request came in (new_friend_notify).
 */
public class NewFriendBusBean extends BaseBusBean implements Serializable {

    /**
     * All three fields stay null until their setters are called.
     */
    private String uid;
    private String uname;
    private String avatar;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar() {
        return avatar;
    }
}
