/*
 * A serializable holder for one add-friend search result: user id, display name, avatar and intro,
 * all strings, with plain getters and setters and no checks.
 */
package com.m.seek.android.model.addfriend;

import java.io.Serializable;

/**
 * A user found by the add-friend search.
 */
public class AddFriendModel implements Serializable {

    /**
     * uid is held as text, so a caller that needs a number must parse it.
     */
    private String uid;
    private String uname;
    private String avatar;
    private String intro;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
