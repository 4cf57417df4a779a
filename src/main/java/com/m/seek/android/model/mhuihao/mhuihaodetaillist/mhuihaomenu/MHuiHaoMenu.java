/*
 * Holds an account menu as a list of top entries. Each top entry has the same action fields as
 * ChildBean (name, type, url, keyword) plus its own list of ChildBean sub entries. Getters return
 * the stored lists themselves, so changes made through them change the menu.
 */
package com.m.seek.android.model.mhuihao.mhuihaodetaillist.mhuihaomenu;

import java.io.Serializable;
import java.util.List;

/**
 * The menu of an official account: top entries, each with its sub entries (_child).
 */
public class MHuiHaoMenu implements Serializable {

    /**
     * Null until set; an account with no menu may leave it null rather than empty.
     */
    private List<Menu> menu;

    public List<Menu> getMenu() {
        return menu;
    }

    public void setMenu(List<Menu> menu) {
        this.menu = menu;
    }

    public static class Menu implements Serializable {
        private String menu_name;
        private String type;
        private String url;
        private String keyword;
        /**
         * A top entry carries both its own type, url and keyword and this list; nothing here says
         * which one applies when both are filled. The list may be null or empty.
         */
        private List<ChildBean> _child;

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

        public List<ChildBean> get_child() {
            return _child;
        }

        public void set_child(List<ChildBean> _child) {
            this._child = _child;
        }

    }
}
