/*
 * Uses one class for three kinds of attachment, and no field marks which kind an instance is. A
 * reader tells the kind from which fields are filled. Strings that were never set stay null, and
 * width and height stay 0.
 */
package com.m.seek.android.model.mcircle;

import java.io.Serializable;

/**
 * An attachment of a post: a picture (small / middle and its size), a video (video, cover),
 * or a shared article (mhao_* or wechat_*).
 */
public class AttachInfoBean implements Serializable {

    private String small;
    private String middle;
    /**
     * Both default to 0. A caller that computes an aspect ratio as width / height must guard
     * against a 0 height; for example, int 600 / 0 throws an ArithmeticException.
     */
    private int width;
    private int height;
    /**
     * For a video attachment, cover goes with video; these two are separate from the picture
     * fields small and middle.
     */
    private String cover;
    private String video;
    /**
     * The mhao_* trio ends in a url. The wechat_* trio below has content in that place instead, so
     * the two kinds of article cannot be read with the same code.
     */
    private String mhao_title;
    private String mhao_cover;
    private String mhao_url;
    private String wechat_title;
    private String wechat_cover;
    private String wechat_content;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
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

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getMhao_title() {
        return mhao_title;
    }

    public void setMhao_title(String mhao_title) {
        this.mhao_title = mhao_title;
    }

    public String getMhao_cover() {
        return mhao_cover;
    }

    public void setMhao_cover(String mhao_cover) {
        this.mhao_cover = mhao_cover;
    }

    public String getMhao_url() {
        return mhao_url;
    }

    public void setMhao_url(String mhao_url) {
        this.mhao_url = mhao_url;
    }

    public String getWechat_title() {
        return wechat_title;
    }

    public void setWechat_title(String wechat_title) {
        this.wechat_title = wechat_title;
    }

    public String getWechat_cover() {
        return wechat_cover;
    }

    public void setWechat_cover(String wechat_cover) {
        this.wechat_cover = wechat_cover;
    }

    public String getWechat_content() {
        return wechat_content;
    }

    public void setWechat_content(String wechat_content) {
        this.wechat_content = wechat_content;
    }
}
