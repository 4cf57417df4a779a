/*
 * Serializable notice entry made of an id, a title, body text, a time and a read flag, all strings
 * stored without checks.
 */
package com.m.seek.android.model.my;

import java.io.Serializable;

/**
 * A system notice; is_read is "1" once read.
 */
public class NoticeMessage implements Serializable {

    private String nid;
    private String title;
    private String info;
    /**
     * The time is kept as raw text, and its format is not fixed here.
     */
    private String ctime;
    /**
     * The value is stored and returned unchanged; the class never changes it itself, so marking a
     * notice read means calling setIs_read.
     */
    private String is_read;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }
}
