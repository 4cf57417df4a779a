/*
 * Serializable event holding public uid, remark and avater strings, each null until assigned.
 */
package com.m.seek.android.model.eventbus;

import java.io.Serializable;

public class UpdateUserEventBean implements Serializable {

    public String uid;
    public String remark;
    public String avater;
}
