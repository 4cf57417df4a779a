/*
 * Keeps one WebSocket to AppConfig.socketUrl and runs the chat login handshake over it. initSocket
 * subscribes a fresh WebSocketSubscriber whose onMessage dispatches on each frame's type: ping
 * gets a pong, connect triggers a login and stores client_id, login sets isLogin and forwards the
 * response through SocketManager, and the other handled types are stored or posted to EventBus.
 * The static isLogin flag is shared by every path; close, reconnect and error clear it.
 * sendMessage writes only while it is set and otherwise restarts the connection through exit then
 * initSocket.
 */
package com.m.seek.android.chat;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.websocket.RxWebSocket;
import com.m.seek.android.socket.SocketSender;
import com.m.seek.android.socket.WebSocketSubscriber;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.send.InputMessageSend;
import com.m.seek.android.model.chat.send.LoginMessageSend;
import com.m.seek.android.model.chat.send.PongMessageSend;
import com.m.seek.android.model.chat.send.ReceivedMessageSend;
import com.m.seek.android.model.database.mhuihao.MHuiHaoHaoDetailListModel;
import com.m.seek.android.model.database.mhuihao.MhaoBean;
import com.m.seek.android.model.eventbus.MhaoBusBean;
import com.m.seek.android.model.eventbus.VideoInfoEventBus;
import com.m.seek.android.model.mhuihao.mhuihaodetaillist.ResultBean;
import com.m.seek.android.model.videoinfo.VideoInfo;
import com.m.seek.android.utils.RxTimerUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户端代码
 *
 */
public class ChatSocketClient {

    /**
     * Timeout passed to RxWebSocket.connect, read together with timeUnit: 60 seconds.
     */
    public static long timeout = 60;
    public static TimeUnit timeUnit = TimeUnit.SECONDS;

    /**
     * Set only when a login frame arrives and static, so it is shared across the process; it gates
     * sendMessage.
     */
    public static boolean isLogin = false;
    public WebSocketSubscriber webSocketSubscriber;

    private static final String TAG = "ChatSocketClient";
    public static ChatSocketClient ChatSocketClientSingle;
    /**
     * Id from the server's connect frame, passed to getSubMessage once login succeeds.
     */
    private String client_id = "";

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static ChatSocketClient getInstance() {

        if (ChatSocketClientSingle == null) {
            ChatSocketClientSingle = new ChatSocketClient();
        }

        return ChatSocketClientSingle;
    }


