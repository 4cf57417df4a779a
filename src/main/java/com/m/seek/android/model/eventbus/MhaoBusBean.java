/*
 * Bus payload whose only constructor stores the given string in a public, mutable field.
 */
package com.m.seek.android.model.eventbus;

public class MhaoBusBean extends BaseBusBean {
    public MhaoBusBean(String mhao) {
        this.mhaoStr = mhao;
    }

    public String mhaoStr;
}
