/*
 * A serializable holder for one group assistant: user id, name, remark and avatar, all strings,
 * with plain accessors and no logic.
 */
package com.m.seek.android.model.chat;

import java.io.Serializable;

/**
 * An assistant (manager) of a chat group, as kept in RoomInfoBean.
 */
public class GroupAssistantBean implements Serializable {

    private String uid;
    private String uname;
    /**
     * remark sits beside uname, and the caller decides which of the two to show.
     */
    private String remark;
    private String avatar;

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
}
