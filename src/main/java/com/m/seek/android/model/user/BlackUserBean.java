/*
 * Serializable entry for a blocked user: a numeric id plus name, remark, avatar and intro strings.
 */
package com.m.seek.android.model.user;

import java.io.Serializable;

/**
 * A user on the black list.
 */
public class BlackUserBean implements Serializable {

    /**
     * This id is a long, unlike the String uid of CheckInModel, so ids passed between the two must
     * be converted. An unset uid reads as 0.
     */
    private long uid;
    private String uname;
    private String remark;
    private String avatar;
    private String intro;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
