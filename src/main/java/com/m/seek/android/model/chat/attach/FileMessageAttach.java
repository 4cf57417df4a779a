/*
 * Carries a file message's attachment fields as strings and turns them into an org.json object.
 * Its keys equal the field names, which the setters also follow, so a body made by toJson can be
 * read back into this class with AttachSendBase.parse. Nothing is validated: size and upload time
 * are plain text. Null fields are left out, because org.json's put removes the key when given
 * null.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FileMessageAttach extends AttachSendBase implements Serializable {
    private String uid;
    private String file_url;
    private String upload_time;
    private String key_id;
    private String file_name;
    private String file_type;
    private String file_size;


    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        // If a put throws, the stack trace is printed and the partly filled object is returned,
        // not null.
        try {
            data.put("uid", uid);
            data.put("file_url", file_url);
            data.put("upload_time", upload_time);
            data.put("key_id", key_id);
            data.put("file_name", file_name);
            data.put("file_type", file_type);
            data.put("file_size", file_size);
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

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getUpload_time() {
        return upload_time;
    }

    public void setUpload_time(String upload_time) {
        this.upload_time = upload_time;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }
}
