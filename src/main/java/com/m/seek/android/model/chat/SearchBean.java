/*
 * A serializable row for the local search list that holds either a contact or a group. The group
 * flag tells which of the two ids applies.
 */
package com.m.seek.android.model.chat;

import java.io.Serializable;

/**
 * A row of the local search: a contact (uid) or a group (roomId, isGroup()).
 */
public class SearchBean implements Serializable {

    /**
     * An id that was never set reads 0.
     */
    private int uid;
    private int roomId;
    private String name;
    private String mark;
    private String picUrl;
    private String intro;
    /**
     * num and master_uid are ints, so an absent value reads 0 rather than null.
     */
    private int num;
    private int master_uid;
    private boolean group;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setMaster_uid(int master_uid) {
        this.master_uid = master_uid;
    }

    /**
     * isGroup follows the JavaBeans naming for booleans, so a bean mapper sees the property as
     * group.
     */
    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
}
