/*
 * Serializable description of one media-library article, filled by setters and read by getters
 * with no logic in between. It carries identifiers, display text, two image references (cover and
 * bnaner_pic), a view count and a link, all as strings, so a missing field is simply null.
 */
package com.m.seek.android.model.my;

import java.io.Serializable;

/**
 * An article of the media library.
 */
public class MediaListModel implements Serializable {

    private String mc_id;
    private String mc_id_pwd;
    private String title;
    private String cover;
    /**
     * Renaming this field also means renaming getBnaner_pic and setBnaner_pic, which every caller
     * uses.
     */
    private String bnaner_pic;
    private String source;
    /**
     * The count is kept as text, so arithmetic or sorting needs a parse first; sorting the strings
     * directly would put "10" before "9".
     */
    private String views;
    private String type;
    private String article_url;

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

    public String getBnaner_pic() {
        return bnaner_pic;
    }

    public void setBnaner_pic(String bnaner_pic) {
        this.bnaner_pic = bnaner_pic;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }
}
