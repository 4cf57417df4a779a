/*
 * Serializable holder for the red-packet values that RedPacketMessageAttach also carries, with
 * plain getters and setters and no logic.
 */
package com.m.seek.android.model.chat;

import java.io.Serializable;

public class SendRedPacketBean implements Serializable{
    private String redpacket_id;
    private String from_user_uid;
    private String from_user_uname;
    private String from_user_avatar;
    /**
     * This field is named total_mvp, while RedPacketMessageAttach uses tatol_mvp. Copying between
     * the two classes, or mapping JSON by name, must pair these fields by hand. The amount is text
     * and must be parsed before use.
     */
    private String total_mvp;
    /**
     * The count is kept as a string.
     */
    private String num;
    private String redpacket_msg;

    public String getRedpacket_id() {
        return redpacket_id;
    }

    public void setRedpacket_id(String redpacket_id) {
        this.redpacket_id = redpacket_id;
    }

    public String getFrom_user_uid() {
        return from_user_uid;
    }

    public void setFrom_user_uid(String from_user_uid) {
        this.from_user_uid = from_user_uid;
    }

    public String getFrom_user_uname() {
        return from_user_uname;
    }

    public void setFrom_user_uname(String from_user_uname) {
        this.from_user_uname = from_user_uname;
    }

    public String getFrom_user_avatar() {
        return from_user_avatar;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public String getTotal_mvp() {
        return total_mvp;
    }

    public void setTotal_mvp(String total_mvp) {
        this.total_mvp = total_mvp;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRedpacket_msg() {
        return redpacket_msg;
    }

    public void setRedpacket_msg(String redpacket_msg) {
        this.redpacket_msg = redpacket_msg;
    }
}
