/*
 * Serializable description of one video: an integer id, video and image references, and a
 * videoPart string, all stored as given.
 */
package com.m.seek.android.model.user;

import java.io.Serializable;

/**
 * A video of the user.
 */
public class VideoBean implements Serializable {

    /**
     * The id is an int, so an unset id reads as 0 and cannot be told apart from a real id of 0.
     */
    private int video_id;
    private String video_url;
    private String img_url;
    /**
     * Unlike the other fields this name uses camel case, so its accessors are getVideoPart and
     * setVideoPart.
     */
    private String videoPart;

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getVideoPart() {
        return videoPart;
    }

    public void setVideoPart(String videoPart) {
        this.videoPart = videoPart;
    }
}
