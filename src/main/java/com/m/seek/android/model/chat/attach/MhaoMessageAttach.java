/*
 * Holds four string values for an account-style attachment and writes them to an org.json object
 * under keys matching the field names. It can be built empty for reflective parsing or filled in
 * one call through the four-argument constructor.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MhaoMessageAttach extends AttachSendBase implements Serializable {
    private String niName;
    private String account_id_pwd;
    private String account_id;
    private String account_avatar;

    public MhaoMessageAttach() {
    }

    /**
     * All four parameters are strings, so the compiler does not catch a swapped argument, which
     * simply ends up under the wrong key.
     */
    public MhaoMessageAttach(String niName, String account_id_pwd, String account_id, String account_avatar) {
        this.niName = niName;
        this.account_id_pwd = account_id_pwd;
        this.account_id = account_id;
        this.account_avatar = account_avatar;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            // This key is camelCase while the others use underscores, so a reader must use exactly
            // niName.
            data.put("niName", niName);
            data.put("account_id_pwd", account_id_pwd);
            data.put("account_id", account_id);
            data.put("account_avatar", account_avatar);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getNiName() {
        return niName;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public String getAccount_id_pwd() {
        return account_id_pwd;
    }

    public void setAccount_id_pwd(String account_id_pwd) {
        this.account_id_pwd = account_id_pwd;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public String getAccount_avatar() {
        return account_avatar;
    }

    public void setAccount_avatar(String account_avatar) {
        this.account_avatar = account_avatar;
    }

}
