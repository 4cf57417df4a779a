/*
 * Sends one outgoing chat message on a worker thread. run takes the ChatSendMessage stored in
 * params under "message" and, unless it is a retraction, makes sure a local conversation item
 * exists, building it from stored room info or from a chat_group info request to the server. It
 * then saves the item and the message and tells the ResponseInterface that the send has started.
 * Finally it writes the message's JSON to SocketManager's socket client, reports any failure, and
 * then reports that the task is finished. The cancellation flag is checked before each stage, and
 * isFinished is set only after an uncancelled send, so isDone turns true at that point.
 */
package com.m.seek.android.chat;

import android.os.SystemClock;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.database.chat.RoomInfoBean_;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.SensitivewordFilter;
import com.quadavio.library.http.HttpRequestUtil;

import java.nio.channels.NotYetConnectedException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 发送消息线程
 */
public class ChatSocketRequest implements Runnable {
    private final static String TAG = ChatSocketRequest.class.getSimpleName();

    /**
     * Holds the isSend flag, the tag and the object stored under "message". That object is cast to
     * ChatSendMessage, so any other type fails the cast in sendChatMessage.
     */
    protected ResponseParams params;
    protected ResponseInterface responseHandler;

    private final AtomicBoolean isCancelled = new AtomicBoolean();
    /**
     * Volatile because run writes it on the worker thread while isDone may be read from another
     * thread.
     */
    private volatile boolean isFinished;
    public MyApplication mContext;
    private MSG_OPERATION operationType = MSG_OPERATION.SEND_SUCCESS;

    private int executionCount = 0;
    private static final int DEFAULT_MAX_RETRIES = 10;
    private static final int DEFAULT_RETRY_SLEEPTIME = 2000;

    /**
     * responseHandler must be assigned before setRequestTag runs; otherwise setRequestTag would
     * see a null handler and the tag would be silently dropped.
     */
    public ChatSocketRequest(ResponseParams params, ResponseInterface responseHandler, MyApplication context) {
        this.responseHandler = responseHandler;
        this.params = params;
        this.mContext = context;
        setRequestTag(params.tag);
        setSensitiveWord();
    }

    private SensitivewordFilter filter;
    /**
     * Read once, when the object is built, and used in string form for every database query and
     * new record. A session change after construction does not affect this request.
     */
    private long myUid = SessionManager.getInstance().getUid();

    private void setSensitiveWord() {
        filter = SessionManager.getInstance().getSensitiveFilter();
    }

    /**
     * True once the request is cancelled or once a send attempt has completed without
     * cancellation.
     */
    public boolean isDone() {
        return isCancelled() || isFinished;
    }

    public void setResponseHandler(ResponseInterface responseHandler) {
        this.responseHandler = responseHandler;
    }

    public ResponseInterface getResponseHandler() {
        return responseHandler;
    }

    /**
     * The tag lives on the handler rather than here, so it does nothing while the handler is null,
     * and getRequestTag then returns null.
     */
    public void setRequestTag(Object tag) {
        if (responseHandler != null) {
            responseHandler.setTag(tag);
        }
    }

    public Object getRequestTag() {
        return responseHandler == null ? null : responseHandler.getTag();
    }

    public ResponseParams getParams() {
        return params;
    }

    public void setParams(ResponseParams params) {
        this.params = params;
    }

    public boolean isCancelled() {
        return isCancelled.get();
    }

    /**
     * Shared between the sending thread and the HTTP callback, which replaces it with the server's
     * room info when that info arrives.
     */
    private RoomInfoBean roomInfoBean;

    @Override
    public void run() {
        // When params.isSend is false nothing is sent and isFinished stays false, so isDone
        // reports false unless the request is cancelled.
        if (!isCancelled() && params.isSend) {
            sendChatMessage();
        }


    }

