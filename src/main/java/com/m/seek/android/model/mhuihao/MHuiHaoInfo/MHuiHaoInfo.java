/*
 * Holds an official account's profile as eight Strings and one int flag. There is no logic; each
 * getter returns the value last set, and Strings stay null until set.
 */
package com.m.seek.android.model.mhuihao.MHuiHaoInfo;

import java.io.Serializable;

/**
 * Profile of an official account; is_attention is 1 when followed.
 */
public class MHuiHaoInfo implements Serializable {

    private String account_id;
    /**
     * Stored and returned as given, next to account_id; nothing here ties the two values together.
     */
    private String account_id_pwd;
    private String niName;
    private String avatar;
    private String description;
    /**
     * Kept as one String; nothing here generates or reads the code.
     */
    private String qr_code;
    private String upTime;
    /**
     * Text to show on following; it may stay null when the account has none.
     */
    private String welcome;
    /**
     * An int that defaults to 0. Since only 1 means followed, an account whose reply omits the
     * field reads as not followed.
     */
    private int is_attention;

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_id_pwd() {
        return account_id_pwd;
    }

    public void setAccount_id_pwd(String account_id_pwd) {
        this.account_id_pwd = account_id_pwd;
    }

    public String getNiName() {
        return niName;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getWelcome() {
        return welcome;
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }
}
