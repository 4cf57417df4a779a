package com.m.seek.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list reply of the server ("data" of a list call): the items, the tag that asks for
 * the next page, and finished ("1" when no page follows).
 */
public class DataListBaseBean<T> implements Serializable {

    private List<T> list;
    private String tag;
    private String finished;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }
}
