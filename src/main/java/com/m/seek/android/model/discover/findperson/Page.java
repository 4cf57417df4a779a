package com.m.seek.android.model.discover.findperson;

import java.io.Serializable;

/**
 * One page read from the phone book: the rows (data), this page's number and the page count.
 */
public class Page implements Serializable {

    public Object data;
    public int page;
    public int pages;
}
