package com.m.seek.android.model.database;

import com.m.seek.android.framework.account.SessionManager;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

/**
 * The signed-in account as the server returns it, kept with islogin set. Its id is assigned by the
 * app, not the store: it is the numeric uid, so SessionManager.getLoginBean finds the account by
 * LoginBean_.id.
 */
@Entity
public class LoginBean implements Serializable {

    @Id(assignable = true)
    private long id;
    private boolean islogin;
    private String oauth_token;
    private String oauth_token_secret;
    private String user_id;
    private String uid;
    private String uid_pwd;
    private String user_id_pwd;
    private String user_qr_code;

    /**
     * 当前登录用户的登录信息
     */
    public static LoginBean getSelfLoginBean() {
        return SessionManager.getLoginBean();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isIslogin() {
        return islogin;
    }

    public void setIslogin(boolean islogin) {
        this.islogin = islogin;
    }

    public String getOauth_token() {
        return oauth_token;
    }

    public void setOauth_token(String oauth_token) {
        this.oauth_token = oauth_token;
    }

    public String getOauth_token_secret() {
        return oauth_token_secret;
    }

    public void setOauth_token_secret(String oauth_token_secret) {
        this.oauth_token_secret = oauth_token_secret;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUid() {
        return uid;
    }

    /**
     * A numeric uid also becomes the id, so a later put of the same account replaces its row.
     */
    public void setUid(String uid) {
        this.uid = uid;
        try {
            this.id = Long.parseLong(uid);
        } catch (NumberFormatException e) {
            // not a numeric uid: the id stays as it is
        }
    }

    public String getUid_pwd() {
        return uid_pwd;
    }

    public void setUid_pwd(String uid_pwd) {
        this.uid_pwd = uid_pwd;
    }

    public String getUser_id_pwd() {
        return user_id_pwd;
    }

    public void setUser_id_pwd(String user_id_pwd) {
        this.user_id_pwd = user_id_pwd;
    }

    public String getUser_qr_code() {
        return user_qr_code;
    }

    public void setUser_qr_code(String user_qr_code) {
        this.user_qr_code = user_qr_code;
    }
}
