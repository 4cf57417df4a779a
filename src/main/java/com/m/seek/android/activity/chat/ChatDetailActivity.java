/*
 * init reads room_id, shows the stored room, fetches its info when unknown or just created, and
 * loads the newest page. It then marks the room read and registers with SocketManager and
 * EventBus. onDestroy undoes those steps only when init created the adapter, which happens only
 * for a non-empty room id. Rows are matched by message id, or by packid while a send is pending,
 * so pushes, send results and failures replace rows instead of adding copies. Media is uploaded
 * first, and only its URL or path goes into the socket message.
 */
package com.m.seek.android.activity.chat;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.forwardingfriend.ChooseOneFriendForwordAct;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.common.GetMyLocationActivity;
import com.m.seek.android.activity.mhuihao.mhuihaodetail.MHuiHaoInfoAct;
import com.m.seek.android.activity.my.wallet.MediaWebActivity;
import com.m.seek.android.activity.user.UserInfoActivity;
import com.m.seek.android.adapters.chat.ChatDetailAdapter;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.chat.ChatCoreResponseHandler;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.listener.ChatCallBack;
import com.m.seek.android.listener.OnChatItemClickListener;
import com.m.seek.android.model.chat.GetRedPacketBean;
import com.m.seek.android.model.chat.SendRedPacketBean;
import com.m.seek.android.model.chat.attach.CardMessageAttach;
import com.m.seek.android.model.chat.attach.FileMessageAttach;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.RedPacketMessageAttach;
import com.m.seek.android.model.chat.attach.TextMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceCallMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.chat.send.CardMessageSend;
import com.m.seek.android.model.chat.send.ChatSendMessage;
import com.m.seek.android.model.chat.send.FileMessageSend;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.InputMessageSend;
import com.m.seek.android.model.chat.send.LocationMessageSend;
import com.m.seek.android.model.chat.send.MessageStatus;
import com.m.seek.android.model.chat.send.RedPacketMessageSend;
import com.m.seek.android.model.chat.send.RetractMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.chat.send.VideoMessageSend;
import com.m.seek.android.model.chat.send.VoiceCallMessageSend;
import com.m.seek.android.model.chat.send.VoiceCallType;
import com.m.seek.android.model.chat.send.VoiceMessageSend;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.model.database.chat.RoomInfoBean;
import com.m.seek.android.model.eventbus.FailMessageBusBean;
import com.m.seek.android.model.eventbus.PushMessageBusBean;
import com.m.seek.android.model.eventbus.VoiceCallBusBean;
import com.m.seek.android.service.ServiceUploadWeibo;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.video.VideoRecordingActivity;
import com.quadavio.library.http.HttpRequestUtil;
import com.upyun.library.common.UploadManager;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.utils.UpYunUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.bean.ModelPhoto;

/**
 * The chat room of one list_id ("room_id" extra; "into_type" "creat_room" when the room was just
 * made), one-to-one (group_type 1) or a group. It shows the room's stored messages page by page,
 * adds what ChatSocketParse posts for this room (PushMessageBusBean, FailMessageBusBean) and sends
 * what the user composes through SocketManager. While it is open SocketManager knows it as the
 * current room, so its pushes are stored as read.
 */
public class ChatDetailActivity extends BaseActivity implements ChatCallBack, OnChatItemClickListener {

    /** Messages read from the store per page. */
    private static final int PAGE_SIZE = 20;
    /** A user is shown as typing for this long after their last input_status. */
    private static final long TYPING_SHOWN_MS = 5000;
    /** input_status is sent at most once in this time while the user types. */
    private static final long TYPING_SENT_MS = 5000;
    /** Shorter recordings are not sent. */
    private static final long MIN_VOICE_MS = 1000;

    /**
     * Request codes for the screens started for a result; onActivityResult branches on them.
     */
    private static final int REQUEST_AT = 101;
    private static final int REQUEST_IMAGE = 102;
    private static final int REQUEST_VIDEO = 103;
    private static final int REQUEST_LOCATION = 104;
    private static final int REQUEST_CARD = 105;
    private static final int REQUEST_FILE = 106;
    private static final int REQUEST_RED_PACKET = 107;
    /**
     * Used for the info screen of either room kind; its result carries the "clear" or "leave"
     * action.
     */
    private static final int REQUEST_GROUP_INFO = 108;
    /** ChoseGroupPersonActivity answers with this result code. */
    private static final int RESULT_AT = 200;
    /** ChooseOneFriendForwordAct answers a card pick with this result code. */
    private static final int RESULT_CARD = 110;
    /** group_type of a one-to-one room. */
    private static final int SINGLE_ROOM = 1;
    /** VoiceCallBusBean type that makes MainActivity open the call screen as the caller. */
    private static final int CALL_OUTGOING = 2;

    private static final Pattern URL_PATTERN = Pattern.compile("(https?://|www\\.)[^\\s]+");

    private TextView tvTyping;
    private ListView lvChat;
    private LinearLayout llMoreOperate;
    private TextView tvBatchDelete, tvBatchCollect, tvBatchForward, tvBatchCancel;
    private LinearLayout llInput;
    private ImageView ivVoice;
    private EditText etContent;
    private TextView tvPressToSpeak;
    private ImageView ivMore;
    private Button btnSend;
    private GridLayout glMore;
    private TextView tvMorePicture, tvMoreVideo, tvMoreLocation, tvMoreCard, tvMoreFile, tvMoreRedPacket, tvMoreCall;

