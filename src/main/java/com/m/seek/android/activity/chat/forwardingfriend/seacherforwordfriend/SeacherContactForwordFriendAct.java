/*
 * Lets the user search local contacts by name and forward one prepared item to the chosen
 * contact's one-to-one chat. The launching intent's extras fill the payload fields once, in init.
 * Each edit of the search box queries UserDBBean by uname and rebuilds the list adapter over
 * userList. Tapping a row opens a confirmation dialog; on OK, ChatManager.creatSingleChatCallBack
 * is called with that user's uid and its callback supplies a RoomInfoBean. forwardToChat then
 * sends the payload selected by type into that room's list id, and the screen closes after this
 * step whether or not any branch sent anything.
 */
package com.m.seek.android.activity.chat.forwardingfriend.seacherforwordfriend;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.adapters.chat.mhuihaoforwordfriend.MHuiHaoSeacherForwordFriendAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.MhaoMessageAttach;
import com.m.seek.android.model.chat.send.CardMessageSend;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.LocationMessageSend;
import com.m.seek.android.model.chat.send.MarticleMessageSend;
import com.m.seek.android.model.chat.send.MhaoMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.chat.send.VideoMessageSend;
import com.m.seek.android.model.chat.send.VoiceMessageSend;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.UserDBBean_;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.eventbus.PushMessageBusBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The fields below hold the forward payload read from the intent; type decides which group of them
 * forwardToChat actually reads.
 */
public class SeacherContactForwordFriendAct extends BaseActivity {
    private TextView cancelButton;
    private EditText searchInput;
    private ListView resultList;
    /**
     * Replaced by a new instance on every search edit, and each instance is built over the
     * userList current at that moment.
     */
    private MHuiHaoSeacherForwordFriendAdapter adapter = null;
    /**
     * Rows shown in resultList; item clicks index into it by list position, so it has to stay the
     * same list the current adapter was built on.
     */
    private List<UserDBBean> userList = new ArrayList<>();

    /**
     * Article fields, read only to build a MarticleMessageAttach when type is "marticle".
     */
    private String mcId;
    private String mcIdPwd;
    private String mcTitle;
    private String webUrl;
    private String cover;


    /**
     * Chooses the branch in forwardToChat: "marticle", "mhao", "message" or "batchForward". Null
     * or any other value sends nothing and only closes the screen; null also picks the
     * forward_message2 dialog text.
     */
    private String type = null;
    /**
     * Comma-separated ids of messages in room roomId, read only by the batchForward branch; for
     * example "12,15" forwards two messages.
     */
    private String messageIds;
    private String roomId;
    //mh


    private String niName;
    /**
     * Together with niName, these business-card fields are passed to MhaoMessageAttach when type
     * is "mhao".
     */
    private String accountIdPwd;
    private String accountId;
    private String accountAvatar;

    //messaage info
    private ChatSendMessage chatSendMessage;

