package com.m.seek.android.video_live.entertainment.model;

import java.io.Serializable;

/**
 * A row of the live room's gift ranking: the giver (uid, nick, avatar), rank position ("1".."n"),
 * amount given, and whether the viewer follows the giver ("1") or not ("0").
 */
public class RankDat implements Serializable {

    private String uid;
    private String nick;
    private String avator;
    private String position;
    private String money;
    private String following;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }
}
