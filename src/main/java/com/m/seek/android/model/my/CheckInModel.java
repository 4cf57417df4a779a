/*
 * Serializable pair of a user id and an avatar image reference, both held as text with no checks,
 * so either may be null.
 */
package com.m.seek.android.model.my;

import java.io.Serializable;

/**
 * A user who checked in today.
 */
public class CheckInModel implements Serializable {

    private String uid;
    private String avatar;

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
}
