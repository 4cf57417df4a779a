/*
 * Holds one invite's name, code, limit and message as Strings, each read or replaced through plain
 * getters and setters with no checks. Every field stays null until its setter runs.
 */
package com.m.seek.android.model.discover.findperson;

public class InviteCodeModel {

    /**
     * uname : 邀请你加入职聊
     * invite_code : 邀请码
     * limit :1
     * invite_msg : 邀请文本
     */

    private String uname;
    private String invite_code;
    /**
     * Kept as a String even though the sample value above is a number, so callers must parse it
     * before using it as one.
     */
    private String limit;
    private String invite_msg;

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getInvite_msg() {
        return invite_msg;
    }

    public void setInvite_msg(String invite_msg) {
        this.invite_msg = invite_msg;
    }
}
