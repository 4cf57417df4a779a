/*
 * Serializable event with one public int code, 0 unless assigned; it does not extend BaseBusBean.
 */
package com.m.seek.android.model.eventbus;

import java.io.Serializable;

public class OutLoginEvent implements Serializable {

    public int code;
}
