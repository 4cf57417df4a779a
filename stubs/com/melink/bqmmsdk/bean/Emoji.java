// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) emoji bean: a code that
// stands for the emoji in message data and the text shown for it.
package com.melink.bqmmsdk.bean;

public class Emoji {
    private String emoCode;
    private String emoText;

    public Emoji() {
    }

    public Emoji(String emoCode, String emoText) {
        this.emoCode = emoCode;
        this.emoText = emoText;
    }

    public String getEmoCode() {
        return emoCode;
    }

    public void setEmoCode(String emoCode) {
        this.emoCode = emoCode;
    }

    public String getEmoText() {
        return emoText;
    }

    public void setEmoText(String emoText) {
        this.emoText = emoText;
    }
}
