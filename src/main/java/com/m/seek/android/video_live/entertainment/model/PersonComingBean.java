package com.m.seek.android.video_live.entertainment.model;

import java.io.Serializable;

/** A viewer who entered the live room: name and avatar URL. */
public class PersonComingBean implements Serializable {

    private String name;
    private String avatar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
