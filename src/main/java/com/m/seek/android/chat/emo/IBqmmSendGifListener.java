package com.m.seek.android.chat.emo;

import com.melink.bqmmsdk.bean.BQMMGif;

/**
 * Told when the user picks a GIF to send.
 */
public interface IBqmmSendGifListener {
    void onSendBQMMGif(BQMMGif bqmmGif);
}
