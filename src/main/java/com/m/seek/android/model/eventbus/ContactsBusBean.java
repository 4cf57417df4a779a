/*
 * Bus payload carrying one public int code that any holder may assign.
 */
package com.m.seek.android.model.eventbus;

public class ContactsBusBean extends BaseBusBean {
    /**
     * code:    1   firendscount
     *          2   deletefirend
     */
    public int code;
}
