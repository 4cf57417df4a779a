/*
 * A serializable holder for one red-packet receipt: the receiver's name and avatar, the amount,
 * the time and the most-received marker, all strings.
 */
package com.m.seek.android.model.chat;

import java.io.Serializable;

/**
 * One receiver of a red packet; is_most is "1" for the one who got the most.
 */
public class RedPacketDetailModel implements Serializable {

    private String uname;
    private String avatar;
    /**
     * money is text, so it must be parsed before sorting or summing. Compared as text, "10.00"
     * would sort before "9.50".
     */
    private String money;
    private String datetime;
    /**
     * Compare is_most against "1" as text. null means no marker was set.
     */
    private String is_most;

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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getIs_most() {
        return is_most;
    }

    public void setIs_most(String is_most) {
        this.is_most = is_most;
    }
}
