/*
 * Carries a group-invite notice through the event bus with the same three fields as
 * NewFriendBusBean. It is a separate class, so the two notices can be told apart by type.
 */
package com.m.seek.android.model.eventbus;

import java.io.Serializable;

/**
 * Posted when the user was invited to a group (chat_group_invite).
 */
public class NewGroupBusBean extends BaseBusBean implements Serializable {

    /**
     * Each field stays null until its setter is called.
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
