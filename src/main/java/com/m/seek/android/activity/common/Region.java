/*
 * Region levels, declared from the broadest to the narrowest.
 */
package com.m.seek.android.activity.common;

public enum Region {

    /**
     * 省
     */
    PROVINCE,
    /**
     * 市
     */
    CITY,
    /**
     * 区县
     */
    AREA
}
