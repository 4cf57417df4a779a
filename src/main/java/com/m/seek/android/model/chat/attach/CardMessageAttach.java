/*
 * The attach of a shared-user card: four strings that toJson writes into a JSON object under the
 * keys uid, uname, avatar and intro.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attach of a "card" chat message: the shared user's id, name, avatar and intro.
 */
public class CardMessageAttach extends AttachSendBase implements Serializable {
    private String uid;
    private String uname;
    private String avatar;
    private String intro;

    public CardMessageAttach() {
    }

    @Override
    public JSONObject toJson() {
        // A fresh object is built on each call, so setter changes made later show up in the next
        // toJson.
        JSONObject data = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so an unset field is left out
            // of the JSON rather than sent as null.
            data.put("uid", uid);
            data.put("uname", uname);
            data.put("avatar", avatar);
            data.put("intro", intro);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }
}
