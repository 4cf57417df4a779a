/*
 * Processes one batch of chat socket pushes on a worker thread: run() passes the response's
 * "result" array to responseChatMessage, which parses each item into a ReceivedMessage and
 * branches on its type. Replies to our own sends update the stored outgoing message and notify the
 * ChatCoreResponseHandler. Notices become EventBus events. Ordinary chat messages refresh the
 * cached sender, room and conversation rows before being saved and posted. After the loop, all
 * parsed ids are acknowledged in one call, and a notification sound plays once if any item in the
 * batch asked for it.
 */
package com.m.seek.android.chat;

import android.media.MediaPlayer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.TextMessageAttach;
import com.m.seek.android.model.chat.send.ReceivedMessageSend;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.eventbus.ChatRoomBusBean;
import com.m.seek.android.model.eventbus.FailMessageBusBean;
import com.m.seek.android.model.eventbus.NewFeedBusBean;
import com.m.seek.android.model.eventbus.NewFriendBusBean;
import com.m.seek.android.model.eventbus.NewGroupBusBean;
import com.m.seek.android.model.eventbus.OutLoginEvent;
import com.m.seek.android.model.eventbus.PushMessageBusBean;
import com.m.seek.android.model.eventbus.UserAuthEvent;
import com.m.seek.android.model.eventbus.VoiceCallBusBean;
import com.m.seek.android.utils.SensitivewordFilter;
import com.quadavio.library.util.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance handles a single response, and isDone() reports when run() has returned or the
 * task was cancelled.
 */
public class ChatSocketParse implements Runnable {

    private static final String TAG = ChatSocketParse.class.getSimpleName();
    private static final int DEFAULT_MAX_RETRIES = 10;
    private static final int DEFAULT_RETRY_SLEEPTIME = 2000;
    /**
     * Holds the socket response being parsed; setParams can replace it before run() reads it.
     */
    protected ResponseParams params;
    /**
     * Receives successful send confirmations; the reply branch checks it for null before each use.
     */
    ChatCoreResponseHandler handler;
    /**
     * Read through isCancelled(); when it is set at the time run() starts, the response is not
     * parsed at all.
     */
    private final AtomicBoolean isCancelled = new AtomicBoolean();
    private long pushTime;
    private long mTime;
    /**
     * Stays true for the rest of the batch once any item sets it, and is checked only after the
     * whole loop, so the sound plays at most once per run.
     */
    private boolean isNeedPlay = false;
    private MediaPlayer mp;
    public MyApplication mContext;
    /**
     * Fetched once at construction from SessionManager; text messages are only masked when it is
     * not null.
     */
    private SensitivewordFilter filter;
    /**
     * Volatile so that a thread polling isDone() sees the write made by the worker thread at the
     * end of run().
     */
    private volatile boolean isFinished;
    private MSG_OPERATION operationType = MSG_OPERATION.SEND_SUCCESS;
    private int executionCount = 0;

    /**
     * Captures the response, application context and handler, and takes the sensitive-word filter
     * from the current session.
     */
    public ChatSocketParse(ResponseParams params, MyApplication mContext, ChatCoreResponseHandler handler) {
        this.params = params;
        this.mContext = mContext;
        this.handler = handler;
        filter = SessionManager.getInstance().getSensitiveFilter();

    }


    private enum MSG_OPERATION {
        SEND_SUCCESS, SOCKET_ERROR, FILE_ERROR, IO_ERROR, SERVER_ERROR, SEND_ERROR, DATA_ERROR
    }

