/*
 * A second-level menu entry with the same four action fields as MHuiHaoMenu.Menu but no _child
 * list, so menus here can only be two levels deep.
 */
package com.m.seek.android.model.mhuihao.mhuihaodetaillist.mhuihaomenu;

import java.io.Serializable;

/**
 * A menu entry of an official account: type "webview" opens url, "message" sends keyword.
 */
public class ChildBean implements Serializable {

    private String menu_name;
    /**
     * Decides which of url and keyword is used; the other field may stay null, and nothing here
     * enforces that the one needed is set.
     */
    private String type;
    private String url;
    private String keyword;

    public String getMenu_name() {
        return menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
