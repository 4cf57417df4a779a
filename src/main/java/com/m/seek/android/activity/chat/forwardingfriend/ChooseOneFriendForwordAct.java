/*
 * Lets the user pick a contact to forward content to, or to hand back to the caller. `init` reads
 * intent extras that describe what is forwarded: an article or knowledge item, an mhao account,
 * one serialized message, or a comma-separated batch of message ids. It then loads users from the
 * local database into the sorted `userList`, which the adapter shares. In single mode a tap asks
 * for confirmation, then either returns the user (type "card") or opens a single chat through
 * `ChatManager`, whose callback runs `sendForwardMessage` to send over `SocketManager` and close.
 * In group mode a tap only toggles the user's choose flag.
 */
package com.m.seek.android.activity.chat.forwardingfriend;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.seacherforwordfriend.SeacherContactForwordFriendAct;
import com.m.seek.android.adapters.contactsadapter.ContactRecyclerAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatManager;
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
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.eventbus.PushMessageBusBean;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.views.contactsview.LoadingView;
import com.m.seek.android.views.contactsview.SideBar;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
*转发：选择要转发给的联系人
 */
public class ChooseOneFriendForwordAct extends BaseActivity {

    private LoadingView loadingView;
    private TextView titleName;
    private ImageView flipImage;
    private View backgroundView;
    private RelativeLayout searchBarContainer;
    private TextView searchQuery;
    private TextView noResultView;
    private RecyclerView recyclerView;
    private TextView annoText;
    private SideBar sideBar;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until the first `setupAdapter` call; the side-bar and item listeners assume it
     * has been built.
     */
    private ContactRecyclerAdapter adapter = null;
    /**
     * Backs the adapter directly, so click positions index into this sorted list, and
     * `notifyDataSetChanged` is enough after edits.
     */
    private List<UserDBBean> userList = new ArrayList<>();
    //转发的具体类型
    private String forwardType = null;
    /**
     * Comma-separated message ids, used only when the type is "batchForward".
     */
    private String messageIds;
    /**
     * Room the batch messages are looked up in, not the room they are sent to.
     */
    private String roomId;
    //文章/知识库属性
    private String mcId, mcIdPwd, mcTitle, webUrl, cover;
    //mhao账号属性
    private String niName, accountIdPwd, accountId, accountAvatar;
    //要转发的消息
    private ChatSendMessage chatSendMessage;
    //是否群聊，默认不是群聊
    private boolean isGroup = false;

    @Override
    public int getContentViewId() {
        return R.layout.act_select_friend_forword;
    }

