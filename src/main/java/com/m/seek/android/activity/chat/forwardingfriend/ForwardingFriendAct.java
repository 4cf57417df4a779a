/*
 * Lets the user pick where to forward content: a chat from the local chat list, a single friend,
 * or a group. init copies the payload extras into fields, and the "type" extra decides which of
 * them count. It then loads the current user's chat items into the adapter. The search bar, friend
 * row and group row pass the same payload on to other screens. Tapping a chat item opens a confirm
 * dialog whose OK calls sendForwardMessage, which builds send objects, addresses them to that
 * chat, sends them through SocketManager and closes the screen. findViewByids must run before
 * init, and init before initListener, because each step uses what the one before it set up.
 */
package com.m.seek.android.activity.chat.forwardingfriend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.GroupContactActivity;
import com.m.seek.android.activity.chat.forwardingfriend.seacherforwordfriend.SeacherForwordFriendAct;
import com.m.seek.android.adapters.forwordingfriend.SelectContactAdaper;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.MhaoMessageAttach;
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
import com.m.seek.android.model.eventbus.PushMessageBusBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通讯录转发
 */
public class ForwardingFriendAct extends BaseActivity {
    private TextView titleText;
    private ImageView flipImage;
    private View dividerImage;
    private RelativeLayout searchBar;
    private TextView searchQuery;
    private RecyclerView recyclerView;
    private RecyclerViewHeader recyclerViewHeader;
    private RelativeLayout newSelectLayout;//选择新朋友
    private TextView newSelectTitle;
    private View divider;
    private RelativeLayout groupSelectLayout;
    private TextView groupSelectTitle;
    private TextView noResultView;
    /**
     * Picks the payload: "marticle" and "knowledge" use mcId through cover, "mhao" uses niName
     * through accountAvatar, "message" uses chatSendMessage, and "batchForward" uses messageIds
     * with roomId.
     */
    private String type;
    private String mcId;
    private String mcIdPwd;
    private String mcTitle;
    private String webUrl;
    private String cover;

    /**
     * Comma-separated ids of stored messages in roomId, read only by the "batchForward" paths.
     */
    private String messageIds;
    private String roomId;
    /**
     * Filled from extras only when type is "message"; for every other type it stays null.
     */
    private ChatSendMessage chatSendMessage;
    private String niName;
    private String accountIdPwd;
    private String accountId;
    private String accountAvatar;

    /**
     * The adapter gets this same list instance, so the position from an item click indexes
     * straight into it when the target chat is read.
     */
    private List<ChatItemBean> chatItems = new ArrayList<>();
    private SelectContactAdaper adapter = null;