    /**
     * Null or empty makes init finish at once, before the adapter exists.
     */
    private String roomId;
    private String intoType;
    private String myUid;
    private RoomInfoBean roomInfo;
    private ChatDetailAdapter adapter;
    /**
     * One player handed to the adapter for all voice rows, released in onDestroy.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /** Pages read so far; the next page loads when the list is scrolled to its top. */
    private int page = 1;
    /**
     * Set once a page returns fewer than PAGE_SIZE messages; scrolling to the top then loads
     * nothing more.
     */
    private boolean noMorePages;
    /** uid -> name of the members @-mentioned in the text being composed ("0" is everyone). */
    private final Map<String, String> atUsers = new LinkedHashMap<>();
    /**
     * Time of the last input_status sent, in ms. It starts at 0, so the first non-blank text sends
     * one when the socket is logged in.
     */
    private long lastTypingSent;
    /**
     * Main-looper handler used only to hide the typing line after TYPING_SHOWN_MS.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTyping = new Runnable() {
        @Override
        public void run() {
            tvTyping.setVisibility(View.GONE);
        }
    };
    /**
     * Non-null only while a recording runs; stopRecording does nothing otherwise.
     */
    private MediaRecorder recorder;
    private File voiceFile;
    /**
     * Start time in ms, used to measure the recording's length when it stops.
     */
    private long voiceStart;

    @Override
    public int getContentViewId() {
        return R.layout.act_chat_detail;
    }

