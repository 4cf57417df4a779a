/*
 * Holds one media banner as plain Serializable strings: the banner's id, picture and link, plus
 * identifiers, a title and a cover, with getters and setters and no checks.
 */
package com.m.seek.android.model.my;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding or renaming fields stops earlier serialized objects from being read back.
 */
public class MediaBannerModel implements Serializable {
    private String banner_id;
    private String bnaner_pic;
    private String banner_url;
    private String mc_id;
    private String title;
    private String cover;
    private String mc_id_pwd;

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getBnaner_pic() {
        return bnaner_pic;
    }

    public void setBnaner_pic(String bnaner_pic) {
        this.bnaner_pic = bnaner_pic;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public String getMc_id() {
        return mc_id;
    }

    public void setMc_id(String mc_id) {
        this.mc_id = mc_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMc_id_pwd() {
        return mc_id_pwd;
    }

    public void setMc_id_pwd(String mc_id_pwd) {
        this.mc_id_pwd = mc_id_pwd;
    }
}
