// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) message view: a TextView that
// shows a message's text (emoji codes in brackets) and a sticker by its id in brackets.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melink.bqmmsdk.sdk.BQMMMessageHelper;

import org.json.JSONArray;

public class BQMMMessageText extends TextView {
    private int stickerSize;
    private int emojiSize;
    private float unicodeEmojiSpanSizeRatio = 1f;

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BQMMMessageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStickerSize(int stickerSize) {
        this.stickerSize = stickerSize;
    }

    public void setEmojiSize(int emojiSize) {
        this.emojiSize = emojiSize;
    }

    public void setUnicodeEmojiSpanSizeRatio(float ratio) {
        this.unicodeEmojiSpanSizeRatio = ratio;
    }

    /** msgCodeString is shown; without it the text is rebuilt from data. */
    public void showMessage(String msgCodeString, String msgType, JSONArray data) {
        if (msgCodeString == null || msgCodeString.length() == 0) {
            msgCodeString = BQMMMessageHelper.getMsgCodeString(data);
        }
        setText(msgCodeString);
    }

    public void showBQMMGif(String stickerId, String stickerUrl, int width, int height, int isGif) {
        setText("[" + stickerId + "]");
    }
}