    /*** 发送 聊天信息*/
    private void sendChatMessage() {
        if (isCancelled()) {
            return;
        }

        // A missing "message" entry makes toReceivedMessage throw a NullPointerException here,
        // before any of the later null checks run.
        ChatSendMessage message = (ChatSendMessage) params.getObject("message");
        ReceivedMessage receivedMessage = message.toReceivedMessage();
        // A one-element holder lets every branch below set the conversation item, which is then
        // read once before saveMessage.
        final ChatItemBean[] chatItemRef = new ChatItemBean[1];
        // Retractions skip the database: the handler gets the start callback straight away, and
        // the message is still sent over the socket below.
        if (receivedMessage.getType().equals("retract_message")) {//撤回消息直接回调
            if (responseHandler != null) {
                responseHandler.sendStartMessage(receivedMessage);
            }
        } else {
            // An existing item for this uid and list_id is reused; saveMessage then updates its
            // preview content and time.
            ChatItemBean chatItemBean = ChatItemBean.query(String.valueOf(myUid), message.getList_id());
            if (chatItemBean == null) {
                ChatItemBean finalOne = new ChatItemBean();
                // Seconds since the epoch.
                finalOne.setCreateTime(System.currentTimeMillis() / 1000L);
                finalOne.setMyUid(String.valueOf(myUid));
                // Filtering on myUid as well as list_id keeps another local account's room record
                // from being matched.
                roomInfoBean = DbHelper.getInstance().queryFirst(RoomInfoBean.class, RoomInfoBean_.list_id, message.getList_id(), RoomInfoBean_.myUid, String.valueOf(myUid));

                if (roomInfoBean == null) {//本地没有房间信息时从服务器获取
                    String url = AppConfig.apiUrl + "&app=chat_group&act=info";
                    HashMap<String, String> maps = new HashMap<>();

                    maps.put("list_id", message.getList_id());
                    // The request returns before this callback runs. The message is saved below
                    // at once; onSuccess then fills in the item's room id and type and saves the
                    // item again.
                    HttpRequestUtil.request(mContext, url, maps, new JsonHttpCallBack<RoomInfoBean>() {
                        @Override
                        public void onSuccess(RoomInfoBean roomInfoBean2, String msg) {
                            roomInfoBean = roomInfoBean2;
                            roomInfoBean.setMyUid(String.valueOf(myUid));
                            roomInfoBean.save();

                            // A group_type of 1 maps to room_type 1; every other value, 0
                            // included, maps to room_type 2.
                            if (roomInfoBean.getGroup_type() == 1) {//这里对参数进行兼容转换
                                finalOne.setRoom_type(1);
                            } else {
                                finalOne.setRoom_type(2);
                            }
                            finalOne.setRoomId(roomInfoBean.getList_id());
                            finalOne.roomInfoBeanToOne.setTarget(roomInfoBean);
                            finalOne.save();
                        }

                        // On failure the item keeps the state saved by saveMessage, with no room
                        // id, room type or room link set.
                        @Override
                        public void onError(HttpError error) {

                        }
                    });
                    chatItemRef[0] = finalOne;
                } else {
                    finalOne.setRoomId(roomInfoBean.getList_id());
                    if (roomInfoBean.getGroup_type() == 1) {//这里对参数进行兼容转换
                        finalOne.setRoom_type(1);
                    } else {
                        finalOne.setRoom_type(2);
                    }
                    finalOne.roomInfoBeanToOne.setTarget(roomInfoBean);
                    finalOne.save();
                    chatItemRef[0] = finalOne;
                }

            } else {
                chatItemRef[0] = chatItemBean;
            }
            ChatItemBean finalOne = chatItemRef[0];
            saveMessage(message, receivedMessage, finalOne);
        }
        // Collects an exception from building the JSON or from the socket write, including a
        // NullPointerException if socketClient is null. Exceptions raised by the database steps
        // above are not caught here.
        Exception error = null;
        if (!isCancelled()) {
            String request;
            try {
                Log.e("time---0:", "" + System.currentTimeMillis());
                request = message.toJson();
                SocketManager.socketClient.sendMessage(request);
            } catch (Exception e) {
                error = e;
            }

            if (message != null && operationType == MSG_OPERATION.DATA_ERROR) {
                receivedMessage.setStatus(2);
                SocketManager.cancelRequest(params.tag);
                receivedMessage.save();
            }


            if (error != null) {

                // The handler receives the ChatSendMessage itself, not the exception. The failure
                // callback is skipped when the request is cancelled or the handler is null.
                if (!isCancelled() && responseHandler != null) {
                    responseHandler.sendFailureMessage(message);
                } else {
                    Log.v(TAG, "ready send message error");
                }
                error.printStackTrace();
            }

            if (responseHandler != null) {
                // Sent after the failure callback whether or not the write succeeded, so handlers
                // should not treat the finish callback as a sign of success.
                responseHandler.sendFinishMessage(getStringXml(R.string.task_execution_is_complete));
            }

            // A cancelled request is left unfinished here; isDone still reports true through the
            // cancellation flag.
            if (!isCancelled()) {
                isFinished = true;
            }
        }

    }

