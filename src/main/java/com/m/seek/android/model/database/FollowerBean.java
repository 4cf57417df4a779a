/*
 * Stores one follower as an ObjectBox entity. The store assigns id on put when it is 0. The other
 * fields are plain copies of the follower's profile.
 */
package com.m.seek.android.model.database;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A follower of the signed-in user as stored locally.
 */
@Entity
public class FollowerBean {

    /**
     * An id of 0 means the row is not yet stored: a put then inserts a row and writes the new id
     * back. A non-zero id overwrites that row.
     */
    @Id
    long id;
    private String uid;
    private String uname;
    private String remark;
    private String avatar;
    /**
     * This is an int as set, and this class gives its values no meaning.
     */
    private int space_privacy;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public int getSpace_privacy() {
        return space_privacy;
    }

    public void setSpace_privacy(int space_privacy) {
        this.space_privacy = space_privacy;
    }
}
