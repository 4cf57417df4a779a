/*
 * Lets the user search their existing chats by room title and forward one prepared item into the
 * chosen chat. The launching intent's extras fill the payload fields in init. Each edit of the
 * search box reloads the current user's ChatItemBean records, and filterFriends rebuilds the
 * shared friends list from the rooms whose title contains the typed text. Tapping a row asks for
 * confirmation and calls ChatManager.creatSingleChatCallBack with that row's uid. In the callback,
 * forwardToChat sends the payload chosen by type to the row's list id, and the screen finishes
 * after that step.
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
import com.m.seek.android.adapters.mhuihao.mhuihaodetaillist.mhuihaoforwordfriend.MHuiHaoForwordFriendAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.MhaoMessageAttach;
import com.m.seek.android.model.chat.forwordseacherfriend.ForwordSeacherFriend;
import com.m.seek.android.model.chat.send.CardMessageSend;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.chat.send.FileMessageSend;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.LocationMessageSend;
import com.m.seek.android.model.chat.send.MarticleMessageSend;
import com.m.seek.android.model.chat.send.MediaLibraryMessageSend;
import com.m.seek.android.model.chat.send.MhaoMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.chat.send.VideoMessageSend;
import com.m.seek.android.model.chat.send.VoiceMessageSend;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.eventbus.PushMessageBusBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SeacherForwordFriendAct extends BaseActivity {
    private TextView cancelButton;
    private EditText searchInput;
    private ListView resultList;
    /**
     * Rebuilt only when a search has matches; otherwise the existing instance, which was
     * constructed over this same friends list, is only notified.
     */
    private MHuiHaoForwordFriendAdapter adapter = null;
    /**
     * Never reassigned: filterFriends and the empty-text branch clear and refill this one list.
     * Every adapter here is constructed with it, and item clicks index into it.
     */
    private List<ForwordSeacherFriend> friends = new ArrayList<>();
    /**
     * Working copy of the current user's chat items, reloaded on every non-empty search.
     */
    private List<ChatItemBean> chatItems = new ArrayList<>();
    /**
     * Article fields, read by both the "marticle" and the "knowledge" branch.
     */
    private String mcId;
    private String mcIdPwd;
    private String mcTitle;
    private String webUrl;
    private String cover;
    /**
     * Branch selector for forwardToChat: "marticle", "knowledge", "mhao", "message" or
     * "batchForward". Null or any other value only closes the screen.
     */
    private String type = null;
    /**
     * Comma-separated message ids in source room roomId, read only by the batchForward branch.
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
        // Without extras every payload field stays null, so a confirmed forward matches no branch
        // and only closes the screen.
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

            // Ready-built message for the "message" branch, which uses it without a null check.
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
                String seacherStr = s.toString();
                if (seacherStr != null && !"".equals(seacherStr)) {
                    chatItems.clear();
                    // The chat list is queried again for the current uid on every keystroke, so
                    // the filter always runs over the latest stored chats.
                    chatItems.addAll(ChatItemBean.query(String.valueOf(SessionManager.getInstance().getUid())));
                    filterFriends(chatItems, seacherStr);
                    // friends is never null here. A non-empty result gets a new adapter; for
                    // example, searching "Team" with two rooms whose titles contain it shows those
                    // two rows.
                    if (friends != null && friends.size() > 0) {
                        adapter = new MHuiHaoForwordFriendAdapter(mActivity, friends);
                        resultList.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Empty text clears the results and installs a fresh adapter over the emptied
                    // list.
                    friends.clear();
                    adapter = new MHuiHaoForwordFriendAdapter(mActivity, friends);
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
                // position indexes friends, the list behind the adapter; the name shown is the
                // room title copied in filterFriends.
                String forwordName = friends.get(position).getTitle();
                // Article, knowledge and untyped forwards use the forward_message2 text, and every
                // other type uses forward_message3; the matched room title is appended.
                if (type == null || "marticle".equals(type) || "knowledge".equals(type)) {
                    builder.setMessage(getString(R.string.forward_message2) + forwordName, 18);
                } else {
                    builder.setMessage(getString(R.string.forward_message3) + forwordName, 18);
                }

                builder.setTitle(null, 0);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The uid passed here is the ChatItemBean uid copied in filterFriends. The
                        // callback's roomInfoBean is not read: forwardToChat targets the list id
                        // stored on the clicked row.
                        ChatManager.creatSingleChatCallBack(friends.get(position).getUid(), mActivity, new ChatManager.OptCallback() {
                            @Override
                            public void onSingleChatCallBack(RoomInfoBean roomInfoBean) {

                                forwardToChat(type, friends, position);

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
     * Sends the payload chosen by type to the list id of friends.get(position), then finishes and
     * plays the exit animation. A null or unknown type sends nothing.
     */
    private void forwardToChat(String type, List<ForwordSeacherFriend> friends, int position) {
        // Article: new MarticleMessageSend from the stored fields, given a packid, the "marticle"
        // type and the row's list id, then sent over the socket.
        if (type != null && type.equals("marticle")) {
            MarticleMessageAttach marticleMessageAttach = new MarticleMessageAttach(mcId,
                    mcIdPwd, mcTitle,
                    webUrl, cover);
            MarticleMessageSend messageSend = new MarticleMessageSend(marticleMessageAttach);
            messageSend.setPackidValue();
            messageSend.setMessage_type("marticle");
            messageSend.setList_id(friends.get(position).getList_id());
            SocketManager.getInstance().sendMessage(messageSend);
        } else if (type != null && type.equals("knowledge")) {
            MarticleMessageAttach marticleMessageAttach = new MarticleMessageAttach(mcId,
                    mcIdPwd, mcTitle,
                    webUrl, cover);
            MediaLibraryMessageSend messageSend = new MediaLibraryMessageSend(marticleMessageAttach);
            messageSend.setPackidValue();
            messageSend.setMessage_type("knowledge");
            messageSend.setList_id(friends.get(position).getList_id());
            SocketManager.getInstance().sendMessage(messageSend);
        } else if (type != null && type.equals("mhao")) {//转发送名片
            // Business card: like the article branch but with MhaoMessageAttach, and here the list
            // id is set before the packid.
            MhaoMessageAttach mhaoMessageAttach = new MhaoMessageAttach(niName,
                    accountIdPwd, accountId, accountAvatar);
            MhaoMessageSend messageSend = new MhaoMessageSend(mhaoMessageAttach);
            messageSend.setMessage_type("mhao");
            messageSend.setList_id(friends.get(position).getList_id());
            messageSend.setPackidValue();
            SocketManager.getInstance().sendMessage(messageSend);
        } else if (type != null && type.equals("message")) {
            // The message from the intent is retargeted in place to the row's list id and given a
            // new packid before sending.
            chatSendMessage.setList_id(friends.get(position).getList_id());
            chatSendMessage.setPackidValue();
            SocketManager.getInstance().sendMessage(chatSendMessage);
            //send message list  eventBus message
            PushMessageBusBean pushMessageBusBean = new PushMessageBusBean();
            // The sent copy is posted to EventBus with status 1 no matter which chat is currently
            // open; this branch does not compare it with the current room.
            ReceivedMessage receivedMessage = chatSendMessage.toReceivedMessage();
            receivedMessage.setStatus(1);
            pushMessageBusBean.setMessage(receivedMessage);
            EventBus.getDefault().post(pushMessageBusBean);
        } else if (type != null && type.equals("batchForward")) {
            // For example "7,9" yields ids {"7","9"}. Each id is looked up in source room roomId
            // for the current user, and messageIds must be non-null for this branch.
            String[] ids = messageIds.split(",");
            if (ids != null && ids.length > 0) {
                for (int i = 0; i < ids.length; i++) {
                    ReceivedMessage message = ReceivedMessage.query(roomId, String.valueOf(SessionManager.getInstance().getUid()), ids[i]);
                    if (message != null) {
                        ChatSendMessage chatMessageSendObject = null;
                        // Handled types are image, text, voice, video, position, card and files.
                        // Any other type leaves the object null, and that id is skipped.
                        switch (message.getType()) {
                            case "image":
                                chatMessageSendObject = new ImageMessageSend(message);
                                chatMessageSendObject.setList_id(friends.get(position).getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "text":
                                chatMessageSendObject = new TextMessageSend(message);
                                chatMessageSendObject.setList_id(friends.get(position).getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "voice":
                                chatMessageSendObject = new VoiceMessageSend(message);
                                chatMessageSendObject.setList_id(friends.get(position).getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "video":

                                chatMessageSendObject = new VideoMessageSend(message);
                                chatMessageSendObject.setList_id(friends.get(position).getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "position":
                                chatMessageSendObject = new LocationMessageSend(message);
                                chatMessageSendObject.setList_id(friends.get(position).getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "card":
                                chatMessageSendObject = new CardMessageSend(message);
                                chatMessageSendObject.setList_id(friends.get(position).getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                            case "files":

                                chatMessageSendObject = new FileMessageSend(message);
                                chatMessageSendObject.setList_id(friends.get(position).getList_id());
                                chatMessageSendObject.setPackidValue();
                                break;
                        }
                        if (chatMessageSendObject == null) {
                            continue;
                        }
                        // Each rebuilt message is sent on its own and its local copy posted with
                        // status 1, so N resolvable ids give up to N sends and N events.
                        SocketManager.getInstance().sendMessage(chatMessageSendObject);
                        //send message list  eventBus message
                        PushMessageBusBean pushMessageBusBean = new PushMessageBusBean();
                        ReceivedMessage receivedMessage = chatMessageSendObject.toReceivedMessage();
                        receivedMessage.setStatus(1);
                        pushMessageBusBean.setMessage(receivedMessage);
                        EventBus.getDefault().post(pushMessageBusBean);
                    }
                }
            }
        }
        // Reached for every type, so confirming a forward always ends the screen.
        finish();
        Anim.exit(mActivity);
    }


    /**
     * Rebuilds friends in place from chatItems. An entry is added for each chat whose room title
     * contains searchName as a case-sensitive substring: "Team" matches "Dev Team", but "team"
     * does not.
     */
    private void filterFriends(List<ChatItemBean> chatItems, String searchName) {
        friends.clear();
        for (ChatItemBean item : chatItems) {
            // one entry per matching chat
            ForwordSeacherFriend forwordSeacherFriend = new ForwordSeacherFriend();
            // The room is read through the item's to-one relation. Title, logo and list id all
            // come from that room, while uid comes from the chat item itself.
            RoomInfoBean roomInfo = item.getRoomInfoBeanToOne().getTarget();
            if (roomInfo.getTitle().contains(searchName)) {
                forwordSeacherFriend.setUid(item.getUid());
                forwordSeacherFriend.setHeader(roomInfo.getLogo_url());
                forwordSeacherFriend.setTitle(roomInfo.getTitle());
                forwordSeacherFriend.setList_id(roomInfo.getList_id());
                friends.add(forwordSeacherFriend);
            }
        }
    }

}
