/*
 * Extends DataListBaseBean typed with RedPacketDetailModel and adds summary values alongside that
 * list: state flags, counts, money totals, a notice, the sender's name and avatar, and a group
 * flag. Every added field is a String with a plain getter and setter. Numbers and flags therefore
 * arrive and leave as text, and any arithmetic or comparison is up to the caller.
 */
package com.m.seek.android.model.chat;

import com.m.seek.android.model.DataListBaseBean;

public class RedPacketListModel extends DataListBaseBean<RedPacketDetailModel> {

    /**
     * Both flags are kept as raw text, so their meaning depends on the exact string placed in
     * them.
     */
    private String is_over;
    private String has_get_repacket;
    private String use_time;
    /**
     * Money and count values are strings. For example, has_get_money and total_money must be
     * parsed before they can be subtracted to find what remains, and a malformed value fails at
     * that parse, not here.
     */
    private String has_get_money;
    private String has_get_num;
    private String total_money;
    private String total_num;
    private String repacket_notice;
    private String send_uname;
    private String get_repacket_money;
    private String redpacket_msg;
    private String send_avatar;
    /**
     * The group flag is also text, not a boolean.
     */
    private String is_group_redpacket;


    public String getSend_uname() {
        return send_uname;
    }

    public void setSend_uname(String send_uname) {
        this.send_uname = send_uname;
    }

    public String getSend_avatar() {
        return send_avatar;
    }

    public void setSend_avatar(String send_avatar) {
        this.send_avatar = send_avatar;
    }
    public String getRedpacket_msg() {
        return redpacket_msg;
    }

    public void setRedpacket_msg(String redpacket_msg) {
        this.redpacket_msg = redpacket_msg;
    }
    public String getHas_get_repacket() {
        return has_get_repacket;
    }

    public void setHas_get_repacket(String has_get_repacket) {
        this.has_get_repacket = has_get_repacket;
    }

    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }
    public String getGet_repacket_money() {
        return get_repacket_money;
    }

    public void setGet_repacket_money(String get_repacket_money) {
        this.get_repacket_money = get_repacket_money;
    }

    public String getRepacket_notice() {
        return repacket_notice;
    }

    public void setRepacket_notice(String repacket_notice) {
        this.repacket_notice = repacket_notice;
    }

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getHas_get_num() {
        return has_get_num;
    }

    public void setHas_get_num(String has_get_num) {
        this.has_get_num = has_get_num;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getHas_get_money() {
        return has_get_money;
    }

    public void setHas_get_money(String has_get_money) {
        this.has_get_money = has_get_money;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getIs_group_redpacket() {
        return is_group_redpacket;
    }

    public void setIs_group_redpacket(String is_group_redpacket) {
        this.is_group_redpacket = is_group_redpacket;
    }
}