    private enum MSG_OPERATION {
        SEND_SUCCESS, SOCKET_ERROR, FILE_ERROR, IO_ERROR, SERVER_ERROR, SEND_ERROR, DATA_ERROR
    }

    /**
     * Marks the local copy as status 0 and read, with des set to 0, and flags red packets as new.
     * It then copies the message content and push time onto the conversation item as its preview,
     * saves both records and fires the start callback.
     */
    private void saveMessage(ChatSendMessage message, com.m.seek.android.model.database.chat.ReceivedMessage received, ChatItemBean finalOne) {
        if (message != null) {
            received.setDes(0);
            received.setStatus(0);
            received.setUnRead(false);
            if (received.getType().equals("redpacket"))
                received.setNewRed(true);

            finalOne.setContent(received.getContent());
            // Replaces the creation time set when the item was built with the message's push time,
            // so the conversation list reflects the latest message.
            finalOne.setCreateTime(received.getPushTime());

            // For voice calls the attach field is parsed as JSON. Only attach types other than
            // "voice_call_request" are stored and reported, so a call request is never saved
            // locally but is still sent by the caller.
            if (received.getType().equals("voice_call")) {
                if (!JSONObject.parseObject(received.getAttach()).getString("type").equals("voice_call_request")) {
                    finalOne.save();
                    received.save();
                    if (responseHandler != null) {
                        responseHandler.sendStartMessage(received);
                    }

                }
            } else {
                finalOne.save();
                received.save();
                if (responseHandler != null) {
                    responseHandler.sendStartMessage(received);
                }
            }

        }
    }

    private void readySendMessage(ChatSendMessage message) throws Exception {
        boolean retry = true;
        Exception error = null;
        while (retry) {

            try {
                SocketManager.socketClient.sendMessage(message.toJson());
                return;
            } catch (NotYetConnectedException e) {
                error = new Exception(getStringXml(R.string.socket_is_not_connected));
                retry = retryRequest(++executionCount);
            } catch (NullPointerException e) {
                error = new Exception(e.toString());
                if (isCancelled()) {
                    return;
                }
                retry = retryRequest(++executionCount);
            } catch (Exception e) {
                error = e;
                break;
            }

            Object messageObj = params.getObject("message");
            if (retry && messageObj != null) {
                Log.v(TAG, "retry send message count " + executionCount);
                if (executionCount == 1) {
                    message.getMessage_type();
                    if (responseHandler != null) {
                        responseHandler.sendFailureMessage(message);
                    }
                }

            }
        }
        if (error != null) {
            throw error;
        }

    }

    private boolean retryRequest(int executionCount) {
        boolean retry = true;
        if (executionCount > DEFAULT_MAX_RETRIES) {
            retry = false;
        }
        if (retry) {
            SystemClock.sleep(DEFAULT_RETRY_SLEEPTIME);
        }
        return retry;
    }

    /**
     * Returns the fixed fallback string "l" when the resource lookup throws, for example when
     * mContext is null, so callers always get a non-null string.
     */
    private String getStringXml(int resId) {
        String content = "l";
        try {
            content = mContext.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


}
