/*
 * Holds one forward-search result as four plain strings with paired getters and setters and no
 * other behaviour. It is Serializable, so a result can be handed on whole.
 */
package com.m.seek.android.model.chat.forwordseacherfriend;

import java.io.Serializable;

/**
 * A chat room found when searching whom to forward a message to.
 */
public class ForwordSeacherFriend implements Serializable {

    private String uid;
    /**
     * The room id is kept apart from uid. Nothing checks either value, so both stay null if they
     * are never set.
     */
    private String list_id;
    private String title;
    private String header;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
