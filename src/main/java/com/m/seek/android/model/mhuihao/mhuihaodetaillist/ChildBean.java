/*
 * Holds one child item nested under a MassBean's _child list: identifiers, a title, time values, a
 * web_url and a cover, all kept as strings, plus an int isHeadLine. It only stores values through
 * plain getters and setters. Nothing here parses the time strings or checks any field, so callers
 * must treat each String as possibly null.
 */
package com.m.seek.android.model.mhuihao.mhuihaodetaillist;

public class ChildBean {

    private String mc_id;
    private String title;
    private String addTime;
    private String account_id;
    private String mc_id_pwd;
    private String sendTime;
    private String web_url;
    private String cover;
    /**
     * Kept as a primitive int, so an item built without a value reads 0 rather than null, unlike
     * every String field here.
     */
    private int isHeadLine;

    public String getMc_id() {
        return mc_id;
    }

    public void setMc_id(String mc_id) {
        this.mc_id = mc_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getMc_id_pwd() {
        return mc_id_pwd;
    }

    public void setMc_id_pwd(String mc_id_pwd) {
        this.mc_id_pwd = mc_id_pwd;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getIsHeadLine() {
        return isHeadLine;
    }

    public void setIsHeadLine(int isHeadLine) {
        this.isHeadLine = isHeadLine;
    }
}
