/*
 * Holds one phone book match as five strings with getters and setters. It carries tel on top of
 * the four fields the area search result holds.
 */
package com.m.seek.android.model.discover.findperson;

import java.io.Serializable;

/**
 * A registered user whose phone number (tel) is in the phone book.
 */
public class FindPersonContactBean implements Serializable {

    private String uid;
    private String uname;
    private String avatar;
    private String intro;
    /**
     * tel is stored without normalising. Matching it against a phone book number therefore needs
     * both sides in the same format.
     */
    private String tel;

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

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