    /**
     * Relies on `findViewByids` having assigned `noResultView`, `annoText` and `sideBar` already,
     * and must fill `userList` before `initListener` builds the adapter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Without extras every forwarding field stays null and `isGroup` stays false, so the title
        // becomes "choose a chat" and the null type gets the first confirmation text.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mcId = getIntent().getExtras().getString("mc_id");
            mcIdPwd = getIntent().getExtras().getString("mc_id_pwd");
            mcTitle = getIntent().getExtras().getString("mc_title");
            webUrl = getIntent().getExtras().getString("web_url");
            cover = getIntent().getExtras().getString("cover");


            forwardType = getIntent().getExtras().getString("type");
            messageIds = getIntent().getExtras().getString("message_ids");
            roomId = getIntent().getExtras().getString("room_id");


            niName = getIntent().getExtras().getString("niName");
            accountIdPwd = getIntent().getExtras().getString("account_id_pwd");
            accountId = getIntent().getExtras().getString("account_id");
            accountAvatar = getIntent().getExtras().getString("account_avatar");

            // Holds the message only for the "message" type; for other types it can be absent and
            // read as null.
            chatSendMessage = (ChatSendMessage) getIntent().getExtras().getSerializable("chatSendMessage");

            // Defaults to false, meaning single-pick mode with a confirmation dialog.
            isGroup = getIntent().getExtras().getBoolean("group",false);
        }

        // Only the "card" type, which returns a user instead of sending, gets the "recent" title.
        if ("card".equals(forwardType)) {
            setMiddleTitle(getString(R.string.recent));
        }else {
            setMiddleTitle(getString(R.string.choose_a_chat));
        }

        noResultView.setVisibility(View.GONE);
        annoText.setVisibility(View.GONE);
        // The side bar writes the letter being touched into `annoText`.
        sideBar.setTextView(annoText);


        // Cleared first so a repeated `init` does not append the same users twice.
        userList.clear();
        List<UserDBBean> data = UserDBBean.query();
        if (data != null) {
            List<UserDBBean> users = new ArrayList<UserDBBean>();
            users.clear();
            for (int i = 0; i < data.size(); i++) {
                UserDBBean userdbBean = data.get(i);
                // Copies the activity's mode onto every user before it is listed.
                userdbBean.setGroup(isGroup);
                users.add(userdbBean);
            }

            userList.addAll(users);
            // Sorted with `UserDBBean`'s natural ordering. Every later position (side-bar jump,
            // item click) refers to this order.
            Collections.sort(userList);
        }
    }

    @Override
    protected void findViewByids() {
        loadingView = (LoadingView) findViewById(R.id.new_contact_loading);
        titleName = (TextView) findViewById(R.id.weibo_title_name);//标题
        flipImage = (ImageView) findViewById(R.id.newsfeed_flip);
        backgroundView = findViewById(R.id.imageView1);
        searchBarContainer = (RelativeLayout) findViewById(R.id.searchBarContainer);//搜索布局
        searchQuery = (TextView) findViewById(R.id.input_search_query);//搜索文字
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_select_contact);
        // This manager is replaced in `setupAdapter`, which installs the one the side bar later
        // casts.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noResultView = (TextView) findViewById(R.id.noResult);//无搜索结果文字
        annoText = (TextView) findViewById(R.id.anno);//显示分组字母
        sideBar = (SideBar) findViewById(R.id.sideBar);//字母索引控件
    }

    /**
     * The first call wires the adapter, layout manager and sticky headers to `userList`. Any later
     * call only refreshes, because the adapter already holds the same list.
     */
    private void setupAdapter() {
        if (adapter == null) {
            adapter = new ContactRecyclerAdapter(userList, mActivity);
            // Kept in the field so the side-bar listener can cast it back to
            // `LinearLayoutManager`.
            layoutManager = new LinearLayoutManager(mActivity);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            // Headers are drawn from the same adapter, so they follow the sorted sections of
            // `userList`.
            recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    protected void initListener() {
        // Must run before the listeners below, which call methods on `adapter`.
        setupAdapter();

        ttvTitle.setIvToolbarBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched label is used. A result of -1 means no
                // user falls in that section, so the list does not move.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) layoutManager;
                    // An offset of 0 puts the section's first row at the top of the list.
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        adapter.setOnRecyclerViewListener(new ContactRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(final int position) {
                // Single mode asks for confirmation and acts once; group mode just flips the
                // user's selection.
                if (!isGroup) {
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(mActivity);
                    String uname = "";
                    // A non-empty remark wins over the user name. For example, a remark of ""
                    // falls back to `getUname()`.
                    if (TextUtils.isEmpty(userList.get(position).getRemark())) {
                        uname = userList.get(position).getUname();
                    } else {
                        uname = userList.get(position).getRemark();
                    }

                    // The null, "marticle", "knowledge" and "message" types get the
                    // `forward_message2` prefix; "mhao", "card", "batchForward" and any other
                    // value get `forward_message3`.
                    if (forwardType == null || "marticle".equals(forwardType) || "knowledge".equals(forwardType) || "message".equals(forwardType)) {
                        builder.setMessage(getString(R.string.forward_message2) + uname, 18);
                    } else {
                        builder.setMessage(getString(R.string.forward_message3) + uname, 18);
                    }

                    // Passes a null title with size 0, so the dialog shows only the message.
                    builder.setTitle(null, 0);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // For "card" nothing is sent. The caller gets result code 110, with
                            // the uid and the whole user bean as extras.
                            if (forwardType != null && "card".equals(forwardType)) {
                                Intent intent = new Intent();
                                intent.putExtra("user_id", userList.get(position).getUid());
                                intent.putExtra("userDbBean", (Serializable) userList.get(position));
                                setResult(110, intent);
                                finish();
                                Anim.exit(mActivity);
                            } else {
                                // For every other type, a single chat with the tapped user is
                                // obtained first. The send happens in the callback, using the
                                // room's list id. `position` is final so the callback can reach
                                // the same user.
                                ChatManager.creatSingleChatCallBack(userList.get(position).getUid(), mActivity, new ChatManager.OptCallback() {
                                    @Override
                                    public void onSingleChatCallBack(RoomInfoBean roomInfo) {
                                        //发送转发的消息
                                        sendForwardMessage(forwardType, roomInfo,position);
                                    }
                                });
                            }
                        }
                    });
                    // Cancel only closes the dialog; nothing is forwarded or selected.
                    builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create();
                }else {
                    // Flips the stored flag. For example, tapping an unchosen user marks it
                    // chosen, and a second tap clears it.
                    if (userList.get(position).isIschoose()) {
                        userList.get(position).setIschoose(false);
                    }else {
                        userList.get(position).setIschoose(true);
                    }

                    // The whole list is refreshed because only the bean changed, not the list
                    // structure.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                // Returning false leaves long presses unhandled here.
                return false;
            }
        });

