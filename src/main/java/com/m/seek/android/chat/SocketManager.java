package com.m.seek.android.chat;

import android.os.Handler;
import android.os.Looper;

import com.m.seek.android.MyApplication;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.chat.send.LostMessageSend;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.eventbus.VoiceCallBusBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * Front of the chat socket: opens and closes it, sends chat messages (one ChatSocketRequest each,
 * kept by packid until the server's reply_message), hands incoming pushes to ChatSocketParse, and
 * holds the voice-call engine.
 */
public class SocketManager {

    /** requestType of a push_message frame (see ChatSocketClient). */
    private static final int PUSH_MESSAGE = 2;
    /** VoiceCallBusBean type that tells the call screen its channel is up. */
    private static final int CALL_CONNECTED = 3;

    public static ChatSocketClient socketClient;

    private static MyApplication mContext;
    private static SocketManager instance;
    private static RtcEngine rtcEngine;
    private static int currentChatRoom;
    private static final Map<String, ChatSocketRequest> requestMap = new ConcurrentHashMap<>();
    /** Sends and parses run one at a time, in the order they came. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Hands a reply_message on to the handler of the request it answers; ChatSocketParse cancels
     * that request right after.
     */
    private static final ChatCoreResponseHandler replyHandler = new ChatCoreResponseHandler() {
        @Override
        public void sendSuccessMessage(Object object) {
            ChatSocketRequest request = requestMap.get(((ReceivedMessage) object).getPackid());
            if (request != null && request.getResponseHandler() != null) {
                request.getResponseHandler().sendSuccessMessage(object);
            }
        }

        @Override
        public void onSuccess(Object msg) {
        }

        @Override
        public void onFailure(Object msg) {
        }
    };

    private SocketManager() {
    }

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public static void initialize(MyApplication context) {
        mContext = context;
        socketClient = ChatSocketClient.getInstance();
    }

    /** Connects and logs in, unless a logged-in connection is already up. */
    public static void initLogin() {
        if (!socketClient.isLogin()) {
            socketClient.exit(); // opened before the session, its login frame was never sent
        }
        socketClient.initSocket();
    }

    public static boolean isLogin() {
        return socketClient != null && socketClient.isLogin();
    }

    /** Drops the connection and opens a new one after delayMillis. */
    public static void retry(long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                socketClient.exit();
                socketClient.initSocket();
            }
        }, delayMillis);
    }

    /** Log-out: the connection is closed and pending sends are forgotten. */
    public static void close() {
        if (socketClient != null) {
            socketClient.exit();
        }
        requestMap.clear();
    }

    /** The list_id of the chat room on screen, 0 when none is open. */
    public static int getCurrentChatRoom() {
        return currentChatRoom;
    }

    /** The chat room sets its list_id when it opens and 0 when it closes. */
    public static void setCurrentChatRoom(int listId) {
        currentChatRoom = listId;
    }

    /** Sent messages the server has not yet answered. */
    public static int getRequestMapNum() {
        return requestMap.size();
    }

    public static void cancelRequest(String tag) {
        if (tag != null) {
            requestMap.remove(tag);
        }
    }

    /** Takes the frames ChatSocketClient received after login. */
    public static void sendResponse(ResponseParams params) {
        if (params.requestType == PUSH_MESSAGE) {
            executor.execute(new ChatSocketParse(params, mContext, replyHandler));
        }
    }

    /** After login: asks the server for the messages missed while offline. */
    public void getSubMessage(String clientId) {
        socketClient.sendMessage(new LostMessageSend().toJson());
    }

    public void sendMessage(ChatSendMessage message) {
        sendMessage(message, null, 0);
    }

    /**
     * Stores the message locally and sends it on the send thread; handler hears of the start, the
     * failure and (through the server's reply_message) the success.
     */
    public void sendMessage(ChatSendMessage message, ChatCoreResponseHandler handler, int code) {
        ResponseParams params = new ResponseParams(code, message.getPackid());
        params.put("message", message);
        params.isSend = true;
        ChatSocketRequest request = new ChatSocketRequest(params, handler, mContext);
        if (params.tag != null) {
            requestMap.put(params.tag, request);
        }
        executor.execute(request);
    }

    public static void initRtcEngine(MyApplication context) {
        rtcEngine = RtcEngine.create(context, new IRtcEngineEventHandler() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid) {
                VoiceCallBusBean bean = new VoiceCallBusBean(channel);
                bean.setType(CALL_CONNECTED);
                EventBus.getDefault().post(bean);
            }
        });
    }

    public static RtcEngine getRtcEngine() {
        return rtcEngine;
    }
}
