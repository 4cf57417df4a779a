/*
 * The attach of a video message, holding a cover picture and a video file, each in its own nested
 * class. toJson nests them as the objects cover and video. The two static parsers read each object
 * back separately from its own JSON text, so the caller splits the attach and passes each part in.
 * A missing url comes back as null and a missing size as 0.
 */
package com.m.seek.android.model.chat.attach;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attach of a "video" chat message: {"cover": {url, width, height}, "video": {url}}.
 */
public class VideoMessageAttach extends AttachSendBase implements Serializable {
    private Cover cover;
    private Video video;

    public VideoMessageAttach() {
    }

    /** Reads the "cover" object of a video attach. */
    public static Cover parseCoverJson(String json) throws JSONException {
        // Throws JSONException when json is not a JSON object.
        JSONObject object = new JSONObject(json);
        Cover cover = new Cover();
        cover.url = object.optString("url", null);
        cover.width = object.optInt("width");
        // Example: {"url":"a.jpg","width":"640"} gives url a.jpg and width 640, because optInt
        // converts number strings, and height 0.
        cover.height = object.optInt("height");
        return cover;
    }

    /** Reads the "video" object of a video attach. */
    public static Video parseVideoJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        // The video part carries only a url. Any other keys in the text are ignored.
        Video video = new Video();
        video.url = object.optString("url", null);
        return video;
    }

    @Override
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        try {
            // A null cover or video is left out entirely, so the result can be an empty object. A
            // part that is set but has no url gets no url key, because put with null removes it.
            if (cover != null) {
                JSONObject c = new JSONObject();
                c.put("url", cover.url);
                c.put("width", cover.width);
                c.put("height", cover.height);
                data.put("cover", c);
            }
            if (video != null) {
                JSONObject v = new JSONObject();
                v.put("url", video.url);
                data.put("video", v);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public Cover getCover() {
        return cover;
    }

    public void setCover(Cover cover) {
        this.cover = cover;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /**
     * parseCoverJson fills these fields directly, without going through the setters.
     */
    public static class Cover implements Serializable {
        private String url;
        private int width;
        private int height;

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

    public static class Video implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
