/*
 * Holds an item's id, id_pwd, title, web URL and cover as strings and writes them to an org.json
 * object under keys that match the field names. An instance is filled either all at once through
 * the five-argument constructor or one value at a time through setters.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MarticleMessageAttach extends AttachSendBase implements Serializable {
    private String mc_id;
    private String mc_id_pwd;
    private String mc_title;
    private String web_url;
    private String cover;

    /**
     * The no-argument constructor lets reflective readers such as AttachSendBase.parse create an
     * instance before filling it.
     */
    public MarticleMessageAttach() {
    }

    /**
     * Argument order matters because all five are strings: swapping web_url and cover still
     * compiles but stores each value under the other's key.
     */
    public MarticleMessageAttach(String mc_id, String mc_id_pwd, String mc_title, String web_url, String cover) {
        this.mc_id = mc_id;
        this.mc_id_pwd = mc_id_pwd;
        this.mc_title = mc_title;
        this.web_url = web_url;
        this.cover = cover;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("mc_id", mc_id);
            data.put("mc_id_pwd", mc_id_pwd);
            data.put("mc_title", mc_title);
            data.put("web_url", web_url);
            data.put("cover", cover);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getMc_id() {
        return mc_id;
    }

    public void setMc_id(String mc_id) {
        this.mc_id = mc_id;
    }

    public String getMc_id_pwd() {
        return mc_id_pwd;
    }

    public void setMc_id_pwd(String mc_id_pwd) {
        this.mc_id_pwd = mc_id_pwd;
    }

    public String getMc_title() {
        return mc_title;
    }

    public void setMc_title(String mc_title) {
        this.mc_title = mc_title;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

}
