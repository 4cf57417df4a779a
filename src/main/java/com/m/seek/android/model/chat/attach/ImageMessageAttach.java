package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attach of an "image" chat message: the uploaded picture's path and its size in pixels.
 */
public class ImageMessageAttach extends AttachSendBase implements Serializable {
    private String url;
    private int width;
    private int height;

    public ImageMessageAttach() {
    }

    /**
     * Reads the attach JSON of a stored or collected image message; a missing size reads as 0.
     */
    public static ImageMessageAttach parseJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        ImageMessageAttach attach = new ImageMessageAttach();
        attach.url = object.optString("url", null);
        attach.width = object.optInt("width");
        attach.height = object.optInt("height");
        return attach;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("url", url);
            data.put("width", width);
            data.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
