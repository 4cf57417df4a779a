/*
 * Holds one mass entry with the same id, title, time, account, link and cover strings as
 * ChildBean, plus mass_id and a _child list of ChildBean entries grouped under it. ListBean
 * reaches it through its mass field. The accessors do not convert strings or copy the list.
 */
package com.m.seek.android.model.mhuihao.huihaohistorymodel;

import java.util.List;

public class MassBean {
    /**
     * mass_id exists only at this level, so nested ChildBean entries carry no mass_id of their
     * own.
     */
    private String mass_id;
    private String title;
    private String mc_id;
    private String addTime;
    private String account_id;
    private String mc_id_pwd;
    private String sendTime;
    private String web_url;
    private String cover;
    /**
     * Null until set_child is called. set_child stores the given list itself, so later changes to
     * that list show through get_child.
     */
    private List<ChildBean> _child;

    public String getMass_id() {
        return mass_id;
    }

    public void setMass_id(String mass_id) {
        this.mass_id = mass_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMc_id() {
        return mc_id;
    }

    public void setMc_id(String mc_id) {
        this.mc_id = mc_id;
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

    public List<ChildBean> get_child() {
        return _child;
    }

    public void set_child(List<ChildBean> _child) {
        this._child = _child;
    }


}