    /**
     * Builds a new subscriber on each call; initSocket keeps the one it subscribes in
     * webSocketSubscriber.
     */
    public  WebSocketSubscriber getWebSocketSub(){

        WebSocketSubscriber subscriber = new WebSocketSubscriber() {
            @Override
            protected void onOpen(@NonNull WebSocket webSocket) {
                super.onOpen(webSocket);

            }

            @Override
            protected void onMessage(@NonNull String text) {
                super.onMessage(text);
                try {
                    JSONObject json = JSONObject.parseObject(text);
                    // A frame without type makes getString return null and equals throw; the catch
                    // below logs it and the frame is ignored.
                    if (json.getString("type").equals("ping")) {

                        // Sent directly through SocketSender, so the pong also goes out before
                        // login.
                        SocketSender.getInstance().send(AppConfig.socketUrl, new PongMessageSend().toJson());

                    } else if (json.getString("type").equals("connect")) {
                        // The login also bypasses sendMessage, which would restart the socket here
                        // because isLogin is still false; client_id is kept for the call after
                        // login.
                        SocketSender.getInstance().send(AppConfig.socketUrl, new LoginMessageSend().toJson());
                        client_id = json.getString("client_id");
                    } else if (json.getString("type").equals("login")) {
                        // Login confirmed: the RxTimerUtil timer is cancelled, isLogin opens
                        // sendMessage, the response is forwarded with requestType -2, and then
                        // getSubMessage is called with client_id.
                        RxTimerUtil.cancel();
                        isLogin = true;
                        ResponseParams params = new ResponseParams(1, "chat_login");
                        params.putResponse(json);
                        params.requestType = -2;
                        SocketManager.sendResponse(params);
                        SocketManager.getInstance().getSubMessage(client_id);
                    } else if (json.getString("type").equals("push_message")) {
                        ResponseParams params = new ResponseParams(1, "push_message");
                        params.putResponse(json);
                        // Push messages are forwarded with requestType 2 instead of -2.
                        params.requestType = 2;
                        SocketManager.sendResponse(params);
                    } else if (json.getString("type").equals("mhao_mass")) {

                        JSONArray result = JSONObject.parseObject(text).getJSONArray("result");

                        // Only the first result entry supplies mass_id and the nested _mhao JSON
                        // string; an empty result throws and is caught below.
                        JSONObject object = result.getJSONObject(0);
                        String mass_id = object.getString("mass_id");
                        Map<String, String> params = new HashMap<>();
                        params.put("type", "mhao_mass_del");
                        params.put("mass_id", mass_id);
                        // The delete message is sent only after the data is saved locally, so a
                        // later parse failure leaves it unsent.

                        String _mhao = object.getString("_mhao");


                        JSONObject _mhaoObject = JSONObject.parseObject(_mhao);

                        MHuiHaoHaoDetailListModel mHuiHaoHaoDetailListModel = new MHuiHaoHaoDetailListModel();
                        // account_id is parsed as a Long for the detail list id; a non-numeric
                        // value throws here, before anything is saved.
                        mHuiHaoHaoDetailListModel.setId(Long.valueOf(_mhaoObject.getString("account_id")));
                        // The whole result array is stored as the list, not only entry 0.
                        mHuiHaoHaoDetailListModel.setList(JSON.parseArray(result.toString(), ResultBean.class));
                        mHuiHaoHaoDetailListModel.save(mHuiHaoHaoDetailListModel);

                        MhaoBean historyBean = new MhaoBean();
                        historyBean.setUnread(true);
                        historyBean.setAccount_id_pwd(_mhaoObject.getString("account_id_pwd"));
                        historyBean.setAccount_id(_mhaoObject.getString("account_id"));
                        historyBean.setNiName(_mhaoObject.getString("niName"));
                        historyBean.setAvatar(_mhaoObject.getString("avatar"));
                        historyBean.setUpTime(_mhaoObject.getString("upTime"));
                        historyBean.setDescription(_mhaoObject.getString("description"));
                        historyBean.setQr_code(_mhaoObject.getString("qr_code"));
                        historyBean.setUid(SessionManager.getInstance().getUid());
                        historyBean.saveOrUpdate();
                        MhaoBean.updateHavedRead(true,_mhaoObject.getString("account_id"));
                        // This goes through sendMessage, so if isLogin has been cleared the delete
                        // is not sent and the socket is restarted instead.
                        sendMessage(new org.json.JSONObject(params).toString());
                        // Subscribers receive the raw frame text, not the parsed objects.
                        EventBus.getDefault().post(new MhaoBusBean(text));
                    }else if(json.getString("type").equals("meetingBroadcast")){
                        // result is decoded into VideoInfo and posted on EventBus; types not
                        // matched above are dropped without logging.
                        VideoInfo info = JSONObject.parseObject(json.getString("result"),VideoInfo.class);
                        VideoInfoEventBus bus=new VideoInfoEventBus();
                        bus.setInfo(info);
                        EventBus.getDefault().post(bus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.v(TAG, "-- --------JSONException-----------" + e.getMessage());
                }
            }

            @Override
            protected void onMessage(@NonNull ByteString bytestring) {
                super.onMessage(bytestring);
            }

            @Override
            protected void onReconnect() {
                super.onReconnect();
                isLogin = false;
            }

            @Override
            protected void onClose() {
                super.onClose();
                isLogin = false;
            }

            @Override
            public void onError(Throwable e) {
                // Clears login, unsubscribes the failed subscriber through exit, then calls
                // initSocket, which connects again only because that subscriber is now
                // unsubscribed.
                super.onError(e);
                isLogin = false;
                exit();
                initSocket();
            }
        };

        return  subscriber;
    }

    /**
     * 初始化socket
     */
    public void initSocket() {
        // Connects only when there is no subscriber or the current one is unsubscribed, so
        // repeated calls while connected do nothing.
        if (webSocketSubscriber==null|| webSocketSubscriber.isUnsubscribed()) {
            webSocketSubscriber = getWebSocketSub();
            RxWebSocket.connect(AppConfig.socketUrl, timeout, timeUnit)
                    .subscribe(webSocketSubscriber);
        }
    }

    /**
     * 退出登陆
     */
    public void exit() {
        // Unsubscribing stops this subscriber from receiving events, after which initSocket will
        // build and subscribe a new one.
        if (webSocketSubscriber != null && !webSocketSubscriber.isUnsubscribed()) {
            webSocketSubscriber.unsubscribe();
            isLogin = false;

        }
    }

    /**
     * 登陆进入成功
     *
     * @return
     */
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * 登陆状态发送成功
     *
     * @param sendMessage
     */
    public void sendMessage(String sendMessage) {
        // When not logged in the text is neither sent nor kept; the call only restarts the
        // connection, so callers have to send again after login.
        if (isLogin()) {
            SocketSender.getInstance().send(AppConfig.socketUrl,
                    sendMessage);
        } else {
            exit();
            initSocket();
        }
    }


    /**
     * 移除消息
     */
    public void removeMsg(ReceivedMessageSend messageSend){
        // Serialized with toJson and subject to the same login gate as sendMessage.
        sendMessage(messageSend.toJson());
    }


    /**
     * 发送正在输入状态
     *
     * @param inputState
     */
    public synchronized void sendChatingState(final InputMessageSend inputState) {
        // synchronized only serializes calls to this method; the text still passes the sendMessage
        // login gate.
        sendMessage(inputState.toJson());
    }
}
