/*
 * Holds a red packet's id, the sender's uid, name and avatar, the amount, the count and the
 * message as strings, and writes them to an org.json object in toJson. There is only a no-argument
 * constructor, so an instance is filled through setters or by AttachSendBase.parse, whose property
 * names match these keys. Null fields are left out of the object, since org.json's put drops a key
 * given null.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketMessageAttach extends AttachSendBase implements Serializable {
    private String redpacket_id;
    private String from_user_uid;
    private String from_user_uname;
    private String from_user_avatar;
    /**
     * Spelled tatol_mvp in the field, the accessors and the JSON key, while SendRedPacketBean
     * spells its field total_mvp. Anything reading this payload must use tatol_mvp, and copying
     * from that bean needs this pair mapped by hand.
     */
    private String tatol_mvp;
    private String num;
    private String redpacket_msg;

    public RedPacketMessageAttach() {
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("redpacket_id", redpacket_id);
            data.put("from_user_uid", from_user_uid);
            data.put("from_user_uname", from_user_uname);
            data.put("from_user_avatar", from_user_avatar);
            data.put("tatol_mvp", tatol_mvp);
            data.put("num", num);
            data.put("redpacket_msg", redpacket_msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getRedpacket_id() {
        return redpacket_id;
    }

    public void setRedpacket_id(String redpacket_id) {
        this.redpacket_id = redpacket_id;
    }

    public String getFrom_user_uid() {
        return from_user_uid;
    }

    public void setFrom_user_uid(String from_user_uid) {
        this.from_user_uid = from_user_uid;
    }

    public String getFrom_user_uname() {
        return from_user_uname;
    }

    public void setFrom_user_uname(String from_user_uname) {
        this.from_user_uname = from_user_uname;
    }

    public String getFrom_user_avatar() {
        return from_user_avatar;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public String getTatol_mvp() {
        return tatol_mvp;
    }

    public void setTatol_mvp(String tatol_mvp) {
        this.tatol_mvp = tatol_mvp;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getRedpacket_msg() {
        return redpacket_msg;
    }

    public void setRedpacket_msg(String redpacket_msg) {
        this.redpacket_msg = redpacket_msg;
    }
}