    @Override
    public int getContentViewId() {
        return R.layout.act_mhuihao_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Hides the title view inherited from BaseActivity.
        ttvTitle.setVisibility(View.GONE);
        // Without extras every payload field stays null, so a confirmed forward finds no matching
        // type and only closes the screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            this.mcId = getIntent().getExtras().getString("mc_id");
            this.mcIdPwd = getIntent().getExtras().getString("mc_id_pwd");
            this.mcTitle = getIntent().getExtras().getString("mc_title");
            this.webUrl = getIntent().getExtras().getString("web_url");
            this.cover = getIntent().getExtras().getString("cover");

            type = getIntent().getExtras().getString("type");
            messageIds = getIntent().getExtras().getString("message_ids");
            roomId = getIntent().getExtras().getString("room_id");

            this.niName = getIntent().getExtras().getString("niName");
            this.accountIdPwd = getIntent().getExtras().getString("account_id_pwd");
            this.accountId = getIntent().getExtras().getString("account_id");
            this.accountAvatar = getIntent().getExtras().getString("account_avatar");

            // Ready-built message for the "message" branch, which dereferences it directly, so it
            // must be present whenever type is "message".
            chatSendMessage = (ChatSendMessage) getIntent().getExtras().getSerializable("chatSendMessage");
        }

    }

    @Override
    protected void findViewByids() {
        cancelButton = (TextView) findViewById(R.id.tv_cancle);
        searchInput = (EditText) findViewById(R.id.csv_show);
        resultList = (ListView) findViewById(R.id.subscription_list);

    }

    @Override
    protected void initListener() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs a fresh name query; no results are cached between keystrokes.
                String seacherStr = s.toString();
                if (seacherStr != null && !"".equals(seacherStr)) {
                    userList.clear();
                    // The query result replaces the userList reference itself, so the new adapter
                    // and the item-click handler both read this new list of users matched on
                    // uname.
                    userList = UserDBBean.queryLikeName(UserDBBean_.uname, seacherStr);
                    adapter = new MHuiHaoSeacherForwordFriendAdapter(mActivity, userList);
                    resultList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // Clearing the box empties the list and installs a fresh adapter over it, so
                    // no earlier results stay visible.
                    userList.clear();
                    adapter = new MHuiHaoSeacherForwordFriendAdapter(mActivity, userList);
                    resultList.setAdapter(adapter);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                final PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                // position indexes userList, the list behind the current adapter.
                String forwordName = userList.get(position).getUname();
                // Article forwards and untyped launches use the forward_message2 text, and every
                // other type uses forward_message3; the contact's uname is appended to either.
                if (type == null || "marticle".equals(type)) {
                    builder.setMessage(getString(R.string.forward_message2) + forwordName, 18);
                } else {
                    builder.setMessage(getString(R.string.forward_message3) + forwordName, 18);
                }

                builder.setTitle(null, 0);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The forward runs only inside this callback, once a RoomInfoBean for the
                        // chat with this uid is available. The Cancel button does nothing, so
                        // nothing is sent on that path.
                        ChatManager.creatSingleChatCallBack(userList.get(position).getUid(), mActivity, new ChatManager.OptCallback() {
                            @Override
                            public void onSingleChatCallBack(RoomInfoBean roomInfoBean) {
                                forwardToChat(type, roomInfoBean, position);
                            }
                        });
                    }
                });
                builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create();
            }
        });
    }

    /**
     * Sends the payload chosen by type into roomInfo's list id, then finishes the activity and
     * plays the exit animation.
     */
    private void forwardToChat(String type, RoomInfoBean roomInfo, int position) {
        boolean isChatingCurrent;
        // Article: builds a new MarticleMessageSend from the stored article fields, gives it a
        // packid, the "marticle" message type and the target list id, and sends it over the
        // socket.
        if (type != null && type.equals("marticle")) {
            MarticleMessageAttach marticleMessageAttach = new MarticleMessageAttach(mcId,
                    mcIdPwd, mcTitle,
                    webUrl, cover);
            MarticleMessageSend messageSend = new MarticleMessageSend(marticleMessageAttach);
            messageSend.setPackidValue();
            messageSend.setMessage_type("marticle");
            messageSend.setList_id(roomInfo.getList_id());
            SocketManager.getInstance().sendMessage(messageSend);
        } else if (type != null && type.equals("mhao")) {//转发送名片
            MhaoMessageAttach mhaoMessageAttach = new MhaoMessageAttach(niName,
                    accountIdPwd, accountId, accountAvatar);
            MhaoMessageSend messageSend = new MhaoMessageSend(mhaoMessageAttach);
            messageSend.setMessage_type("mhao");
            messageSend.setList_id(roomInfo.getList_id());
            messageSend.setPackidValue();
            SocketManager.getInstance().sendMessage(messageSend);
        } else if (type != null && type.equals("message")) {
            // The message from the intent is retargeted in place to the new room and given a new
            // packid before it is sent.
            chatSendMessage.setList_id(roomInfo.getList_id());
            chatSendMessage.setPackidValue();
            SocketManager.getInstance().sendMessage(chatSendMessage);
            // list_id must parse as an int or parseInt throws. The local event is posted only when
            // the target room is the chat currently open: list id "42" posts when the current room
            // is 42, but not when it is 43.
            isChatingCurrent = Integer.parseInt(roomInfo.getList_id()) == SocketManager.getCurrentChatRoom();
            //send message list  eventBus message
            if (isChatingCurrent) {
                PushMessageBusBean pushMessageBusBean = new PushMessageBusBean();
                ReceivedMessage receivedMessage = chatSendMessage.toReceivedMessage();
                // Status 1 is set on the local copy before it goes out on the EventBus.
                receivedMessage.setStatus(1);
                pushMessageBusBean.setMessage(receivedMessage);
                EventBus.getDefault().post(pushMessageBusBean);

            }
        } else if (type != null && type.equals("batchForward")) {
            // For example messageIds "7,9" gives ids {"7","9"}. Each id is looked up in the source
            // room roomId for the current user, and messageIds must be non-null for this branch.
            String[] ids = messageIds.split(",");
            if (ids != null && ids.length > 0) {
                for (int i = 0; i < ids.length; i++) {
                    ReceivedMessage message = ReceivedMessage.query(roomId, String.valueOf(SessionManager.getInstance().getUid()), ids[i]);
                    if (message != null) {
                        ChatSendMessage chatMessageSendObject = null;
                        // Only image, text, voice, video, position and card messages are rebuilt
                        // for sending. Any other type leaves the object null, and that id is
                        // skipped below.
                        switch (message.getType()) {
                            case "image":
                                chatMessageSendObject = new ImageMessageSend(message);
                                chatMessageSendObject.setList_id(roomInfo.getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "text":
                                chatMessageSendObject = new TextMessageSend(message);
                                chatMessageSendObject.setList_id(roomInfo.getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "voice":
                                chatMessageSendObject = new VoiceMessageSend(message);
                                chatMessageSendObject.setList_id(roomInfo.getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "video":

                                chatMessageSendObject = new VideoMessageSend(message);
                                chatMessageSendObject.setList_id(roomInfo.getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "position":
                                chatMessageSendObject = new LocationMessageSend(message);
                                chatMessageSendObject.setList_id(roomInfo.getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "card":
                                chatMessageSendObject = new CardMessageSend(message);
                                chatMessageSendObject.setList_id(roomInfo.getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                        }
                        if (chatMessageSendObject == null) {
                            continue;
                        }
                        // Each rebuilt message is sent on its own and then checked against the
                        // open chat, exactly as in the single-message branch, so up to one event
                        // is posted per id.
                        SocketManager.getInstance().sendMessage(chatMessageSendObject);
                        isChatingCurrent = Integer.parseInt(roomInfo.getList_id()) == SocketManager.getCurrentChatRoom();
                        //send message list  eventBus message
                        if (isChatingCurrent) {
                            PushMessageBusBean pushMessageBusBean = new PushMessageBusBean();
                            ReceivedMessage receivedMessage = chatMessageSendObject.toReceivedMessage();
                            receivedMessage.setStatus(1);
                            pushMessageBusBean.setMessage(receivedMessage);
                            EventBus.getDefault().post(pushMessageBusBean);

                        }
                    }
                }
            }
        }
        // Runs for every type, unknown ones included, so a confirmed forward always ends with this
        // screen closing.
        finish();
        Anim.exit(mActivity);
    }


}