    /**
     * True after run() has returned, even if parsing was skipped because of cancellation, or as
     * soon as the task is cancelled.
     */
    public boolean isDone() {
        return isCancelled() || isFinished;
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

    protected int getRequestType() {
        return params.requestType;
    }

    /**
     * Marks the task finished whether or not parsing took place, so isDone() cannot stay false
     * after run() returns.
     */
    @Override
    public void run() {
        if (!isCancelled()) {
            responseChatMessage(params.getResponse());
        }
        isFinished = true;
    }


    /**
     * Processes each element of "result" inside its own try, so one malformed item is skipped and
     * does not stop the rest of the batch. Items never stored here are still included in the final
     * acknowledgement if they parsed far enough to add their id.
     */
    private void responseChatMessage(JSONObject response) {

        String myUid = String.valueOf(SessionManager.getInstance().getUid());
        // A cached message_free value of "1" turns off the notification sound; a missing or empty
        // value is treated as "0".
        String messageFree = AppCacheBean.getString("message_free");
        if (messageFree == null || "".equals(messageFree))
            messageFree = "0";
        try {

            JSONArray result = response.getJSONArray("result");
            // Builds a comma-separated id list for the acknowledgement, e.g. ids 7, 8 and 9 give
            // "7,8,9"; an item that throws before its id is appended adds nothing.
            String receivedIds = "";
            // Collects only messages saved as unread for a room other than the one open; a
            // non-empty list triggers the ChatRoomBusBean after the loop.
            List<ReceivedMessage> list = new ArrayList<ReceivedMessage>();
            for (int i = 0; i < result.size(); i++) {
                try {

                    JSONObject jo = result.getJSONObject(i);
                    String s = jo.toJSONString();
                    LogUtils.log("--------------dddddddddddd-------------d::" + s);

                    // Re-parses the item from its JSON text so that fastjson maps the fields onto
                    // ReceivedMessage; the raw text s is also passed to voice call events.
                    ReceivedMessage message = JSONObject.parseObject(s, ReceivedMessage.class);
                    // Masks text content before anything stores or displays it, replacing each
                    // sensitive word with "*".
                    if ("text".equals(message.getType())) {
                        if (filter != null)
                            message.setContent(filter.replaceSensitiveWord(message.getContent() + "", 1, "*"));
                    }
                    if (i != result.size() - 1)
                        receivedIds += message.getMessage_id() + ",";
                    else
                        receivedIds += message.getMessage_id();

                    message.getError_code();

                    // A reply confirms one of our own sends: the stored outgoing message is found
                    // by room, our uid and packid, then given its server id, status 1 and des 0.
                    if ("reply_message".equals(message.getType())) {
                        ReceivedMessage mReceivedMessage = ReceivedMessage.query(message.getList_id(), String.valueOf(SessionManager.getInstance().getUid()), message.getPackid());
                        if (mReceivedMessage != null) {
                            mReceivedMessage.setMessage_id(jo.getString("packid_message_id"));
                            mReceivedMessage.setStatus(1);
                            mReceivedMessage.setDes(0);
                            mReceivedMessage.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                            mReceivedMessage.setPackid(jo.getString("packid"));
                            // For voice calls, the stored message is saved and reported only when
                            // its attach type is not voice_call_request.
                            if (mReceivedMessage.getType().equals("voice_call")) {
                                JSONObject object = JSONObject.parseObject(mReceivedMessage.getAttach());
                                if (!object.getString("type").equals("voice_call_request")) {
                                    mReceivedMessage.save();
                                    if (handler != null) {
                                        handler.sendSuccessMessage(mReceivedMessage);
                                        // Cancels the pending request under this packid once its
                                        // confirmation has been delivered.
                                        SocketManager.cancelRequest(mReceivedMessage.getPackid());
                                    }

                                }
                            } else {
                                mReceivedMessage.save();
                                if (handler != null) {
                                    handler.sendSuccessMessage(mReceivedMessage);
                                    SocketManager.cancelRequest(mReceivedMessage.getPackid());
                                }
                            }

                        }
                    } else if ("chat_group_clear".equals(message.getType())) {

                    } else {
                        // Voice call pushes are acknowledged straight away on their own instead of
                        // only in the end-of-batch list.
                        if ("voice_call".equals(message.getType())) {
                            try {
                                ReceivedMessageSend receivedMessageSend = new ReceivedMessageSend(message.getMessage_id());
                                ChatSocketClient.ChatSocketClientSingle.removeMsg(receivedMessageSend);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONObject object = JSONObject.parseObject(message.getAttach());
                            if ("voice_call_request".equals(object.getString("type"))) {
                                // only ring for call requests younger than a minute
                                if ((message.getPushTime() - message.getMtime()) < 60l) {
                                    // Type 0 marks an incoming call request. For example, pushTime
                                    // 1000 and mtime 950 give 50, which is under 60, so the event
                                    // is posted.
                                    VoiceCallBusBean mVoiceCallBusBean = new VoiceCallBusBean(s);
                                    mVoiceCallBusBean.setType(0);
                                    EventBus.getDefault().post(mVoiceCallBusBean);
                                }

                            } else {
                                // Any other voice call attach type is posted as type 1.
                                VoiceCallBusBean mVoiceCallBusBean = new VoiceCallBusBean(s);
                                mVoiceCallBusBean.setType(1);
                                EventBus.getDefault().post(mVoiceCallBusBean);
                            }

                        } else if ("new_follow_notify".equals(message.getType())) {

                        } else if ("new_feed_notify".equals(message.getType())) {

                            // Announces one new feed item, taking the avatar and uid from the
                            // attach JSON.
                            JSONObject josn = JSONObject.parseObject(message.getAttach());
                            NewFeedBusBean newFeedBusBean = new NewFeedBusBean();
                            newFeedBusBean.setNum(1);
                            newFeedBusBean.setAvatar(josn.getString("avatar"));
                            newFeedBusBean.setUid(josn.getString("uid"));
                            EventBus.getDefault().post(newFeedBusBean);
                        } else if ("chat_group_invite".equals(message.getType())) {
                            JSONObject josn = JSONObject.parseObject(message.getAttach());
                            NewGroupBusBean newGroupBusBean = new NewGroupBusBean();
                            newGroupBusBean.setUname(josn.getString("uname"));
                            newGroupBusBean.setAvatar(josn.getString("avatar"));
                            newGroupBusBean.setUid(josn.getString("uid"));
                            EventBus.getDefault().post(newGroupBusBean);
                        } else if ("login_out".equals(message.getType())) {
                            EventBus.getDefault().post(new OutLoginEvent());
                        } else if ("user_auth_notify".equals(message.getType())) {
                            EventBus.getDefault().post(new UserAuthEvent());
                        } else if ("user_unfollow_notify".equals(message.getType()) || "user_follow_notify".equals(message.getType())) {

                        } else if ("input_status".equals(message.getType())) {

                            // Typing status is forwarded only for the room on screen. The list_id
                            // must parse as an integer, otherwise the exception makes the per-item
                            // catch skip this item.
                            boolean isReceived = (Integer.parseInt(message.getList_id()) == SocketManager.getCurrentChatRoom()) ? true : false;

                            if (isReceived) {

                                PushMessageBusBean mPushMessageBusBean = new PushMessageBusBean();
                                mPushMessageBusBean.setMessage(message);
                                EventBus.getDefault().post(mPushMessageBusBean);
                            }
                        } else if ("new_friend_notify".equals(message.getType())) {
                            JSONObject josn = JSONObject.parseObject(message.getAttach());
                            NewFriendBusBean newFriendBusBean = new NewFriendBusBean();
                            newFriendBusBean.setUname(josn.getString("uname"));
                            newFriendBusBean.setAvatar(josn.getString("avatar"));
                            newFriendBusBean.setUid(josn.getString("uid"));
                            EventBus.getDefault().post(newFriendBusBean);
                        } else {
                            // All remaining types are treated as room messages; list_id "0" is not
                            // attached to a room and is not stored.
                            String roomId = message.getList_id();
                            if (!roomId.equals("0") && roomId != null) {

                                // true when the message belongs to the chat room currently open
                                boolean isReceived = (Integer.parseInt(message.getList_id()) == SocketManager.getCurrentChatRoom()) ? true : false;
                                // Inserts the sender into the local user cache if missing;
                                // otherwise rewrites the row only when its avatar, name or remark
                                // differs from the push.
                                UserDBBean bean = UserDBBean.query(myUid, message.getFrom_uid());
                                if (bean == null) {
                                    bean = new UserDBBean();
                                    bean.setAvatar(message.getFrom_avatar());
                                    bean.setUname(message.getFrom_uname());
                                    bean.setRemark(message.getFrom_remark());
                                    bean.setMyUid(myUid);
                                    bean.setId(bean.save());
                                } else {
                                    if (!bean.getAvatar().equals(message.getFrom_avatar()) || !bean.getUname().equals(message.getFrom_uname()) || !message.getFrom_remark().equals(bean.getRemark())) {
                                        bean.setAvatar(message.getFrom_avatar());
                                        bean.setUname(message.getFrom_uname());
                                        bean.setRemark(message.getFrom_remark());
                                        bean.setMyUid(myUid);
                                        bean.setId(bean.save());
                                    }
                                }

                                // Creates or refreshes the cached room row. For group_type 1 the
                                // sender's avatar becomes the logo; other types use the message's
                                // logo_url.
                                RoomInfoBean roomInfoBean = RoomInfoBean.query(message.getList_id());

                                if (roomInfoBean == null) {
                                    roomInfoBean = new RoomInfoBean();
                                    roomInfoBean.setList_id(message.getList_id());
                                    if (message.getGroup_type() == 1) {
                                        roomInfoBean.setLogo_url(message.getFrom_avatar());
                                        roomInfoBean.setTitle(message.getTitle());
                                    } else {
                                        roomInfoBean.setLogo_url(message.getLogo_url());
                                        roomInfoBean.setTitle(message.getTitle());
                                    }
                                    roomInfoBean.setFrom_uid(message.getFrom_uid());
                                    roomInfoBean.setGroup_level(message.getGroup_level());
                                    roomInfoBean.setIs_top(message.getIs_top());
                                    roomInfoBean.setMember_num(message.getMember_num());
                                    roomInfoBean.setIs_mute(message.getIs_mute());
                                    roomInfoBean.setGroup_type(message.getGroup_type());
                                    roomInfoBean.setMyUid(myUid);
                                    roomInfoBean.setId(roomInfoBean.save());
                                } else {
                                    // The row is rewritten only when one of these fields differs
                                    // from the push; otherwise the existing row is reused
                                    // unchanged.
                                    if (roomInfoBean.getGroup_level() != message.getGroup_level()
                                            || !message.getFrom_avatar().equals(roomInfoBean.getLogo_url())
                                            || !message.getLogo_url().equals(roomInfoBean.getLogo_url())
                                            || roomInfoBean.getIs_top() != message.getIs_top()
                                            || !message.getMember_num().equals(roomInfoBean.getMember_num())
                                            || !message.getTitle().equals(roomInfoBean.getTitle())) {


                                        roomInfoBean.setList_id(message.getList_id());

                                        if (message.getGroup_type() == 1) {

                                            // For group_type 1, a chat_group_notify does not
                                            // replace the room's logo or title.
                                            if (!message.getType().equals("chat_group_notify")) {
                                                roomInfoBean.setLogo_url(message.getFrom_avatar());
                                                roomInfoBean.setTitle(message.getTitle());
                                            }
                                        } else {
                                            roomInfoBean.setLogo_url(message.getLogo_url());
                                            roomInfoBean.setTitle(message.getTitle());
                                        }
                                        roomInfoBean.setFrom_uid(message.getFrom_uid());
                                        roomInfoBean.setGroup_level(message.getGroup_level());
                                        roomInfoBean.setIs_top(message.getIs_top());
                                        roomInfoBean.setMember_num(message.getMember_num());
                                        roomInfoBean.setIs_mute(message.getIs_mute());
                                        roomInfoBean.setGroup_type(message.getGroup_type());
                                        roomInfoBean.setMyUid(myUid);
                                        roomInfoBean.setId(roomInfoBean.save());
                                    }

                                }
                                // Reuses the conversation row for this room or starts a new one,
                                // then points it at the latest message's sender, time and content.
                                ChatItemBean chatBean = ChatItemBean.query(myUid, message.getList_id());
                                if (chatBean == null) {
                                    chatBean = new ChatItemBean();
                                }
                                chatBean.setUid(message.getFrom_uid());
                                chatBean.setCreateTime(message.getMtime());
                                chatBean.setRoomId(message.getList_id());
                                chatBean.setMyUid(myUid);
                                chatBean.setRoom_type(message.getGroup_type());
                                // In messages we sent ourselves, our stored user name is replaced
                                // in the content by a fixed literal, in both the conversation
                                // preview and the saved message.
                                if (message.getFrom_uid().equals(myUid)) {
                                    UserDBBean myBean = UserDBBean.queryMySelf();
                                    chatBean.setContent(message.getContent().replace(myBean.getUname(), "\u4F60"));
                                    message.setContent(message.getContent().replace(myBean.getUname(), "\u4F60"));
                                } else
                                    chatBean.setContent(message.getContent());


                                // A group notice whose attach carries a non-empty
                                // retract_message_id deletes that message locally and takes over
                                // its id. The stored lookup below then finds nothing, so the
                                // notice is pushed to an open room.
                                if (message.getType().equals("chat_group_notify")) {

                                    JSONObject session = JSONObject.parseObject(message.getAttach());
                                    if (session != null && !"".equals(session.getString("retract_message_id")) && session.getString("retract_message_id") != null) {
                                        String retract_message_id = session.getString("retract_message_id");
                                        ReceivedMessage.delete(message.getList_id(), myUid, retract_message_id);
                                        message.setMessage_id(retract_message_id);
                                    } else {

                                        // Without a retraction id, the notice marks our stored
                                        // message with the same packid as failed (status 2),
                                        // cancels its pending request and posts a
                                        // FailMessageBusBean.
                                        ReceivedMessage mReceivedMessage = ReceivedMessage.query(message.getList_id(), myUid, message.getPackid());
                                        if (mReceivedMessage != null) {
                                            mReceivedMessage.setStatus(2);
                                            mReceivedMessage.save();
                                            SocketManager.cancelRequest(message.getPackid());
                                            FailMessageBusBean failMessageBusBean = new FailMessageBusBean();
                                            failMessageBusBean.setMessage(mReceivedMessage);
                                            EventBus.getDefault().post(failMessageBusBean);
                                        }
                                    }
                                } else if (message.getType().equals("text")) {
                                    // Parses the attach with org.json to read at_uids, splitting
                                    // on runs of non-digits, e.g. "12,34" yields "12" and "34". If
                                    // our uid is among them, or the value is exactly "0", the room
                                    // is flagged with at_me.
                                    TextMessageAttach textMessageAttach = (TextMessageAttach) message.getAttachObject();
                                    try {
                                        org.json.JSONObject jsonObject = new org.json.JSONObject(message.getAttach());
                                        String at_uids = jsonObject.optString("at_uids");
                                        if (at_uids != null) {
                                            if (Arrays.asList(at_uids.split("\\D+")).contains(myUid)) {
                                                String at_me = AppCacheBean.getString("at_me" + message.getList_id());
                                                // The flag and message id are written only while no
                                                // mention is pending, so the first unseen mention's
                                                // id is kept until the flag is reset to "0" or
                                                // cleared.
                                                if (at_me == null || "0".equals(at_me) || "".equals(at_me)) {
                                                    AppCacheBean.saveString("at_me" + message.getList_id(), "1");
                                                    AppCacheBean.saveString("at_me_messageId" + message.getList_id(), "" + message.getMessage_id());
                                                }
                                            } else if ("0".equals(at_uids)) {
                                                String at_meall = AppCacheBean.getString("at_me" + message.getList_id());
                                                if (at_meall == null || "0".equals(at_meall) || "".equals(at_meall)) {
                                                    AppCacheBean.saveString("at_me" + message.getList_id(), "1");
                                                    AppCacheBean.saveString("at_me_messageId" + message.getList_id(), "" + message.getMessage_id());
                                                }
                                            }
                                        }
                                    } catch (org.json.JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else if (message.getType().equals("voice")) {
                                    // Voice messages and red packets are flagged on arrival.
                                    message.setListen(true);
                                } else if ("redpacket".equals(message.getType())) {
                                    message.setNewRed(true);
                                }
                                // des 1 marks an incoming message, as opposed to the des 0 set on
                                // confirmed outgoing ones.
                                message.setDes(1);


                                // Links the message to the cached room and sender rows before
                                // saving, and uses mtime as its push time.
                                message.roomInfoBeanToOne.setTarget(roomInfoBean);
                                message.userDBBeanToOne.setTarget(bean);
                                message.setPushTime(message.getMtime());
                                message.setStatus(1);
                                message.setUnRead(false);
                                message.setMyUid(String.valueOf(SessionManager.getInstance().getUid()));
                                // For the room on screen the message stays read. It is posted when
                                // no copy is stored yet, when the stored copy is a group notice,
                                // or when the incoming one is, so a repeated ordinary message is
                                // saved again but not reposted.
                                if (isReceived) {

                                    ReceivedMessage m = ReceivedMessage.query(message.getList_id(), myUid, message.getMessage_id());
                                    if (m == null || m.getType().equals("chat_group_notify")) {
                                        PushMessageBusBean mPushMessageBusBean = new PushMessageBusBean();
                                        mPushMessageBusBean.setMessage(message);
                                        EventBus.getDefault().post(mPushMessageBusBean);
                                    } else {
                                        if (m != null && message.getType().equals("chat_group_notify")) {
                                            PushMessageBusBean mPushMessageBusBean = new PushMessageBusBean();
                                            mPushMessageBusBean.setMessage(message);
                                            EventBus.getDefault().post(mPushMessageBusBean);
                                        }
                                    }
                                    message.save();
                                } else {
                                    // For other rooms the message is saved as unread and added to
                                    // the list used for the ChatRoomBusBean.
                                    message.setUnRead(true);
                                    message.save();
                                    chatBean.setUnReadNum(chatBean.getUnReadNum() + 1);
                                    chatBean.save();

                                    list.add(message);
                                }
                                // The unread count is then reset from the stored unread messages
                                // of this room, so the database count, not the increment above, is
                                // what the conversation row keeps.
                                int un_num = ReceivedMessage.queryUnReadNum(message.getList_id(), myUid);
                                chatBean.setUnReadNum(un_num);
                                chatBean.roomInfoBeanToOne.setTarget(roomInfoBean);
                                chatBean.save();
                                // When message_free is "1", the sound is always cancelled.
                                // Otherwise only an unmuted message in a room that is not open
                                // turns it on, and once it is on, a later muted item does not turn
                                // it off.
                                if ("1".equals(messageFree)) {
                                    isNeedPlay = false;
                                } else {
                                    if (!isNeedPlay) {
                                        if (message.getIs_mute() == 0) {
                                            if (!isReceived)
                                                isNeedPlay = true;
                                        } else if (message.getIs_mute() == 1) {
                                            isNeedPlay = false;
                                        }
                                    }

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // One ChatRoomBusBean is posted per batch, however many unread messages it held.
            if (list.size() > 0) {
                ChatRoomBusBean mChatRoomBusBean = new ChatRoomBusBean();
                mChatRoomBusBean.setHasNew(true);
                EventBus.getDefault().post(mChatRoomBusBean);
            }

            // acknowledge the received message ids
            try {
                // All ids of the batch are acknowledged in a single ReceivedMessageSend; a failure
                // here is logged and does not prevent the sound.
                ReceivedMessageSend receivedMessageSend = new ReceivedMessageSend(receivedIds);
                ChatSocketClient.ChatSocketClientSingle.removeMsg(receivedMessageSend);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (isNeedPlay) {
            play();
        }
    }

    /**
     * Plays the message sound from res/raw. The first player is released and a fresh one is
     * created, then started, and the completion listener frees it once playback ends.
     */
    private void play() {
        mp = MediaPlayer.create(mContext, R.raw.message);
        try {
            mp.release();
            mp = MediaPlayer.create(mContext, R.raw.message);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();//播放音频
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the string resource for id, or "l" when the lookup throws.
     */
    private String getStringXml(int id) {
        String data = "l";
        try {
            data = mContext.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

}
