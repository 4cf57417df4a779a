package com.m.seek.android.model.mcircle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * The server's reply to a post or a check: {"code": 0, "msg": ..., "data": ...}. code 0 is
 * success; a reply that cannot be read counts as code -1 with no msg. weiboId is the id of the
 * new post (data.feed_id, or data itself when it is a number).
 */
public class BackMessageBean implements Serializable {

    private int code;
    private String msg;
    private int weiboId;

    public BackMessageBean(String json) {
        JSONObject object = null;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object == null) {
            code = -1;
            return;
        }
        code = object.getIntValue("code");
        msg = object.getString("msg");
        Object data = object.get("data");
        if (data instanceof JSONObject) {
            weiboId = ((JSONObject) data).getIntValue("feed_id");
        } else if (data instanceof Number) {
            weiboId = ((Number) data).intValue();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getWeiboId() {
        return weiboId;
    }
}
