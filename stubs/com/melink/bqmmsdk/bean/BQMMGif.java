// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) GIF sticker bean; its
// property names are the JSON keys the app stores.
package com.melink.bqmmsdk.bean;

/**
 * Plain bean of a sticker's id, URL, size, GIF flag and text; an unset number reads zero and an
 * unset string null.
 */
public class BQMMGif {
    private String sticker_id;
    private String sticker_url;
    private int sticker_width;
    private int sticker_height;
    private int is_gif;
    private String text;

    public String getSticker_id() { return sticker_id; }
    public void setSticker_id(String sticker_id) { this.sticker_id = sticker_id; }
    public String getSticker_url() { return sticker_url; }
    public void setSticker_url(String sticker_url) { this.sticker_url = sticker_url; }
    public int getSticker_width() { return sticker_width; }
    public void setSticker_width(int sticker_width) { this.sticker_width = sticker_width; }
    public int getSticker_height() { return sticker_height; }
    public void setSticker_height(int sticker_height) { this.sticker_height = sticker_height; }
    public int getIs_gif() { return is_gif; }
    public void setIs_gif(int is_gif) { this.is_gif = is_gif; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
