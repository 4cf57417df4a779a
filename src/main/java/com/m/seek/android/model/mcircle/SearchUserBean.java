package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * A user of a user list (followers, likes, nearby); is_follow is "0" when not followed.
 */
public class SearchUserBean implements Serializable {

    private int uid;
    private String avatar;
    private String is_follow;
    private String remark;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
