/*
 * Plain event pairing an int position with a WeiboBean; the constructor sets both, and both stay
 * public and mutable.
 */
package com.m.seek.android.model.eventbus;

import com.m.seek.android.model.mcircle.WeiboBean;

public class WeiboEvent {
    public WeiboEvent(int position, WeiboBean weibo) {
        this.position = position;
        this.weibo = weibo;
    }

    public int position;
    public WeiboBean weibo;
}
