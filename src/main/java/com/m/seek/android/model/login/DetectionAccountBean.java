/*
 * Holds the five strings returned by the login account check: two user ids, a password-like value
 * and an OAuth token pair. There is no logic; every field is stored and returned exactly as given.
 */
package com.m.seek.android.model.login;

import java.io.Serializable;

/**
 * Reply of the account check at login.
 */
public class DetectionAccountBean implements Serializable {

    private String uid;
    /**
     * A separate value from uid; nothing here links the two or checks that they agree.
     */
    private String user_id;
    private String user_id_pwd;
    /**
     * Both OAuth values are kept as plain strings and go wherever the object is serialized,
     * because the class implements Serializable.
     */
    private String oauth_token;
    private String oauth_token_secret;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id_pwd() {
        return user_id_pwd;
    }

    public void setUser_id_pwd(String user_id_pwd) {
        this.user_id_pwd = user_id_pwd;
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
}
