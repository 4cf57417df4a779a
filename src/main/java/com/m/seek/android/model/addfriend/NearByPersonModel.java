/*
 * A serializable holder for one people-nearby entry: display name, avatar and intro, with plain
 * accessors. It has no user id field, so a row carries no id for its user.
 */
package com.m.seek.android.model.addfriend;

import java.io.Serializable;

/**
 * A user shown in the people-nearby list.
 */
public class NearByPersonModel implements Serializable {

    private String uname;
    private String avatar;
    private String intro;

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