    @Override
    protected void findViewByids() {
        tvTyping = (TextView) findViewById(R.id.tv_chat_typing);
        lvChat = (ListView) findViewById(R.id.lv_chat_detail);
        llMoreOperate = (LinearLayout) findViewById(R.id.ll_more_operate);
        tvBatchDelete = (TextView) findViewById(R.id.tv_batch_delete);
        tvBatchCollect = (TextView) findViewById(R.id.tv_batch_collect);
        tvBatchForward = (TextView) findViewById(R.id.tv_batch_forward);
        tvBatchCancel = (TextView) findViewById(R.id.tv_batch_cancel);
        llInput = (LinearLayout) findViewById(R.id.ll_chat_input);
        ivVoice = (ImageView) findViewById(R.id.iv_chat_voice);
        etContent = (EditText) findViewById(R.id.et_chat_content);
        tvPressToSpeak = (TextView) findViewById(R.id.tv_press_to_speak);
        ivMore = (ImageView) findViewById(R.id.iv_chat_more);
        btnSend = (Button) findViewById(R.id.btn_chat_send);
        glMore = (GridLayout) findViewById(R.id.gl_chat_more);
        tvMorePicture = (TextView) findViewById(R.id.tv_more_picture);
        tvMoreVideo = (TextView) findViewById(R.id.tv_more_video);
        tvMoreLocation = (TextView) findViewById(R.id.tv_more_location);
        tvMoreCard = (TextView) findViewById(R.id.tv_more_card);
        tvMoreFile = (TextView) findViewById(R.id.tv_more_file);
        tvMoreRedPacket = (TextView) findViewById(R.id.tv_more_red_packet);
        tvMoreCall = (TextView) findViewById(R.id.tv_more_call);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setBackListener();
        roomId = getIntent().getStringExtra("room_id");
        intoType = getIntent().getStringExtra("into_type");
        myUid = String.valueOf(SessionManager.getInstance().getUid());
        // Without a room id nothing else is set up and adapter stays null; initListener and
        // onDestroy both check for that.
        if (TextUtils.isEmpty(roomId)) {
            ToastsUtils.show(getString(R.string.chat_no_room));
            finish();
            return;
        }
        // The right title icon opens the room's info page; see onDetailsInfoSelected.
        ttvTitle.setIvRightRes(android.R.drawable.ic_menu_info_details);
        roomInfo = RoomInfoBean.query(roomId);
        showRoom();
        // The server copy is fetched when no stored room exists, or when the intent marks the room
        // as just created even though a stored copy was found.
        if (roomInfo == null || "creat_room".equals(intoType)) {
            loadRoomInfo();
        }

        adapter = new ChatDetailAdapter(this, new ArrayList<ReceivedMessage>(), mediaPlayer, roomId, this);
        lvChat.setAdapter(adapter);
        // Page 1 is the newest PAGE_SIZE messages; selecting the last row shows the bottom of the
        // chat.
        loadPage();
        lvChat.setSelection(adapter.getCount() - 1);
        // Clears the unread state stored while the room was closed, before this room becomes
        // current.
        markRead();

        // A room id that is not a number registers as 0, the same value onDestroy sets when the
        // room closes.
        try {
            SocketManager.setCurrentChatRoom(Integer.parseInt(roomId));
        } catch (NumberFormatException e) {
            SocketManager.setCurrentChatRoom(0);
        }
        // Registered last, so pushes only arrive once the adapter and room fields exist.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListener() {
        if (adapter == null) {
            return;
        }
        ttvTitle.setIvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailsInfoSelected();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A freshly typed "@" in a group asks whom to mention.
                if (isGroup() && count == 1 && s.charAt(start) == '@') {
                    Intent intent = new Intent(mActivity, ChoseGroupPersonActivity.class);
                    intent.putExtra("room_id", roomId);
                    startActivityForResult(intent, REQUEST_AT);
                    Anim.in(mActivity);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button replaces the more button whenever the text has non-blank
                // content. Only spaces keeps the more button and sends no typing state.
                boolean empty = s.toString().trim().isEmpty();
                btnSend.setVisibility(empty ? View.GONE : View.VISIBLE);
                ivMore.setVisibility(empty ? View.VISIBLE : View.GONE);
                if (!empty) {
                    sendTyping();
                }
            }
        });
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                glMore.setVisibility(glMore.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between the text box and the press-to-speak bar; text already typed
                // stays in the box.
                boolean toVoice = tvPressToSpeak.getVisibility() != View.VISIBLE;
                tvPressToSpeak.setVisibility(toVoice ? View.VISIBLE : View.GONE);
                etContent.setVisibility(toVoice ? View.GONE : View.VISIBLE);
            }
        });
        tvPressToSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting the finger sends the recording and a cancelled gesture drops it.
                // Returning true keeps the gesture's later events coming to this view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecording();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    stopRecording(true);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecording(false);
                }
                return true;
            }
        });
        lvChat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads only when scrolling stops with the first row visible. Selecting the count
                // added keeps the former top row in place: 20 older rows put it at position 20.
                if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && !noMorePages) {
                    int added = loadPage();
                    lvChat.setSelection(added);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        tvMorePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MultiImageSelectorActivity.class);
                // Several pictures may be picked, and each is uploaded and sent as its own
                // message.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        tvMoreVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mActivity, VideoRecordingActivity.class), REQUEST_VIDEO);
            }
        });
        tvMoreLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, GetMyLocationActivity.class);
                intent.putExtra("from_chat", true);
                startActivityForResult(intent, REQUEST_LOCATION);
                Anim.in(mActivity);
            }
        });
        tvMoreCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ChooseOneFriendForwordAct.class);
                intent.putExtra("type", "card");
                startActivityForResult(intent, REQUEST_CARD);
                Anim.in(mActivity);
            }
        });
        tvMoreFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any openable document type; a device with no picker shows the upload-failed
                // toast.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    startActivityForResult(intent, REQUEST_FILE);
                } catch (ActivityNotFoundException e) {
                    ToastsUtils.show(getString(R.string.chat_upload_failed));
                }
            }
        });
        tvMoreRedPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SendRedPacketAct.class);
                // "1" is a single packet (one-to-one), "2" a packet of several parts (group).
                intent.putExtra("type", isGroup() ? "2" : "1");
                intent.putExtra("group_id", roomId);
                // Empty when the room is not known yet.
                intent.putExtra("member_num", roomInfo == null ? "" : roomInfo.getMember_num());
                startActivityForResult(intent, REQUEST_RED_PACKET);
                Anim.in(mActivity);
            }
        });
        // The call entry shows only in one-to-one rooms; showRoom sets it again once the room info
        // arrives.
        tvMoreCall.setVisibility(isGroup() ? View.GONE : View.VISIBLE);
        tvMoreCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceCall();
            }
        });

        tvBatchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter acts on the rows marked in multi-select, keyed by these action
                // names.
                adapter.setDoMoreThing("batch_detele");
            }
        });
        tvBatchCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setDoMoreThing("batch_collect");
            }
        });
        tvBatchForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setDoMoreThing("batch_forward");
            }
        });
        tvBatchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMoreOperate();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs only when init set up the room: it stops being the current room, and what arrived
        // while it was open is marked read once more.
        if (adapter != null) {
            SocketManager.setCurrentChatRoom(0);
            EventBus.getDefault().unregister(this);
            markRead();
        }
        // Drops a pending hideTyping. stopRecording(false) then discards any recording still
        // running without sending it.
        handler.removeCallbacksAndMessages(null);
        stopRecording(false);
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves multi-select and only closes the chat when no selection is showing.
        if (adapter != null && adapter.isShowMore()) {
            hideMoreOperate();
            return;
        }
        super.onBackPressed();
        Anim.exit(this);
    }

    // ---- the room ----

    private boolean isGroup() {
        // An unknown room counts as one-to-one, so the call entry shows and @-mentions stay off
        // until the info arrives.
        return roomInfo != null && roomInfo.getGroup_type() != SINGLE_ROOM;
    }

    private void showRoom() {
        if (roomInfo == null) {
            return;
        }
        String title = roomInfo.getTitle();
        // Title "Friends" with member_num "12" shows as "Friends(12)"; one-to-one rooms and an
        // empty count show just the title.
        if (isGroup() && !TextUtils.isEmpty(roomInfo.getMember_num())) {
            title = title + "(" + roomInfo.getMember_num() + ")";
        }
        setMiddleTitle(title);
        if (tvMoreCall != null) {
            tvMoreCall.setVisibility(isGroup() ? View.GONE : View.VISIBLE);
        }
    }

    /** The room's details from the server (chat_group/info), kept locally. */
    private void loadRoomInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("list_id", roomId);
        HttpRequestUtil.request(mActivity, AppConfig.apiUrl + "&app=chat_group&act=info", params,
                new JsonHttpCallBack<RoomInfoBean>() {
                    @Override
                    public void onSuccess(RoomInfoBean data, String response) {
                        // A null body changes nothing, so the stored copy stays in use.
                        if (data == null) {
                            return;
                        }
                        data.setMyUid(myUid);
                        // Carries over the stored row's id before saving, then keeps the id save
                        // returns on the new bean.
                        if (roomInfo != null) {
                            data.setId(roomInfo.getId());
                        }
                        data.setId(data.save());
                        // roomInfo is swapped only on success; an error shows its message and
                        // leaves the stored copy in use.
                        roomInfo = data;
                        showRoom();
                    }

                    @Override
                    public void onError(HttpError error) {
                        ToastsUtils.show(error.getDisplayMessage());
                    }
                });
    }

    /** Puts the next (older) page of stored messages above those shown; returns how many. */
    private int loadPage() {
        // page starts at 1 and advances only when rows came back. For 45 stored messages the pages
        // hold 20, 20 and 5, and the third sets noMorePages.
        List<ReceivedMessage> stored = ReceivedMessage.query(roomId, myUid, page, PAGE_SIZE);
        if (stored == null || stored.size() < PAGE_SIZE) {
            noMorePages = true;
        }
        // An empty page returns 0 without touching the list, and page does not advance.
        if (stored == null || stored.isEmpty()) {
            return 0;
        }
        page++;
        List<ReceivedMessage> older = new ArrayList<>();
        for (ReceivedMessage message : stored) {
            older.add(withSender(message));
        }
        // the store gives newest first; the list shows oldest first
        Collections.reverse(older);
        // Inserted at position 0 so the older messages go above those shown.
        adapter.addData(older, 0);
        return older.size();
    }

    /**
     * The rows show each message with its sender's user row; the user's own messages are stored
     * without one (ChatSocketRequest), so they get the user's own row here.
     */
    private ReceivedMessage withSender(ReceivedMessage message) {
        // A row counts as mine when des is 0 or from_uid is my uid. My user row is linked only
        // when no sender is linked, and the message comes back unchanged if queryMySelf finds
        // none.
        if (message.getUserDBBeanToOne().getTarget() == null
                && (message.getDes() == 0 || myUid.equals(message.getFrom_uid()))) {
            UserDBBean self = UserDBBean.queryMySelf();
            if (self != null) {
                message.getUserDBBeanToOne().setTarget(self);
            }
        }
        return message;
    }

    /** Everything in this room counts as read, and the chat list shows no unread mark or @ for it. */
    private void markRead() {
        // Each unread message is saved on its own; the room's at_me cache key is reset to "0".
        List<ReceivedMessage> unread = ReceivedMessage.queryRoomUnRead(roomId, myUid);
        if (unread != null) {
            for (ReceivedMessage message : unread) {
                message.setUnRead(false);
                message.save();
            }
        }
        ChatItemBean item = ChatItemBean.query(myUid, roomId);
        if (item != null) {
            item.setUnReadNum(0);
            item.save();
        }
        AppCacheBean.saveString("at_me" + roomId, "0");
    }

    // ---- what the socket posts ----

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushMessageBusBean bean) {
        ReceivedMessage message = bean.getMessage();
        // Every open chat screen receives every push, so events for other rooms and null messages
        // are dropped here.
        if (message == null || !roomId.equals(message.getList_id())) {
            return;
        }
        // Typing notices never become rows, and my own are ignored. Each new one restarts the
        // timer, so notices at 0 s and 3 s keep the line shown until 8 s.
        if ("input_status".equals(message.getType())) {
            if (!myUid.equals(message.getFrom_uid())) {
                tvTyping.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideTyping);
                handler.postDelayed(hideTyping, TYPING_SHOWN_MS);
            }
            return;
        }
        // Any real message hides the typing line at once.
        tvTyping.setVisibility(View.GONE);
        withSender(message);
        // a retract notice comes under the id of the message it takes back, which it replaces
        int pos = adapter.getPosition(message.getMessage_id());
        if (pos >= 0) {
            adapter.getData().set(pos, message);
            adapter.notifyDataSetChanged();
        } else {
            // A message id with no row adds a new row, and the list scrolls to the bottom.
            adapter.addItemData(-1, message, lvChat);
            lvChat.setSelection(adapter.getCount() - 1);
        }
        if ("chat_group_notify".equals(message.getType()) && isGroup()) {
            // member count, title and such may have changed
            loadRoomInfo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FailMessageBusBean bean) {
        ReceivedMessage message = bean.getMessage();
        // A failure for a message with no row here changes nothing, because replaceRow finds no
        // row.
        if (message != null && roomId.equals(message.getList_id())) {
            replaceRow(message.getMessage_id(), withSender(message));
        }
    }

    /** Replaces the row showing the message with this id; false when none shows it. */
    private boolean replaceRow(String messageId, ReceivedMessage message) {
        // Rows are found by id through the adapter; the boolean lets sendMessage append when there
        // is none.
        int pos = adapter.getPosition(messageId);
        if (pos < 0) {
            return false;
        }
        adapter.getData().set(pos, message);
        adapter.notifyDataSetChanged();
        return true;
    }

    // ---- sending ----

    /** Sends the composed text, with the @-mentions still in it. */
    private void sendText() {
        String text = etContent.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        List<String> mentioned = new ArrayList<>();
        // Only mentions whose "@name" is still in the text are kept. After picking Ann and Bob and
        // deleting "@Bob", only Ann's uid is sent.
        for (Map.Entry<String, String> at : atUsers.entrySet()) {
            if (text.contains("@" + at.getValue())) {
                mentioned.add(at.getKey());
            }
        }
        // Mentioning everyone (uid "0") sends "0" alone. Otherwise uids are joined with commas, or
        // left empty when there are none.
        String atUids = mentioned.contains("0") ? "0" : TextUtils.join(",", mentioned);
        TextMessageSend send = new TextMessageSend(text);
        // attach type "0" is plain text (emoji included); stickers come with their emoJson
        send.setAttach(new TextMessageAttach("0", atUids, ""));
        sendMessage(send, false, -1);
        // Cleared after the send is handed over; atUsers empties too so old mentions do not carry
        // into the next message.
        etContent.setText("");
        atUsers.clear();
    }

    @Override
    public void sendMessage(ChatSendMessage chatSendMessage, boolean isClinkReSend, int delPo) {
        chatSendMessage.setList_id(roomId);
        // A new message always gets a fresh packid. A resend keeps its packid so its failed row is
        // found and replaced, and gets a new one only if it had none.
        if (!isClinkReSend || chatSendMessage.getPackid() == null) {
            chatSendMessage.setPackidValue();
        }
        SocketManager.getInstance().sendMessage(chatSendMessage, new ChatCoreResponseHandler() {
            @Override
            public void onStart(Object msg) {
                // On a resend the failed row already has this id and is replaced; otherwise the
                // message is appended and shown.
                ReceivedMessage message = withSender((ReceivedMessage) msg);
                if (RetractMessageSend.RETRACT_MESSAGE.equals(message.getType())) {
                    // No reply_message answers a retract: the room's notice (chat_group_notify)
                    // replaces the message once it is taken back, so nothing is left waiting.
                    SocketManager.cancelRequest(message.getMessage_id());
                    return;
                }
                if (!replaceRow(message.getMessage_id(), message)) {
                    adapter.addItemData(-1, message, lvChat);
                    lvChat.setSelection(adapter.getCount() - 1);
                }
            }

            @Override
            public void onSuccess(Object msg) {
                ReceivedMessage message = withSender((ReceivedMessage) msg);
                // the row still shows the packid as its id until the server's answer
                replaceRow(message.getPackid(), message);
            }

            @Override
            public void onFailure(Object msg) {
                ReceivedMessage message = withSender((ReceivedMessage) msg);
                // A failed retract leaves nothing to update. Any other failure is stored with
                // status faild and its row is redrawn with that status.
                if (RetractMessageSend.RETRACT_MESSAGE.equals(message.getType())) {
                    return;
                }
                message.setStatus(MessageStatus.faild);
                message.save();
                replaceRow(message.getMessage_id(), message);
            }
        }, 0);
    }

    @Override
    public void retrySendMessage(ChatSendMessage chatSendMessage) {
        // Resent under its old packid; the position is looked up by that packid.
        sendMessage(chatSendMessage, true, adapter.getPosition(chatSendMessage.getPackid()));
    }

    /** Tells the others in the room that the user is typing, at most once in TYPING_SENT_MS. */
    private void sendTyping() {
        long now = System.currentTimeMillis();
        // Skipped while the socket is missing or not logged in. lastTypingSent changes only on an
        // actual send, so typing while offline sends as soon as the socket is back.
        if (now - lastTypingSent < TYPING_SENT_MS || SocketManager.socketClient == null || !SocketManager.isLogin()) {
            return;
        }
        lastTypingSent = now;
        SocketManager.socketClient.sendChatingState(new InputMessageSend(roomId));
    }

    private interface Uploaded {
        void onUploaded(String url);
    }

    /** Uploads a file to the media storage and hands on its URL; a failure is shown. */
    private void upload(File file, String folder, final Uploaded then) {
        Map<String, Object> params = new HashMap<>();
        params.put("bucket", ServiceUploadWeibo.BUCKET);
        // A template the storage service fills in: a folder per kind under /chat and per date,
        // then a random name with the file's suffix.
        params.put("save-key", "/chat/" + folder + "/{year}{mon}{day}/{random32}{.suffix}");
        // The MD5 of the file lets the service check that the upload arrived whole.
        params.put("content-md5", UpYunUtils.md5Hex(file));
        mLoadingDialog.show();
        UploadManager.getInstance().formUpload(file, params, ServiceUploadWeibo.FORM_API_KEY, new UpCompleteListener() {
            @Override
            public void onComplete(boolean isSuccess, String result) {
                // The callback may arrive after the activity is finishing; the dialog is dismissed
                // only before that.
                if (!isFinishing()) {
                    mLoadingDialog.dismiss();
                }
                String url = null;
                if (isSuccess) {
                    try {
                        // A success answer without a url field counts as a failure, and then is
                        // not called.
                        url = new JSONObject(result).getString("url");
                    } catch (JSONException e) {
                        url = null;
                    }
                }
                if (url == null) {
                    ToastsUtils.show(getString(R.string.chat_upload_failed));
                } else {
                    then.onUploaded(url);
                }
            }
        }, null);
    }

    /** The rows show pictures, videos, voice and place snapshots from under AppConfig.mediaUrl: a URL there is sent as its path. */
    private static String mediaPath(String url) {
        // A URL starting with mediaUrl loses that prefix; any other URL is returned whole.
        return url.startsWith(AppConfig.mediaUrl) ? url.substring(AppConfig.mediaUrl.length()) : url;
    }

    private void sendImage(String path) {
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Reads only the size, not the pixels; width and height come back -1 when the file cannot
        // be decoded.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        // Each picked image uploads and sends on its own, so the messages follow upload completion
        // order rather than pick order.
        upload(new File(path), "image", new Uploaded() {
            @Override
            public void onUploaded(String url) {
                ImageMessageAttach attach = new ImageMessageAttach();
                attach.setUrl(mediaPath(url));
                attach.setWidth(bounds.outWidth);
                attach.setHeight(bounds.outHeight);
                sendMessage(new ImageMessageSend(attach), false, -1);
            }
        });
    }

    /** A video goes with a frame of it as its cover, uploaded first; without a frame, without a cover. */
    private void sendVideo(final String path) {
        final VideoMessageAttach.Cover cover = new VideoMessageAttach.Cover();
        cover.setUrl("");
        Bitmap frame = ServiceUploadWeibo.getVideoThumbnail(path);
        // The cover is named after the video, so clip.mp4 gives clip.mp4.jpg in the cache dir.
        File coverFile = new File(getCacheDir(), new File(path).getName() + ".jpg");
        try (OutputStream out = new FileOutputStream(coverFile)) {
            // No frame, or a failed compression, sends the video with an empty cover URL and no
            // cover size.
            if (frame == null || !frame.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                sendVideo(path, cover);
                return;
            }
        } catch (IOException e) {
            sendVideo(path, cover);
            return;
        }
        cover.setWidth(frame.getWidth());
        cover.setHeight(frame.getHeight());
        // The cover upload comes first; if it fails, upload shows the error and the video itself
        // is never sent.
        upload(coverFile, "image", new Uploaded() {
            @Override
            public void onUploaded(String url) {
                cover.setUrl(mediaPath(url));
                sendVideo(path, cover);
            }
        });
    }

    private void sendVideo(String path, final VideoMessageAttach.Cover cover) {
        upload(new File(path), "video", new Uploaded() {
            @Override
            public void onUploaded(String url) {
                VideoMessageAttach attach = new VideoMessageAttach();
                VideoMessageAttach.Video video = new VideoMessageAttach.Video();
                video.setUrl(mediaPath(url));
                attach.setVideo(video);
                attach.setCover(cover);
                sendMessage(new VideoMessageSend(attach), false, -1);
            }
        });
    }

    private void sendLocation(final String address, final double latitude, final double longitude, String snapshot) {
        final LocationMessageAttach attach = new LocationMessageAttach();
        attach.setLocation(address);
        attach.setLatitude(latitude);
        attach.setLongitude(longitude);
        // With no snapshot file the place is sent at once with an empty cover.
        if (snapshot == null || !new File(snapshot).isFile()) {
            attach.setCover("");
            sendMessage(new LocationMessageSend(attach), false, -1);
            return;
        }
        // If the snapshot upload fails, nothing is sent for this place.
        upload(new File(snapshot), "position", new Uploaded() {
            @Override
            public void onUploaded(String url) {
                // the cover is the JSON text of the snapshot picture, as the rows read it
                com.alibaba.fastjson.JSONObject cover = new com.alibaba.fastjson.JSONObject();
                cover.put("url", mediaPath(url));
                attach.setCover(cover.toJSONString());
                sendMessage(new LocationMessageSend(attach), false, -1);
            }
        });
    }

    private void sendCard(UserDBBean user) {
        CardMessageAttach attach = new CardMessageAttach();
        attach.setUid(user.getUid());
        attach.setUname(user.getUname());
        attach.setAvatar(user.getAvatar());
        attach.setIntro(user.getIntro());
        sendMessage(new CardMessageSend(attach), false, -1);
    }

    /** Copies the picked document into the cache (content URIs have no path), then uploads it. */
    private void sendFile(Uri uri) {
        // The last path segment is the fallback when the provider gives no display name or the
        // query throws.
        String name = uri.getLastPathSegment();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // keep the name from the URI
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (name != null) {
            // Keeps only the last part of the name, so "a/b/report.pdf" becomes "report.pdf".
            // Empty, "." and ".." become "file".
            name = new File(name).getName();
        }
        if (name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)) {
            name = "file";
        }
        // A cached copy with the same name is overwritten.
        final File copy = new File(getCacheDir(), name);
        // Any failure, including a null stream from the provider, shows the upload toast and sends
        // nothing.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            ToastsUtils.show(getString(R.string.chat_upload_failed));
            return;
        }
        final String fileName = name;
        upload(copy, "file", new Uploaded() {
            @Override
            public void onUploaded(String url) {
                FileMessageAttach attach = new FileMessageAttach();
                attach.setUid(myUid);
                // The file URL is sent whole, unlike the media kinds that go through mediaPath.
                attach.setFile_url(url);
                attach.setFile_name(fileName);
                int dot = fileName.lastIndexOf('.');
                // The type is the text after the last dot, so report.final.pdf gives "pdf"; a name
                // without a dot gives "".
                attach.setFile_type(dot < 0 ? "" : fileName.substring(dot + 1));
                attach.setFile_size(String.valueOf(copy.length()));
                // Upload time in whole seconds.
                attach.setUpload_time(String.valueOf(System.currentTimeMillis() / 1000));
                sendMessage(new FileMessageSend(attach), false, -1);
            }
        });
    }

    private void sendRedPacket(SendRedPacketBean packet) {
        RedPacketMessageAttach attach = new RedPacketMessageAttach();
        attach.setRedpacket_id(packet.getRedpacket_id());
        attach.setFrom_user_uid(packet.getFrom_user_uid());
        attach.setFrom_user_uname(packet.getFrom_user_uname());
        attach.setFrom_user_avatar(packet.getFrom_user_avatar());
        attach.setTatol_mvp(packet.getTotal_mvp());
        attach.setNum(packet.getNum());
        attach.setRedpacket_msg(packet.getRedpacket_msg());
        sendMessage(new RedPacketMessageSend(attach), false, -1);
    }

    private void startRecording() {
        try {
            // Each recording gets its own cache file, named by its start time.
            voiceFile = new File(getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            voiceStart = System.currentTimeMillis();
            tvPressToSpeak.setText(R.string.chat_release_to_send);
        } catch (Exception e) {
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when nothing usable was recorded, for example on a release right after
            // the press; that recording is never sent.
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        tvPressToSpeak.setText(R.string.chat_press_to_speak);
        final long length = System.currentTimeMillis() - voiceStart;
        if (!send) {
            return;
        }
        // A 700 ms press shows the too-short toast and sends nothing.
        if (length < MIN_VOICE_MS) {
            ToastsUtils.show(getString(R.string.chat_voice_too_short));
            return;
        }
        upload(voiceFile, "voice", new Uploaded() {
            @Override
            public void onUploaded(String url) {
                VoiceMessageAttach attach = new VoiceMessageAttach();
                attach.setUrl(mediaPath(url));
                // Seconds rounded to the nearest whole: 2400 ms sends "2" and 2600 ms sends "3".
                attach.setLength(String.valueOf(Math.round(length / 1000.0)));
                sendMessage(new VoiceMessageSend(getString(R.string.chat_preview_voice), attach), false, -1);
            }
        });
    }

    /**
     * Asks the other member to a call (a voice_call_request in this room, which rings on his side),
     * then MainActivity opens the call screen as the caller for this room.
     */
    private void startVoiceCall() {
        VoiceCallMessageSend request = new VoiceCallMessageSend(getString(R.string.yq_talk));
        request.setAttach(new VoiceCallMessageAttach(VoiceCallType.CALL_REQUEST));
        // The request goes out as an ordinary room message first; the caller's call view is then
        // built from a copy of it.
        sendMessage(request, false, -1);
        ReceivedMessage call = request.toReceivedMessage();
        // In a one-to-one room the title and logo stand for the other party, so they become the
        // name and avatar shown on the call screen.
        call.setFrom_uname(roomInfo == null ? "" : roomInfo.getTitle());
        call.setFrom_avatar(roomInfo == null ? "" : roomInfo.getLogo_url());
        VoiceCallBusBean bean = new VoiceCallBusBean(com.alibaba.fastjson.JSON.toJSONString(call));
        bean.setType(CALL_OUTGOING);
        EventBus.getDefault().post(bean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The more panel closes on any return from a started screen.
        glMore.setVisibility(View.GONE);
        if (requestCode == REQUEST_AT) {
            // The @ and card pickers answer with their own result codes, so they are handled
            // before the RESULT_OK check.
            if (resultCode == RESULT_AT && data != null) {
                // The uid arrives as an int, which gives "0" when absent.
                String uid = String.valueOf(data.getIntExtra("uid", 0));
                String name = data.getStringExtra("userName");
                atUsers.put(uid, name);
                // the "@" typed is already there; the name follows it
                etContent.getText().insert(etContent.getSelectionStart(), name + " ");
            }
            return;
        }
        if (requestCode == REQUEST_CARD) {
            if (resultCode == RESULT_CARD && data != null) {
                UserDBBean user = (UserDBBean) data.getSerializableExtra("userDbBean");
                if (user != null) {
                    sendCard(user);
                }
            }
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_GROUP_INFO:
                // the group info screen cleared the room's history, or the user left the group
                if ("clear".equals(data.getStringExtra("action"))) {
                    // page goes back to 1 so later loads start again from the newest stored
                    // messages.
                    adapter.clear();
                    page = 1;
                } else if ("leave".equals(data.getStringExtra("action"))) {
                    finish();
                }
                break;
            case REQUEST_IMAGE:
                ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                if (paths != null) {
                    for (String path : paths) {
                        sendImage(path);
                    }
                }
                break;
            case REQUEST_VIDEO:
                String videoPath = data.getStringExtra("video_path");
                if (videoPath != null) {
                    sendVideo(videoPath);
                }
                break;
            case REQUEST_LOCATION:
                // path is the map snapshot file; latitude and longitude default to 0 when absent.
                sendLocation(data.getStringExtra("address"), data.getDoubleExtra("latitude", 0),
                        data.getDoubleExtra("longitude", 0), data.getStringExtra("path"));
                break;
            case REQUEST_FILE:
                if (data.getData() != null) {
                    sendFile(data.getData());
                }
                break;
            case REQUEST_RED_PACKET:
                SendRedPacketBean packet = (SendRedPacketBean) data.getSerializableExtra("SendRedPacketBean");
                if (packet != null) {
                    sendRedPacket(packet);
                }
                break;
            default:
                break;
        }
    }

    // ---- what the rows ask for (ChatCallBack, OnChatItemClickListener) ----

    @Override
    public void operateMessage(final ReceivedMessage message, ReceivedMessage previousMessage, int msgType,
                               boolean isSelf, Result result) {
        if (message == null) {
            return;
        }
        // Labels and actions are filled side by side, so tapping item n runs action n.
        final List<String> labels = new ArrayList<>();
        final List<Runnable> actions = new ArrayList<>();
        // Copy, enlarge and open-link are offered only for text rows that have content.
        if (msgType == MSG_TYPE_TEXT && message.getContent() != null) {
            labels.add(getString(R.string.chat_copy));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    copyTextMsg(message.getContent());
                }
            });
            labels.add(getString(R.string.chat_enlarge));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    doubleClickText(message.getContent());
                }
            });
            Matcher link = URL_PATTERN.matcher(message.getContent());
            if (link.find()) {
                final String url = link.group().startsWith("www.") ? "http://" + link.group() : link.group();
                labels.add(getString(R.string.chat_open_link));
                actions.add(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mActivity, ChatContentHttpIntoWebViewAct.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        Anim.in(mActivity);
                    }
                });
            }
        }
        // Forward is offered for any message whose status is success, except voice.
        if (msgType != MSG_TYPE_VOICE && message.getStatus() == MessageStatus.success) {
            labels.add(getString(R.string.chat_forward));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("message_ids", message.getMessage_id());
                    bundle.putString("type", "batchForward");
                    bundle.putString("room_id", roomId);
                    ActivityStack.startActivity(mActivity, ForwardingFriendAct.class, bundle);
                }
            });
        }
        // Retract is offered only on my own messages whose status is success.
        if (isSelf && message.getStatus() == MessageStatus.success) {
            labels.add(getString(R.string.chat_retract));
            actions.add(new Runnable() {
                @Override
                public void run() {
                    retract(message);
                }
            });
        }
        // Delete and multi-select are always offered.
        labels.add(getString(R.string.chat_delete));
        actions.add(new Runnable() {
            @Override
            public void run() {
                delete(message);
            }
        });
        labels.add(getString(R.string.chat_multi_select));
        actions.add(new Runnable() {
            @Override
            public void run() {
                showMoreOperate();
            }
        });
        new AlertDialog.Builder(this)
                .setItems(labels.toArray(new String[0]), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        actions.get(which).run();
                    }
                })
                .show();
    }

    /** Asks the server to take the message back; its notice then replaces the row for everyone. */
    void retract(ReceivedMessage message) {
        sendMessage(new RetractMessageSend(message.getMessage_id()), false, -1);
    }

    /** Deletes the message on this device only. */
    void delete(ReceivedMessage message) {
        // The chat-list entry then shows the newest remaining message's content, or "" when none
        // remain.
        ReceivedMessage.delete(roomId, myUid, message.getMessage_id());
        adapter.removeItemMessage(message);
        ChatItemBean item = ChatItemBean.query(myUid, roomId);
        if (item != null) {
            ReceivedMessage last = ReceivedMessage.queryLastMessage(roomId, myUid);
            item.setContent(last == null ? "" : last.getContent());
            item.save();
        }
    }

    private void showMoreOperate() {
        adapter.setShowMore(true);
        adapter.notifyDataSetChanged();
        llMoreOperate.setVisibility(View.VISIBLE);
        llInput.setVisibility(View.GONE);
        glMore.setVisibility(View.GONE);
    }

    /** Leaves multi-select: the adapter calls it once a batch action is done. */
    public void hideMoreOperate() {
        adapter.setShowMore(false);
        adapter.notifyDataSetChanged();
        llMoreOperate.setVisibility(View.GONE);
        llInput.setVisibility(View.VISIBLE);
    }

    @Override
    public void onImageScreen(View view, List<String> imgUrl, List<String> msgId, List<String> thumbnails, int index) {
        ArrayList<ModelPhoto> photos = new ArrayList<>();
        for (int i = 0; i < imgUrl.size(); i++) {
            ModelPhoto photo = new ModelPhoto();
            // Missing ids or thumbnails fall back to "" and to the full image URL.
            photo.setId(msgId != null && i < msgId.size() ? msgId.get(i) : "");
            photo.setUrl("");
            photo.setMiddleUrl(imgUrl.get(i));
            photo.setSmallUrl(thumbnails != null && i < thumbnails.size() ? thumbnails.get(i) : imgUrl.get(i));
            photos.add(photo);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("uid", (int) SessionManager.getInstance().getUid());
        bundle.putParcelableArrayList("photolist", photos);
        Intent intent = new Intent();
        intent.setClassName(this, "com.m.seek.android.activity.common.ImgViewPagerActivity");
        intent.putExtras(bundle);
        startActivity(intent);
        Anim.in(this);
    }

    /**
     * The room's info page: ChatRoomInfoActivity for one-to-one, the group info screen for groups,
     * which answers "action" "clear" (history cleared) or "leave" (left the group).
     */
    @Override
    public void onDetailsInfoSelected() {
        Intent intent = new Intent(this, isGroup() ? AdvancedGroupActivity.class : ChatRoomInfoActivity.class);
        intent.putExtra("room_id", roomId);
        startActivityForResult(intent, REQUEST_GROUP_INFO);
        Anim.in(this);
    }

    @Override
    public void remindTA(String toUid, String name) {
        // Mentions only in groups and never myself; records the uid for sendText and inserts
        // "@name " at the cursor.
        if (!isGroup() || toUid == null || toUid.equals(myUid)) {
            return;
        }
        atUsers.put(toUid, name);
        etContent.getText().insert(etContent.getSelectionStart(), "@" + name + " ");
    }

    @Override
    public void copyTextMsg(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastsUtils.show(getString(R.string.chat_copied));
    }

    @Override
    public void doubleClickText(String text) {
        Intent intent = new Intent(this, MaxTextActivity.class);
        intent.putExtra("text", text);
        startActivity(intent);
        Anim.in(this);
    }

    /** An official-account card: (account_id_pwd, account_id). */
    @Override
    public void clinkMhao(String accountIdPwd, String accountId) {
        Bundle bundle = new Bundle();
        bundle.putString("acId", accountIdPwd);
        bundle.putString("account_id", accountId);
        ActivityStack.startActivity(this, MHuiHaoInfoAct.class, bundle);
    }

    /** An article card: (web_url, title, mc_id_pwd, mc_id, cover). */
    @Override
    public void clinkMarticle(String webUrl, String title, String mcIdPwd, String mcId, String cover) {
        openArticle(webUrl, title, mcIdPwd, mcId, cover);
    }

    @Override
    public void clinkFile(String name, String url) {
        // Tries an app for the URL; with none, the in-app web view opens it.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(this, ChatContentHttpIntoWebViewAct.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /** A media-library article card: (web_url, title, mc_id_pwd, mc_id, cover). */
    @Override
    public void clinkMediaLibrary(String webUrl, String title, String mcIdPwd, String mcId, String cover) {
        openArticle(webUrl, title, mcIdPwd, mcId, cover);
    }

    private void openArticle(String webUrl, String title, String mcIdPwd, String mcId, String cover) {
        Intent intent = new Intent(this, MediaWebActivity.class);
        intent.putExtra("URL", webUrl);
        intent.putExtra("title", title);
        intent.putExtra("mc_id_pwd", mcIdPwd);
        intent.putExtra("mc_id", mcId);
        intent.putExtra("cover", cover);
        startActivity(intent);
        Anim.in(this);
    }

    /**
     * Opens a red packet (redpacket/getPacket takes a share when one is left), marks the bubble with
     * the outcome and shows who got what.
     */
    @Override
    public void clinkRedPacket(final RedPacketMessageAttach readpacket, String rid, final String id) {
        if (readpacket == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("packet_id", readpacket.getRedpacket_id());
        HttpRequestUtil.request(mActivity, AppConfig.apiUrl + "&app=redpacket&act=getPacket", params,
                new JsonHttpCallBack<GetRedPacketBean>() {
                    @Override
                    public void onSuccess(GetRedPacketBean data, String response) {
                        ReceivedMessage message = ReceivedMessage.query(roomId, myUid, id);
                        if (message != null && data != null) {
                            // is_get becomes 1 when has_get_repacket is "1", else 2 when is_over
                            // is "1", else 3 when can_open is "0". The first match wins, and with
                            // none is_get keeps its value.
                            if ("1".equals(data.getHas_get_repacket())) {
                                message.setIs_get(1);
                            } else if ("1".equals(data.getIs_over())) {
                                message.setIs_get(2);
                            } else if ("0".equals(data.getCan_open())) {
                                message.setIs_get(3);
                            }
                            // The bubble loses its new mark whatever the outcome. The detail
                            // screen opens even when the message is not stored.
                            message.setNewRed(false);
                            message.save();
                            replaceRow(id, withSender(message));
                        }
                        Intent intent = new Intent(mActivity, RedPacketDetailAct.class);
                        intent.putExtra("packet_id", readpacket.getRedpacket_id());
                        startActivity(intent);
                        Anim.in(mActivity);
                    }

                    @Override
                    public void onError(HttpError error) {
                        ToastsUtils.show(error.getDisplayMessage());
                    }
                });
    }

    @Override
    public void onClickUserCards(View view) {
        openUser((String) view.getTag());
    }

    @Override
    public void onClickUserHead(View view) {
        openUser((String) view.getTag());
    }

    @Override
    public void onClickGroupUserHead(View view) {
        openUser((String) view.getTag());
    }

    private void openUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // A tag that is not a number opens nothing.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("uid", Integer.parseInt(uid));
            ActivityStack.startActivity(this, UserInfoActivity.class, bundle);
            Anim.in(this);
        } catch (NumberFormatException e) {
            // not a user
        }
    }
}
