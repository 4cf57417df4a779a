/*
 * Serializable holder for one group record, with getters and setters that only copy values, except
 * setId. Setting the id also stamps myUid with the uid SessionManager holds at that moment, so
 * call order matters: a value given to setMyUid before setId is overwritten, while one given after
 * it stays. The admin flag is a boolean readable through both isIs_admin and getIs_admin. The two
 * audit fields are ints and the rest are strings.
 */
package com.m.seek.android.model.chat;

import com.m.seek.android.framework.account.SessionManager;

import java.io.Serializable;

public class NewGroupBean implements Serializable {
    private String id;
    private String list_id;
    private String title;
    private String ctime;
    private String group_level;
    private String audit_remark;
    private String admin_audit_remark;
    private boolean is_admin;
    private String from_uid;
    private String from_uname;
    private String logo_url;
    private String need_id_verify;

    /**
     * Filled from the session in setId or set directly through setMyUid; it stays null if neither
     * runs.
     */
    private String myUid;

    private int is_audit;
    private int admin_audit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
        // Stores the text form of the current session uid, so a uid of 42 becomes "42". If the
        // session changes later, this copy does not follow it.
        myUid = String.valueOf(SessionManager.getInstance().getUid());
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroup_level() {
        return group_level;
    }

    public void setGroup_level(String group_level) {
        this.group_level = group_level;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    /**
     * Returns the same field as getIs_admin, so either accessor gives the same answer.
     */
    public boolean isIs_admin() {
        return is_admin;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public void setAudit_remark(String audit_remark) {
        this.audit_remark = audit_remark;
    }

    public String getAdmin_audit_remark() {
        return admin_audit_remark;
    }

    public void setAdmin_audit_remark(String admin_audit_remark) {
        this.admin_audit_remark = admin_audit_remark;
    }

    public boolean getIs_admin() {
        return is_admin;
    }

    public void setIs_admin(boolean is_admin) {
        this.is_admin = is_admin;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_uname() {
        return from_uname;
    }

    public void setFrom_uname(String from_uname) {
        this.from_uname = from_uname;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public int getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(int is_audit) {
        this.is_audit = is_audit;
    }

    public int getAdmin_audit() {
        return admin_audit;
    }

    public void setAdmin_audit(int admin_audit) {
        this.admin_audit = admin_audit;
    }

    public String getNeed_id_verify() {
        return need_id_verify;
    }

    public void setNeed_id_verify(String need_id_verify) {
        this.need_id_verify = need_id_verify;
    }
}
