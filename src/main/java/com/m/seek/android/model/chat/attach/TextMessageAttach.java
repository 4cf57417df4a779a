/*
 * Holds a text message's type, its at_uids string and an emoji JSON string, and writes them to an
 * org.json object. It is Serializable through AttachSendBase even though it does not declare this
 * itself.
 */
package com.m.seek.android.model.chat.attach;

import org.json.JSONException;
import org.json.JSONObject;

public class TextMessageAttach extends AttachSendBase{
    private String type;
    private String at_uids;
    private String emoJson;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAt_uids() {
        return at_uids;
    }

    public void setAt_uids(String at_uids) {
        this.at_uids = at_uids;
    }

    public String getEmoJson() {
        return emoJson;
    }

    public void setEmoJson(String emoJson) {
        this.emoJson = emoJson;
    }

    public TextMessageAttach(String type, String at_uids, String emoJson){
        this.type = type;
        this.at_uids = at_uids;
        this.emoJson = emoJson;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            data.put("at_uids", at_uids);
            // emoJson goes in as a string value, so its JSON text is escaped inside the output
            // rather than nested as an object.
            data.put("emoJson", emoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
