/*
 * Shows the current user's group chats and, when started with a message or a list of message ids,
 * forwards them to a chosen group. Every resume fetches the groups from the server, counts the
 * entries of group "1" and group "2", and hands the shared groups list to setupList. setupList
 * sorts that list and inserts a "42" entry at the top plus a header before each section. Row
 * clicks open the new-group screen, a group screen, or a confirmation dialog. Its OK button calls
 * forwardMessage, which makes sure a local chat item exists and then sends through SocketManager.
 */
package com.m.seek.android.activity.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.makegroup.MakeGroupActivity;
import com.m.seek.android.activity.common.SearchActivity;
import com.m.seek.android.adapters.chat.GroupContactAdaper;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.DataListBaseBean;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.MhaoMessageAttach;
import com.m.seek.android.model.chat.send.CardMessageSend;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.chat.send.FileMessageSend;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.LocationMessageSend;
import com.m.seek.android.model.chat.send.MarticleMessageSend;
import com.m.seek.android.model.chat.send.MhaoMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.chat.send.VideoMessageSend;
import com.m.seek.android.model.chat.send.VoiceMessageSend;
import com.m.seek.android.model.contactsbean.GroupContactBean;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.eventbus.MyEventBus;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.views.dialog.PopUpWindowAlertDialog;
import com.m.seek.android.views.dialog.SmallDialog;
import com.quadavio.library.http.HttpRequestUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GroupContactActivity extends BaseActivity implements TextWatcher
{
    private static String chatDetailTitle = "聊天详情";
    /**
     * Scratch values for updateNewFriendCount, which adds them into the cached "newFriendNum"
     * total.
     */
    private int newFriendCount;
    ChatSendMessage           sendMessage;
    /**
     * Rows shown by the adapter. loadGroups refills this list and setupList then sorts it and
     * inserts extra entries in place, so confirmForward can index it with a clicked row position
     * that counts those inserted entries.
     */
    private List<GroupContactBean> groups = new ArrayList<GroupContactBean>();
    /**
     * Group picked in confirmForward; the dialog's OK handler reads it to address every forwarded
     * message.
     */
    GroupContactBean selectedGroup;
    private TextView            noResultView;
    private RecyclerView        recyclerView;
    private GroupContactAdaper  adapter;
    private RecyclerView.LayoutManager layoutManager;
    private String              pendingCount  = "0";
    private Context context;
    private RelativeLayout searchBarContainer;
    private RecyclerViewHeader groupHeader;
    private SmallDialog loadingDialog;
    /**
     * Extra "type"; it only decides which confirmation text the dialog shows.
     */
    private String forwardType;
    private String          messageIds;
    private static String   roomId;
    /**
     * Set by forwardMessage to the chat item and room info of the target list id, created and
     * saved when they are missing.
     */
    private ChatItemBean    chatItem;
    private RoomInfoBean    roomInfo;
    /**
     * Entry counts for group "1" (index 0) and group "2" (index 1). countGroupMembers fills them
     * and insertGroupHeaders copies them onto the section headers.
     */
    private int[] memberCounts = new int[] {
            0, 0
    };
    private int newGroupCount;

    @Override
    public int getContentViewId()
    {

        return R.layout.activity_group_contact;
    }

    @Override
    protected void init(Bundle savedInstanceState)
    {
        // Not cancellable by an outside touch, so it stays up until a callback in loadGroups
        // dismisses it.
        loadingDialog = new SmallDialog(mActivity, getString(R.string.loading));
        loadingDialog.setCanceledOnTouchOutside(false);
        ttvTitle.setVisibility(View.GONE);
        setMiddleTitle("群聊列表");
        context = this;
        // With neither this extra nor "message_ids" the screen is in browse mode; otherwise rows
        // forward this message or the listed ones.
        sendMessage = (ChatSendMessage) getIntent()
                .getSerializableExtra("message");
        forwardType = getIntent().getStringExtra("type");
        messageIds = getIntent().getStringExtra("message_ids");
        // The source room of the listed messages. This field is static, so the value is shared
        // across instances; it is null when the extra is absent.
        roomId = getIntent().getStringExtra("room_id");
    }

    @Override
    protected void findViewByids()
    {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        configureRecyclerView();
        groupHeader = (RecyclerViewHeader) findViewById(R.id.group_header);
        noResultView = (TextView) findViewById(R.id.noResult);
        noResultView.setVisibility(View.GONE);
        // The empty-result view ends up visible and stays so until a successful load runs
        // setupList.
        noResultView.setVisibility(View.VISIBLE);
        searchBarContainer = (RelativeLayout) findViewById(R.id.searchBarContainer);
    }

    @Override
    protected void initListener()
    {
        // The flip view acts as the back button and shares onBackPressed's exit animation.
        findViewById(R.id.newsfeed_flip).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // Tapping the search bar opens SearchActivity with isGroup set to true. This screen does
        // no filtering itself, and its TextWatcher callbacks are empty.
        searchBarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(GroupContactActivity.this,
                        SearchActivity.class);
                intent.putExtra("isGroup", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads on every resume, so returning from a group screen or the new-group screen shows
        // fresh groups and a fresh "42" count.
        loadGroups();
    }

    /**
     * Runs after sorting, when entries of one group are contiguous, so each header lands just
     * before its section; a section with no entries gets no header. Example: [42, 1a, 1b, 2a]
     * first becomes [42, 12, 1a, 1b, 2a], then [42, 12, 1a, 1b, 22, 2a], with member_num 2 on "12"
     * and 1 on "22".
     */
    private void insertGroupHeaders(final List<GroupContactBean> list)
    {
        String[] groupType = new String[] {
                "1", "2"
        };
        for (int i = 0; i < groupType.length; i++) {
            for (int pos = 0; pos < list.size(); pos++) {
                GroupContactBean group = list.get(pos);
                if (groupType[i].equals(group.getGroup())) {
                    GroupContactBean groupContactBean = new GroupContactBean();
                    // 分组标题的 group 值为 "12"、"22"
                    groupContactBean.setGroup(groupType[i] + "2");
                    // The header carries its section's entry count, so countGroupMembers must have
                    // run on the fresh list before this.
                    groupContactBean.setMember_num(memberCounts[i]);
                    // Inserting at pos shifts the matched entry to pos + 1. The break is needed:
                    // without it the scan would meet that entry again and insert headers
                    // endlessly.
                    list.add(pos, groupContactBean);
                    break;
                }
            }
        }
    }

    /**
     * Sorts the list in place, prepends the "42" entry, inserts the section headers, then binds
     * the list to the RecyclerView. Because the list is modified rather than copied, the caller's
     * groups ends up holding the same rows the adapter shows.
     */
    private void setupList(final List<GroupContactBean> list)
    {
        // Pending new-group count, cached per user id. An empty or absent value means 0, while a
        // non-numeric value makes parseInt throw.
        String newGroupNumStr = AppCacheBean.getString(SessionManager
                .getInstance().getUid() + "newGroupNum");
        int newGroupNum = 0;
        if (!TextUtils.isEmpty(newGroupNumStr)) {
            newGroupNum = Integer.parseInt(newGroupNumStr);
        }
        // 对群列表排序
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(final Object o1, final Object o2) {
                return compareGroups((GroupContactBean) o1, (GroupContactBean) o2);

            }

            // Orders by the numeric group value ascending, then by last_active descending inside
            // one group. Example: two group "1" entries with last_active 100 (p1) and 200 (p2)
            // give 1, so p2 comes first; group "1" against group "2" gives -1. A group value that
            // is not an integer makes parseInt throw.
            public int compareGroups(final GroupContactBean p1, final GroupContactBean p2) {
                int group = Integer.parseInt(p1.getGroup())
                        - Integer.parseInt(p2.getGroup());
                // p2 and p1 are swapped here, which is what makes a larger last_active sort first.
                long active1 = p2.getLast_active();
                long active2 = p1.getLast_active();
                if (group == 0 && (active1 > active2)) {
                    group = 1;
                } else if (group == 0 && active1 < active2) {
                    return -1;
                } else if (group == 0 && active1 == active2) {
                    group = 0;
                }
                return group;
            }
        });
        // Added after sorting so it stays at index 0, the row handled as position 0 in the click
        // listener; member_num carries the cached new-group count.
        GroupContactBean groupNums = new GroupContactBean();
        groupNums.setGroup("42");
        groupNums.setMember_num(newGroupNum);
        list.add(0, groupNums);
        insertGroupHeaders(list);
        // Only the first successful load creates the adapter and the click listener; later loads
        // pass the list through setData. The listener captures the first list, which is always
        // groups.
        if (adapter == null) {
            adapter = new GroupContactAdaper(context, list);
            layoutManager = new LinearLayoutManager(context);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            groupHeader.attachTo(recyclerView);
            adapter.setOnItemClickLitener(new GroupContactAdaper.OnItemClickLitener() {
                @Override
                public void onItemClick(final View view, final int position) {
                    // The "42" row opens NewGroupActivity and clears the pending count to "0"
                    // before recomputing the cached total, so the next resume shows 0.
                    if (position == 0) {
                        Intent intent = new Intent(GroupContactActivity.this,
                                NewGroupActivity.class);
                        startActivity(intent);
                        Anim.in(GroupContactActivity.this);
                        AppCacheBean.saveString(SessionManager.getInstance()
                                .getUid() + "newGroupNum", "0");
                        updateNewFriendCount();
                    } else if (sendMessage == null && TextUtils.isEmpty(messageIds)) {
                        boolean groupOne = "1".equals(list.get(position)
                                .getGroup());
                        GroupContactBean contact = list.get(position);
                        // A group "1" entry with an empty logo URL opens MakeGroupActivity, and
                        // every other row opens ChatDetailActivity; both pass the row's list id as
                        // room_id. getLogo_url must not return null here, or isEmpty throws.
                        if (groupOne
                                && (contact.getLogo_url().isEmpty() || contact
                                        .getLogo_url().equals(""))) {
                            Intent intent = new Intent(GroupContactActivity.this,
                                    MakeGroupActivity.class);
                            intent.putExtra("room_id",String.valueOf(adapter.getItem(position).getList_id()));
                            startActivity(intent);
                            Anim.in(GroupContactActivity.this);
                        }else
                        {
                            Intent intent = new Intent(GroupContactActivity.this, ChatDetailActivity.class);
                            intent.putExtra("room_id",String.valueOf(adapter.getItem(position).getList_id()));
                            context.startActivity(intent);
                            Anim.in(GroupContactActivity.this);
                        }
                    } else {
                        // Forward mode: every row except position 0 goes through the confirmation
                        // dialog.
                        confirmForward(position);
                    }
                }

                @Override
                public void onItemLongClick(final View view, final int position) {
                }
            });
        } else {
            adapter.setData(list);
        }
        if (list == null || list.size() == 0) {
            noResultView.setVisibility(View.VISIBLE);
        } else {
            noResultView.setVisibility(View.GONE);
        }
    }
    /**
     * 刷新通讯录未读
     */
    private void updateNewFriendCount()
    {
        // Both counts are read per user id; an empty value counts as 0, while a non-numeric one
        // makes parseInt throw.
        String newGroupNumStr = AppCacheBean.getString(SessionManager
                .getInstance().getUid() + "newGroupNum");
        String newFriendNumStr = AppCacheBean.getString(SessionManager
                .getInstance().getUid() + "newFriendNumOne");
        if (TextUtils.isEmpty(newFriendNumStr)) {
            newFriendCount = 0;
        } else {
            newFriendCount = Integer.parseInt(newFriendNumStr);
        }
        if (TextUtils.isEmpty(newGroupNumStr)) {
            newGroupCount = 0;
        } else {
            newGroupCount = Integer.parseInt(newGroupNumStr);
        }
        // Stores the sum as a string, e.g. newFriendNumOne "3" plus a just-reset newGroupNum "0"
        // gives "3".
        AppCacheBean.saveString(
                SessionManager.getInstance().getUid() + "newFriendNum", ""
                        + (newFriendCount + newGroupCount));
    }

    /**
     * Looks up the clicked row in groups, builds a confirmation dialog naming the group, and
     * forwards only when OK is pressed. Cancel does nothing.
     */
    private void confirmForward(final int position)
    {
        selectedGroup = groups.get(position);
        PopUpWindowAlertDialog.Builder alertDialog = new PopUpWindowAlertDialog.Builder(
                this);
        String groupTitle = selectedGroup.getTitle();
        // A given type other than "marticle" uses forward_message3; a missing type or "marticle"
        // uses forward_message2.
        if (forwardType != null
                && !"marticle".equals(forwardType)) {
            alertDialog.setMessage(getString(R.string.forward_message3)
                    + groupTitle, 18);
        } else {
            alertDialog.setMessage(
                    getString(R.string.forward_message2) + groupTitle, 18);
        }
        // Setting Dialog Title
        alertDialog.setTitle(null, 0);
        alertDialog.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                        // sendMessage, when there is one, is sent; then each message listed in
                        // messageIds is looked up in the source room and sent once.
                        if (sendMessage != null) {
                            // Each message is readdressed to the chosen group's list id, and
                            // setPackidValue is called before the send.
                            sendMessage.setList_id(String.valueOf(selectedGroup
                                    .getList_id()));
                            sendMessage.setPackidValue();
                            forwardMessage(sendMessage);
                        }
                        if (!TextUtils.isEmpty(messageIds)) {
                            // Ids are comma separated, so "a,b" gives two lookups in roomId for
                            // the current user.
                            String[] messageId = messageIds.split(",");
                            if (messageId != null && messageId.length > 0) {
                                for (int i = 0; i < messageId.length; i++) {
                                    // Ids with no stored message, or of a type not rebuilt
                                    // here, are skipped.
                                    ReceivedMessage receivedMessage = ReceivedMessage.query(roomId,
                                            String.valueOf(SessionManager.getInstance().getUid()),
                                            messageId[i]);
                                    if (receivedMessage == null) {
                                        continue;
                                    }
                                    ChatSendMessage message = null;
                                    // A switch on a String throws NullPointerException if getType
                                    // returns null.
                                    switch (receivedMessage.getType()) {
                                        case "text":
                                            message = new TextMessageSend(receivedMessage);
                                            break;
                                        case "voice":
                                            message = new VoiceMessageSend(receivedMessage);
                                            break;
                                        case "card":
                                            message = new CardMessageSend(receivedMessage);
                                            break;
                                        case "image":
                                            message = new ImageMessageSend(receivedMessage);
                                            break;
                                        case "position":
                                            message = new LocationMessageSend(receivedMessage);
                                            break;
                                        case "video":
                                            message = new VideoMessageSend(receivedMessage);
                                            break;
                                        case "files":
                                            message = new FileMessageSend(receivedMessage);
                                            break;
                                    }
                                    if (message == null) {
                                        continue;
                                    }
                                    message.setList_id(String.valueOf(selectedGroup
                                            .getList_id()));
                                    message.setPackidValue();
                                    forwardMessage(message);
                                }
                            }
                        }
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                            final int which) {
                    }
                });
        alertDialog.create();
    }

    /**
     * Makes sure a chat item for the target list id exists, then sends the message over
     * SocketManager. There are three paths: an existing item sends at once; a locally stored room
     * info builds and saves a new item first; otherwise room info is fetched from the server and
     * the send waits for it. Shared items also report the share to the server.
     */
    public void forwardMessage(final ChatSendMessage msg)
    {
        // The toast and the "refresh" event go out before any send, including when the room info
        // request below later fails.
        Toast.makeText(context, getString(R.string.has_been_sent),
                Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new MyEventBus("refresh"));
        chatItem = ChatItemBean.query(
                String.valueOf(SessionManager.getInstance().getUid()),
                msg.getList_id());
        // No chat item yet for this user and list id, so one is built and linked to the room info.
        if (chatItem == null) {
            chatItem = new ChatItemBean();
            roomInfo = RoomInfoBean.query(msg.getList_id());
            // Server path: the send happens only inside onSuccess. On an error the user sees a
            // toast and this message is not sent.
            if (roomInfo == null) {
                String url = AppConfig.apiUrl
                        + "&app=chat_group&act=info";
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("list_id", msg.getList_id());
                HttpRequestUtil.request(mActivity, url, map,
                        new JsonHttpCallBack<RoomInfoBean>() {

                            @Override
                            public void onError(HttpError e) {
                                ToastsUtils.show(e.getDisplayMessage());
                            }

                            @Override
                            public void onSuccess(RoomInfoBean object,
                                                  String jsonData) {
                                onRoomInfoLoaded(object, jsonData);
                            }

                            public void onRoomInfoLoaded(final RoomInfoBean object,
                                          final String jsonData) {
                                // The fetched room info is tagged with the current user id and
                                // saved before the chat item links to it.
                                object.setMyUid(String
                                        .valueOf(SessionManager.getInstance()
                                                .getUid()));
                                object.save();
                                roomInfo = object;
                                // Creation time is stored in seconds, e.g. 12,345 ms gives 12.
                                chatItem.setCreateTime(System
                                        .currentTimeMillis() / 1000);
                                chatItem.setMyUid(String
                                        .valueOf(SessionManager.getInstance()
                                                .getUid()));
                                chatItem.setRoom_type(2);
                                chatItem.setRoomId(roomInfo.getList_id());
                                chatItem.roomInfoBeanToOne.setTarget(roomInfo);
                                chatItem.save();
                                SocketManager.getInstance().sendMessage(msg);
                            }
                        });
            } else {
                // Same setup as the server path, done synchronously with the locally stored room
                // info.
                chatItem.setCreateTime(System.currentTimeMillis() / 1000);
                chatItem.setMyUid(String.valueOf(SessionManager.getInstance()
                        .getUid()));
                chatItem.setRoom_type(2);
                chatItem.setRoomId(roomInfo.getList_id());
                chatItem.roomInfoBeanToOne.setTarget(roomInfo);
                chatItem.save();
                SocketManager.getInstance().sendMessage(msg);
            }
        } else {
                    SocketManager.getInstance().sendMessage(msg);
        }
        // Runs whichever send path was taken above. It relies on a "marticle" message_type
        // appearing only on a MarticleMessageSend, and "mhao" only on a MhaoMessageSend; otherwise
        // the cast throws. Both share callbacks ignore the reply.
        if ("marticle".equals(msg.getMessage_type())) {
            MarticleMessageAttach attach = ((MarticleMessageSend) msg).getAttach();
            String url = AppConfig.concatNullSafe(AppConfig.mhaoUrl,
                    "&app=mass&act=share");
            String mc_id_pwd = attach.getMc_id_pwd();
            Map<String, String> map = new HashMap<String, String>();
            map.put("mc_id_pwd", mc_id_pwd);
            HttpRequestUtil.request(
                    this,
                    url,
                    map,
                    new JsonHttpCallBack<String>() {
                        @Override
                        public void onError(HttpError e) {
                        }

                        @Override
                        public void onSuccess(String object, String jsonData) {
                            onShared(object, jsonData);
                        }

                        public void onShared(final String object, final String jsonData) {
                        }
                    });
        } else if ("mhao".equals(msg.getMessage_type())) {
            MhaoMessageAttach attach = ((MhaoMessageSend) msg).getAttach();
            String url = AppConfig.concatNullSafe(AppConfig.mhaoUrl,
                    "&app=mhao&act=share");
            String accountIdPwd = attach.getAccount_id_pwd();
            Map<String, String> map = new HashMap<String, String>();
            // The request key is account_id, filled from the attach's account_id_pwd.
            map.put("account_id", accountIdPwd);
            HttpRequestUtil.request(
                    this,
                    url,
                    map,
                    new JsonHttpCallBack<String>() {
                        @Override
                        public void onError(HttpError e) {
                        }

                        @Override
                        public void onSuccess(String object, String jsonData) {
                            onShared(object, jsonData);
                        }

                        public void onShared(final String object, final String jsonData) {
                        }
                    });
            // Only the mhao branch closes this screen; after other types it stays open.
            finish();
        }
    }

    private void configureRecyclerView()
    {
        // Use this setting to improve performance if you know that changes in
        // content do not change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Fetches the user's groups with no parameters and shows the loading dialog until a callback
     * dismisses it. On success the fresh list replaces groups and is rebuilt by setupList.
     */
    private void loadGroups()
    {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl,
                "&app=chat_group&act=my_chat_group");
        loadingDialog.show();
        HttpRequestUtil.request(this, url, null, new JsonHttpCallBack<DataListBaseBean<GroupContactBean>>() {
            @Override
            public void onError(HttpError e) {
                loadingDialog.dismiss();
                ToastsUtils.show(e.getDisplayMessage());
            }

            @Override
            public void onSuccess(DataListBaseBean<GroupContactBean> object, String jsonData) {
                onGroupsLoaded(object, jsonData);
            }

            public void onGroupsLoaded(final DataListBaseBean<GroupContactBean> object, final String jsonData) {
                loadingDialog.dismiss();
                // Counts come from the raw server list before setupList adds the "42" and header
                // entries, because insertGroupHeaders reads memberCounts.
                countGroupMembers(object.getList());
                groups.clear();
                groups.addAll(object.getList());
                // A copy, as the save runs later on another thread while setupList changes groups.
                GroupContactBean.saveAll(new ArrayList<>(groups));
                // After this call groups also holds the "42" entry and the section headers inserted
                // by setupList.
                setupList(groups);
            }
        });
    }

    /**
     * Counts entries whose group is exactly "1" or "2" and ignores any other value. Example: "1",
     * "1", "2", "3" gives [2, 1]. A null list leaves the previous counts in place.
     */
    private void countGroupMembers(final List<GroupContactBean> list)
    {
        int num1 = 0;
        int num2 = 0;
        if (list != null) {
            for (GroupContactBean group : list) {
                if ("1".equals(group.getGroup())) {
                    num1++;
                } else if ("2".equals(group.getGroup())) {
                    num2++;
                }
            }
            memberCounts[0] = num1;
            memberCounts[1] = num2;
        }
    }

    /**
     * The TextWatcher callbacks do nothing.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) { }

    /**
     * Closes the screen with the exit animation from Anim.exit; the flip button routes here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Anim.exit(this);
    }
}
