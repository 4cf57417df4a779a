/*
 * A serializable holder for one group member: id, name, remark, avatar, and two int flags that
 * mark the owner and the assistants, with plain accessors.
 */
package com.m.seek.android.model.chat;

import java.io.Serializable;

/**
 * A member of a chat group; is_master / is_assistant are 1 for the owner and the assistants.
 */
public class GroupMemberBean implements Serializable {

    private String uid;
    private String uname;
    private String remark;
    private String avatar;
    /**
     * Both flags read 0 when a member is built without them, which means an ordinary member.
     * Nothing here stops both flags from being 1 at once.
     */
    private int is_master;
    private int is_assistant;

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

    public int getIs_master() {
        return is_master;
    }

    public void setIs_master(int is_master) {
        this.is_master = is_master;
    }

    public int getIs_assistant() {
        return is_assistant;
    }

    public void setIs_assistant(int is_assistant) {
        this.is_assistant = is_assistant;
    }
}