    @Override
    public int getContentViewId() {
        return R.layout.act_select_turn_to_friend_room;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // With no intent extras, every payload field and type stay null, and later branches fall
        // through their null checks.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mcId = getIntent().getExtras().getString("mc_id");
            mcIdPwd = getIntent().getExtras().getString("mc_id_pwd");
            mcTitle = getIntent().getExtras().getString("mc_title");
            webUrl = getIntent().getExtras().getString("web_url");
            cover = getIntent().getExtras().getString("cover");
            type = getIntent().getExtras().getString("type");
            // The serialized message is only read back for the "message" type; other types never
            // touch that extra.
            if (type.equals("message")) {
                chatSendMessage = (ChatSendMessage) getIntent().getExtras().getSerializable("chatSendMessage");
            }
            // These extras are read for every type; they are simply null when the launcher did not
            // supply them.
            messageIds = getIntent().getExtras().getString("message_ids");
            roomId = getIntent().getExtras().getString("room_id");

            niName = getIntent().getExtras().getString("niName");
            accountIdPwd = getIntent().getExtras().getString("account_id_pwd");
            accountId = getIntent().getExtras().getString("account_id");
            accountAvatar = getIntent().getExtras().getString("account_avatar");
        }
        setMiddleTitle(getString(R.string.choose_a_chat));
        // Clearing before addAll keeps a repeated init from showing duplicate chats. The query is
        // keyed by the logged-in uid turned into a string.
        chatItems.clear();
        chatItems.addAll(ChatItemBean.query(String.valueOf(SessionManager.getInstance().getUid())));
        adapter = new SelectContactAdaper(mActivity, chatItems);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The header is attached last, once the adapter and layout manager are in place on the
        // RecyclerView.
        recyclerViewHeader.attachTo(recyclerView);
    }

    @Override
    protected void findViewByids() {
        // Binds every view field used later by init and initListener, so it has to run before
        // them.
        titleText = (TextView) findViewById(R.id.weibo_title_name);
        flipImage = (ImageView) findViewById(R.id.newsfeed_flip);
        dividerImage = findViewById(R.id.imageView1);
        searchBar = (RelativeLayout) findViewById(R.id.searchBarContainer);
        searchQuery = (TextView) findViewById(R.id.input_search_query);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_select_room);
        recyclerViewHeader = (RecyclerViewHeader) findViewById(R.id.header_text);
        newSelectLayout = (RelativeLayout) findViewById(R.id.rl_2_new_select);
        newSelectTitle = (TextView) findViewById(R.id.tv_2_new_title);
        divider = findViewById(R.id.view_line);
        groupSelectLayout = (RelativeLayout) findViewById(R.id.rl_2_group_select);
        groupSelectTitle = (TextView) findViewById(R.id.tv_2_group_title);
        noResultView = (TextView) findViewById(R.id.noResult);
    }

    @Override
    protected void initListener() {
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relays the raw payload fields to the search screen with the same type-based
                // choice of extras that the new-friend row uses.
                Intent intent = new Intent(mActivity, SeacherForwordFriendAct.class);
                intent.putExtra("type", type);
                if(type !=null && type.equals("marticle") || type.equals("knowledge")){
                    intent.putExtra("mc_id", mcId);
                    intent.putExtra("mc_id_pwd", mcIdPwd);
                    intent.putExtra("mc_title", mcTitle);
                    intent.putExtra("web_url", webUrl);
                    intent.putExtra("cover", cover);
                }else if(type!=null && type.equals("mhao")){
                    intent.putExtra("niName", niName);
                    intent.putExtra("account_id_pwd", accountIdPwd);
                    intent.putExtra("account_id", accountId);
                    intent.putExtra("account_avatar", accountAvatar);
                }else if(type!= null && type.equals("message")) {
                    intent.putExtra("chatSendMessage", chatSendMessage);
                }else if(type!=null && type.equals("batchForward")){
                    intent.putExtra("message_ids", messageIds);
                    intent.putExtra("room_id", roomId);
                }
                startActivity(intent);
            }
        });
        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        newSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same payload as the search screen; the extra "group" set to false tells the
                // friend picker to offer single contacts.
                Intent intent = new Intent(mActivity, ChooseOneFriendForwordAct.class);
                intent.putExtra("type", type);
                intent.putExtra("group", false);
                if (type != null && (type.equals("marticle") || type.equals("knowledge"))) {
                    intent.putExtra("mc_id", mcId);
                    intent.putExtra("mc_id_pwd", mcIdPwd);
                    intent.putExtra("mc_title", mcTitle);
                    intent.putExtra("web_url", webUrl);
                    intent.putExtra("cover", cover);
                } else if (type != null && type.equals("mhao")) {
                    intent.putExtra("niName", niName);
                    intent.putExtra("account_id_pwd", accountIdPwd);
                    intent.putExtra("account_id", accountId);
                    intent.putExtra("account_avatar", accountAvatar);
                } else if (type != null && type.equals("message")) {
                    intent.putExtra("chatSendMessage", chatSendMessage);
                }else if (type != null && type.equals("batchForward")) {
                    intent.putExtra("message_ids",messageIds);
                    intent.putExtra("room_id",roomId);
                }
                startActivity(intent);
            }
        });
        groupSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GroupContactActivity.class);
                // Re-reads type from the launching intent, so the group screen gets the type this
                // activity was started with.
                type = getIntent().getStringExtra("type");
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // The group screen gets a ready-made send object under "message" rather than raw
                // fields. "batchForward" passes the id list and source room instead. Any other
                // type, including "message", passes chatSendMessage, which is null unless type was
                // "message".
                if ("marticle".equals(type)) {
                    MarticleMessageAttach article = new MarticleMessageAttach(mcId,
                            mcIdPwd, mcTitle, webUrl, cover);
                    MarticleMessageSend marticleMessageSend = new MarticleMessageSend(article);
                    bundle.putSerializable("message", marticleMessageSend);
                } else if ("knowledge".equals(type)) {
                    MarticleMessageAttach article = new MarticleMessageAttach(mcId,
                            mcIdPwd, mcTitle, webUrl, cover);
                    MediaLibraryMessageSend mediaLibraryMessageSend = new MediaLibraryMessageSend(article);
                    bundle.putSerializable("message", mediaLibraryMessageSend);
                } else if ("mhao".equals(type)) {
                    MhaoMessageAttach mhao = new MhaoMessageAttach(niName, accountIdPwd, accountId, accountAvatar);
                    MhaoMessageSend mhaoMessageSend = new MhaoMessageSend(mhao);
                    bundle.putSerializable("message", mhaoMessageSend);
                } else if ("batchForward".equals(type)) {
                    bundle.putString("message_ids",messageIds);
                    bundle.putString("room_id",roomId);
                }else {
                    bundle.putSerializable("message", chatSendMessage);
                }
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
        adapter.setOnItemClickLitener(new SelectContactAdaper.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, final int position) {
                PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                // The confirm text names the chat's target title, taken from the same list entry
                // that sendForwardMessage will address.
                String currentName = chatItems.get(position).roomInfoBeanToOne.getTarget().getTitle();
                // Types outside the four listed, such as "mhao", get the forward_message3 text. A
                // null type or any of the four gets forward_message2. Both use text size 18.
                if (type != null && !"marticle".equals(type) && !"knowledge".equals(type) && !"message".equals(type)&& !"batchForward".equals(type)) {
                    builder.setMessage(getString(R.string.forward_message3) + currentName, 18);
                } else {
                    builder.setMessage(getString(R.string.forward_message2) + currentName, 18);
                }
                // No title is set, so the dialog shows only the message and its two buttons.
                builder.setTitle(null, 0);
                builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clicked position is captured as final so the button callback
                        // forwards to the chat the user confirmed.
                        sendForwardMessage(type, chatItems, position);

                    }
                });
                // Cancel does nothing, leaving the user on the chat list.
                builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


    /**
     * 发送转发消息
     */
    private void sendForwardMessage(String type, List<ChatItemBean> chatItems, int position) {
        // Each single-item branch builds a send object from the payload, gives it a packid, a
        // message type and the chosen chat's list id, and hands it to SocketManager.
        if (type != null && type.equals("marticle")) {//转发文章
            MarticleMessageAttach article = new MarticleMessageAttach(mcId, mcIdPwd, mcTitle, webUrl, cover);
            MarticleMessageSend articleMessage = new MarticleMessageSend(article);
            articleMessage.setPackidValue();
            articleMessage.setMessage_type("marticle");
            articleMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
            SocketManager.getInstance().sendMessage(articleMessage);
        } else if (type != null && type.equals("knowledge")) {//转发知识库
            MarticleMessageAttach article = new MarticleMessageAttach(mcId, mcIdPwd, mcTitle, webUrl, cover);
            MediaLibraryMessageSend mediaLibraryMessageSend = new MediaLibraryMessageSend(article);
            mediaLibraryMessageSend.setPackidValue();
            mediaLibraryMessageSend.setMessage_type("knowledge");
            mediaLibraryMessageSend.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
            SocketManager.getInstance().sendMessage(mediaLibraryMessageSend);
        } else if (type != null && type.equals("mhao")) {//转发公众号
            // Unlike the article branches, the official-account message gets its list id before
            // its packid.
            MhaoMessageAttach mhao = new MhaoMessageAttach(niName, accountIdPwd, accountId, accountAvatar);
            MhaoMessageSend mhaoMessageSend = new MhaoMessageSend(mhao);
            mhaoMessageSend.setMessage_type("mhao");
            mhaoMessageSend.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
            mhaoMessageSend.setPackidValue();
            SocketManager.getInstance().sendMessage(mhaoMessageSend);
        } else if (type != null && type.equals("message")) {//转发消息
            // The one chatSendMessage object is changed in place with the new list id and packid
            // before it is sent.
            chatSendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
            chatSendMessage.setPackidValue();
            SocketManager.getInstance().sendMessage(chatSendMessage);
            // The target's list id is parsed as an int and compared with the chat room open right
            // now. When they match, a copy with status 1 is posted on EventBus so the open chat
            // shows the forwarded message at once.
            boolean isOpenChatRoom = Integer.parseInt(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id()) == SocketManager.getCurrentChatRoom();
            if (isOpenChatRoom) {
                PushMessageBusBean eventbusBean = new PushMessageBusBean();
                ReceivedMessage receivedMessage = chatSendMessage.toReceivedMessage();
                receivedMessage.setStatus(1);
                eventbusBean.setMessage(receivedMessage);
                EventBus.getDefault().post(eventbusBean);
            }
        } else if (type != null && type.equals("batchForward")){//逐条转发
            // For example, messageIds "12,15,20" gives three ids. Each is looked up in roomId for
            // the current uid, and ids with no stored message are skipped.
            String[] messageId = messageIds.split(",");
            if(messageId != null && messageId.length>0){
                for(int i = 0 ; i < messageId.length; i++){
                    ReceivedMessage receivedMessage = ReceivedMessage.query(roomId,String.valueOf(SessionManager.getInstance().getUid()),messageId[i]);
                    if(receivedMessage != null){
                        ChatSendMessage sendMessage = null;
                        // Maps the stored type string to its send class, and each new object is
                        // addressed to the chosen chat. Seven types are handled. Any other type
                        // leaves sendMessage null, and the check below skips it.
                        switch (receivedMessage.getType()) {
                            case "text":
                                sendMessage = new TextMessageSend(receivedMessage);
                                sendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
                                sendMessage.setPackidValue();
                                break;
                            case "voice":
                                sendMessage = new VoiceMessageSend(receivedMessage);
                                sendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
                                sendMessage.setPackidValue();
                                break;
                            case "card":
                                sendMessage = new CardMessageSend(receivedMessage);
                                sendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
                                sendMessage.setPackidValue();
                                break;
                            case "image":
                                sendMessage = new ImageMessageSend(receivedMessage);
                                sendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
                                sendMessage.setPackidValue();
                                break;
                            case "position":
                                sendMessage = new LocationMessageSend(receivedMessage);
                                sendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
                                sendMessage.setPackidValue();
                                break;
                            case "video":
                                sendMessage = new VideoMessageSend(receivedMessage);
                                sendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
                                sendMessage.setPackidValue();
                                break;
                            case "files":
                                sendMessage = new FileMessageSend(receivedMessage);
                                sendMessage.setList_id(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id());
                                sendMessage.setPackidValue();
                                break;
                        }
                        if (sendMessage == null) {
                            continue;
                        }
                        SocketManager.getInstance().sendMessage(sendMessage);
                        // Each forwarded message repeats the open-room check, so a batch into the
                        // visible chat posts one EventBus event per message, in id order.
                        boolean isOpenChatRoom = Integer.parseInt(chatItems.get(position).roomInfoBeanToOne.getTarget().getList_id()) == SocketManager.getCurrentChatRoom();
                        if (isOpenChatRoom) {
                            PushMessageBusBean eventbusBean = new PushMessageBusBean();
                            ReceivedMessage messageTemp = sendMessage.toReceivedMessage();
                            messageTemp.setStatus(1);
                            eventbusBean.setMessage(messageTemp);
                            EventBus.getDefault().post(eventbusBean);
                        }
                    }
                }
            }

        }
        // The screen closes after any branch, including an unknown type that sent nothing. The
        // exit animation runs after finish.
        finish();
        Anim.exit(mActivity);
    }
}
