/*
 * Plain holder for one banner entry: a picture, the link it jumps to and a show flag. All three
 * are strings, with no parsing or checks in the getters and setters.
 */
package com.m.seek.android.model.mhuihao;

public class MhaoAdModel {
    private String banner_jump_url;
    private String banner_pic;
    private String is_show;

    public String getBanner_jump_url() {
        return banner_jump_url;
    }

    public void setBanner_jump_url(String banner_jump_url) {
        this.banner_jump_url = banner_jump_url;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }
}