        //点击搜索
        searchBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen receives the type plus only the extras that type needs.
                // "card", null or unknown types pass the type alone.
                Intent intent = new Intent(mActivity, SeacherContactForwordFriendAct.class);
                intent.putExtra("type", forwardType);
                if (forwardType != null && (forwardType.equals("marticle") || forwardType.equals("knowledge"))) {
                    intent.putExtra("mc_id", mcId);
                    intent.putExtra("mc_id_pwd", mcIdPwd);
                    intent.putExtra("mc_title", mcTitle);
                    intent.putExtra("web_url", webUrl);
                    intent.putExtra("cover", cover);
                } else if (forwardType != null && forwardType.equals("mhao")) {
                    intent.putExtra("niName", niName);
                    intent.putExtra("account_id_pwd", accountIdPwd);
                    intent.putExtra("account_id", accountId);
                    intent.putExtra("account_avatar", accountAvatar);

                }else if (forwardType != null && forwardType.equals("message")) {
                    intent.putExtra("chatSendMessage", chatSendMessage);
                }else if (forwardType != null && forwardType.equals("batchForward")) {
                    intent.putExtra("message_ids", messageIds);
                    intent.putExtra("room_id", roomId);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Each branch sets the target room's list id and a pack id on a message, then hands it to
     * `SocketManager`. The activity closes afterwards for every type, including an unmatched or
     * null one. The `forwardType` parameter shadows the field but receives the same value from the
     * click handler.
     */
    private void sendForwardMessage(String forwardType, RoomInfoBean roomInfo,int choice) {

        if (forwardType != null && forwardType.equals("marticle")) {
            // "marticle" and "knowledge" build the same attachment from the article extras and
            // differ only in the send class and the type string.
            MarticleMessageAttach attach = new MarticleMessageAttach(mcId, mcIdPwd, mcTitle, webUrl, cover);
            MarticleMessageSend marticleMessageSend = new MarticleMessageSend(attach);
            marticleMessageSend.setPackidValue();
            marticleMessageSend.setMessage_type("marticle");
            marticleMessageSend.setList_id(roomInfo.getList_id());
            SocketManager.getInstance().sendMessage(marticleMessageSend);
        } else if (forwardType != null && forwardType.equals("knowledge")) {
            MarticleMessageAttach attach = new MarticleMessageAttach(mcId, mcIdPwd, mcTitle, webUrl, cover);
            MediaLibraryMessageSend mediaLibraryMessageSend = new MediaLibraryMessageSend(attach);
            mediaLibraryMessageSend.setPackidValue();
            mediaLibraryMessageSend.setMessage_type("knowledge");
            mediaLibraryMessageSend.setList_id(roomInfo.getList_id());
            SocketManager.getInstance().sendMessage(mediaLibraryMessageSend);
        } else if (forwardType != null && forwardType.equals("mhao")) {
            // The mhao card is built from the four account extras read in `init`.
            MhaoMessageAttach mattach = new MhaoMessageAttach(niName, accountIdPwd, accountId, accountAvatar);
            MhaoMessageSend mhaoMessageSend = new MhaoMessageSend(mattach);
            mhaoMessageSend.setMessage_type("mhao");
            mhaoMessageSend.setList_id(roomInfo.getList_id());
            mhaoMessageSend.setPackidValue();
            SocketManager.getInstance().sendMessage(mhaoMessageSend);
        } else if (forwardType != null && forwardType.equals("message")) {
            // The deserialized message is reused as is, with only its room and pack id replaced
            // before sending.
            chatSendMessage.setList_id(roomInfo.getList_id());
            chatSendMessage.setPackidValue();
            SocketManager.getInstance().sendMessage(chatSendMessage);
            // The list id must be a decimal integer, because `parseInt` throws otherwise. When it
            // equals the chat room currently open, the sent message is echoed locally through
            // `EventBus`.
            boolean isOpenChatRoom = Integer.parseInt(roomInfo.getList_id()) == SocketManager.getCurrentChatRoom();
            if (isOpenChatRoom) {
                PushMessageBusBean msgBean = new PushMessageBusBean();
                ReceivedMessage message = chatSendMessage.toReceivedMessage();
                // Status 1 is set on the echoed copy before it is posted.
                message.setStatus(1);
                msgBean.setMessage(message);
                EventBus.getDefault().post(msgBean);
            }
        }else if (forwardType != null && forwardType.equals("batchForward")) {
            // Splitting "12,15" gives two ids, each handled in turn. An empty string gives one
            // empty id.
            String[] messageidArray = messageIds.split(",");
            if (messageidArray != null && messageidArray.length > 0) {
                for (int i = 0; i < messageidArray.length; i++) {
                    // Each id is looked up in the source room for the logged-in user. Ids not
                    // found locally return null and are skipped.
                    ReceivedMessage message = ReceivedMessage.query(roomId, String.valueOf(SessionManager.getInstance().getUid()), messageidArray[i]);
                    if (message != null) {
                        ChatSendMessage chatSendMessage = null;
                        // Only text, image, video, files, voice, card and position messages are
                        // rebuilt. Any other type leaves the variable null.
                        switch (message.getType()) {
                            case "text":
                                chatSendMessage = new TextMessageSend(message);
                                chatSendMessage.setList_id(roomInfo.getList_id());
                                chatSendMessage.setPackidValue();

                                break;
                            case "image":
                                chatSendMessage = new ImageMessageSend(message);
                                chatSendMessage.setList_id(roomInfo.getList_id());
                                chatSendMessage.setPackidValue();
                                break;
                            case "video":
                                chatSendMessage = new VideoMessageSend(message);
                                chatSendMessage.setList_id(roomInfo.getList_id());
                                chatSendMessage.setPackidValue();
                                break;
                            case "files":
                                chatSendMessage = new FileMessageSend(message);
                                chatSendMessage.setList_id(roomInfo.getList_id());
                                chatSendMessage.setPackidValue();
                                break;
                            case "voice":
                                chatSendMessage = new VoiceMessageSend(message);
                                chatSendMessage.setList_id(roomInfo.getList_id());
                                chatSendMessage.setPackidValue();
                                break;
                            case "card":
                                chatSendMessage = new CardMessageSend(message);
                                chatSendMessage.setList_id(roomInfo.getList_id());
                                chatSendMessage.setPackidValue();
                                break;
                            case "position":
                                chatSendMessage = new LocationMessageSend(message);
                                chatSendMessage.setList_id(roomInfo.getList_id());
                                chatSendMessage.setPackidValue();
                                break;

                        }
                        // Unsupported types are dropped silently, and the loop goes on with the
                        // next id.
                        if (chatSendMessage == null) {
                            continue;
                        }
                        SocketManager.getInstance().sendMessage(chatSendMessage);
                        // Each forwarded message is echoed one by one when the target room is the
                        // open one, keeping the batch in its id order.
                        boolean isOpenChatRoom = Integer.parseInt(roomInfo.getList_id()) == SocketManager.getCurrentChatRoom();
                        if (isOpenChatRoom) {
                            PushMessageBusBean msgBean = new PushMessageBusBean();
                            ReceivedMessage message1 = chatSendMessage.toReceivedMessage();
                            message1.setStatus(1);
                            msgBean.setMessage(message1);
                            EventBus.getDefault().post(msgBean);
                        }
                    }
                }
            }
        }

        // The activity finishes only after all sends have been handed to the socket, whether or
        // not any message matched.
        finish();
        Anim.exit(mActivity);
    }

}
