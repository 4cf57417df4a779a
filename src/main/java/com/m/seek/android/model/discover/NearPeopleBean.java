/*
 * Holds one nearby user as six strings with getters and setters. Nothing is parsed, so sex and
 * distance reach callers as raw text.
 */
package com.m.seek.android.model.discover;

import java.io.Serializable;

/**
 * A user near by; sex "1" is male.
 */
public class NearPeopleBean implements Serializable {

    private String uid;
    private String uname;
    private String avatar;
    private String intro;
    /**
     * Test it with "1".equals(sex), so a null or other value counts as not male without throwing.
     */
    private String sex;
    /**
     * distance is text, not a number. Sorting or formatting it needs parsing and a fallback for
     * null or malformed values.
     */
    private String distance;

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
