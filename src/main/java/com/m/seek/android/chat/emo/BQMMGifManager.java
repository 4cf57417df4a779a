package com.m.seek.android.chat.emo;

import android.content.Context;

/**
 * GIF row of the emoji keyboard: holds who is told when a GIF is picked. The GIFs themselves
 * (trending ones, and the ones matching the typed text) come from the emoji SDK's service, which
 * is a stand-in in this build, so there are none to show.
 */
public class BQMMGifManager {

    private static BQMMGifManager instance;

    private IBqmmSendGifListener sendGifListener;

    private BQMMGifManager() {
    }

    public static synchronized BQMMGifManager getInstance(Context context) {
        if (instance == null) {
            instance = new BQMMGifManager();
        }
        return instance;
    }

    public void setBQMMSendGifListener(IBqmmSendGifListener listener) {
        this.sendGifListener = listener;
    }

    /** Shows the trending GIFs: the SDK stand-in serves none. */
    public void showTrending() {
    }

    /** Would search GIFs as the user types: the SDK stand-in serves none. */
    public void addEditViewListeners() {
    }
}
