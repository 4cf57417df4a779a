/*
 * Base of the outgoing frames. Each subclass names its frame type in getType and builds a body in
 * parse. toJson then wraps that body with the logged-in user's OAuth token and secret, the app
 * language, the app version name and the type. The constants are the type values the subclasses
 * return.
 */
package com.m.seek.android.model.chat.send;

import com.m.seek.android.MyApplication;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.LoginBean_;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.MyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据传输基类。
 * <p/>与消息传输基类共同作为解析数据基类。
 */
public abstract class ChatSendBase {
    public static final String LOGIN = "login";
    public static final String SEND_MESSAGE = "send_message";
    public static final String RECEIVED_MESSAGE = "received_message";
    public static final String INPUT_STATUS = "input_status";
    public static final String LOST_MESSAGE = "lost_message";
    public static final String PONG = "pong";
    //撤回消息
    public static final String RETRACT_MESSAGE = "retract_message";//消息撤回

    public static final String MHAO_CLIENT_MESSAGE = "mhao_client_message";

    public abstract String getType();

    protected abstract JSONObject parse();

    /**
     * A null body from parse becomes an empty object before the shared keys go in. For example,
     * LostMessageSend yields only oauth_token, oauth_token_secret, language, app_v and type
     * "lost_message".
     */
    public String toJson() {
        //第一部分初始化、解析数据，不论各种数据传输类型如何，此部分为关键部分。
        JSONObject obj = parse();
        if (obj == null)
            obj = new JSONObject();
        try {
            //第二部分为各种数据传输类型集合共有的部分，传输json数据的固有格式。此部分为关键部分。
            LoginBean loginBean = DbHelper.getInstance().queryFirst(LoginBean.class, LoginBean_.id, SessionManager.getInstance().getUid());
            obj.put("oauth_token", loginBean.getOauth_token());
            obj.put("oauth_token_secret", loginBean.getOauth_token_secret());
            obj.put("language", MyUtils.getLanguage());
            obj.put("app_v", MyApplication.getInstance().getPackageInfo().versionName);
            obj.put("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

}
