package com.m.seek.android.model.common;

import java.io.Serializable;

/**
 * An entry of a list dialog, shown by its text.
 */
public class DialogListViewItem implements Serializable {

    private String text;

    public DialogListViewItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
