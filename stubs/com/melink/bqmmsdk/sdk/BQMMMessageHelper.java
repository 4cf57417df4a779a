// Stand-in for the BQMM emoji keyboard SDK's (com.melink.bqmmsdk) message data helper. Message
// data here is a JSONArray of [content, type] pairs: type "0" is plain text, "1" an emoji code.
package com.melink.bqmmsdk.sdk;

import com.melink.bqmmsdk.bean.Emoji;

import org.json.JSONArray;

import java.util.List;

public class BQMMMessageHelper {
    static final String TYPE_TEXT = "0";
    static final String TYPE_EMOJI = "1";

    /** The text a message stands for: text parts as they are, emoji codes as "[code]". */
    public static String getMsgCodeString(JSONArray data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return "";
        }
        for (int i = 0; i < data.length(); i++) {
            JSONArray part = data.optJSONArray(i);
            if (part == null) {
                sb.append(data.optString(i));
            } else if (TYPE_EMOJI.equals(part.optString(1))) {
                sb.append('[').append(part.optString(0)).append(']');
            } else {
                sb.append(part.optString(0));
            }
        }
        return sb.toString();
    }

    /** list holds String and Emoji parts in order. */
    public static JSONArray getMixedMessageData(List<Object> list) {
        JSONArray data = new JSONArray();
        if (list == null) {
            return data;
        }
        for (Object item : list) {
            if (item instanceof Emoji) {
                data.put(pair(((Emoji) item).getEmoCode(), TYPE_EMOJI));
            } else if (item != null) {
                data.put(pair(item.toString(), TYPE_TEXT));
            }
        }
        return data;
    }

    public static JSONArray getFaceMessageData(Emoji emoji) {
        JSONArray data = new JSONArray();
        data.put(pair(emoji.getEmoCode(), TYPE_EMOJI));
        return data;
    }

    private static JSONArray pair(String content, String type) {
        JSONArray part = new JSONArray();
        part.put(content);
        part.put(type);
        return part;
    }
}
