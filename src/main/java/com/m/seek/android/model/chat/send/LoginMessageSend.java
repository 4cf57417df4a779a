/*
 * Builds the login frame. parse adds nothing, so toJson sends only the OAuth token and secret, the
 * language, the app version and type "login".
 */
package com.m.seek.android.model.chat.send;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * <p/>登录类型消息数据透传bean。
 * <p/>数据为权限认证数据，不属于消息类型。
 * <p/>充当发送消息服务与组件之间的数据桥梁。
 */
public class LoginMessageSend extends ChatSendBase implements Serializable{

    @Override
    public String getType() {
        return LOGIN;
    }

    @Override
    protected JSONObject parse() {

        return null;
    }
}
