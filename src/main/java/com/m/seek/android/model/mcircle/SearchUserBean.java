/*
 * Holds one user row of a list as plain fields: a numeric uid, text fields, a follow flag and an
 * attached badge object. There is no logic, and nothing here keeps the fields consistent with each
 * other.
 */
package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A user of a user list (followers, likes, nearby); is_follow is "0" when not followed,
 * userApprove holds the badges.
 */
public class SearchUserBean implements Serializable {

    /**
     * An int here, while other beans keep user ids as text; it reads 0 when absent, so 0 cannot be
     * told apart from a missing id.
     */
    private int uid;
    private String uname;
    /**
     * Kept apart from uname; nothing here decides which of the two is shown.
     */
    private String remark;
    private String avatar;
    private String intro;
    /**
     * Compare as text, for example "0".equals(getIs_follow()); a null value is neither "0" nor any
     * other value and needs its own case.
     */
    private String is_follow;
    /**
     * Null until set.
     */
    private UserApproveBean userApprove;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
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

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public UserApproveBean getUserApprove() {
        return userApprove;
    }

    public void setUserApprove(UserApproveBean userApprove) {
        this.userApprove = userApprove;
    }
}
