/*
 * Binds a chat room's list of ReceivedMessage rows to a RecyclerView and handles the taps those
 * rows offer. Each message kind has one layout for sent rows and one for received rows.
 * getItemViewType turns a row's type string and its des side into a view type, onCreateViewHolder
 * inflates the matching layout, and ChatViewHolder looks up only the views that kind uses.
 * onBindViewHolder then fills those views and sends retry, long-press and open actions back to the
 * hosting context through ChatCallBack and OnChatItemClickListener. Voice rows share one
 * MediaPlayer from the caller and can play on through later received clips, while rows picked in
 * selection mode feed the batch delete, collect and forward actions.
 */
package com.m.seek.android.adapters.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.forwardingfriend.ForwardingFriendAct;
import com.m.seek.android.activity.common.ImgViewPagerActivity;
import com.m.seek.android.activity.common.ShowLocationActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.listener.ChatCallBack;
import com.m.seek.android.listener.OnChatItemClickListener;
import com.m.seek.android.model.chat.attach.CardMessageAttach;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.chat.send.CardMessageSend;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.LocationMessageSend;
import com.m.seek.android.model.chat.send.MarticleMessageSend;
import com.m.seek.android.model.chat.send.MhaoMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.chat.send.VideoMessageSend;
import com.m.seek.android.model.chat.send.VoiceMessageSend;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.video.ActivityAlivcPlayer;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.bean.BQMMGif;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.glide.ImageLoader;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.bean.ModelPhoto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list is kept by reference, not copied, so the caller and the adapter share the same rows.
 * Adds and removes made here change the caller's list too.
 */
public class ChatDetailRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cast to Activity when launching screens, showing toasts and checking isDestroyed, and tested
     * for ChatCallBack and OnChatItemClickListener before callbacks, so those paths need the chat
     * activity itself here.
     */
    private Context context;
    /**
     * Not tied to any row. It holds the side of the item most recently passed to getItemViewType,
     * or of the view type being created. onBindViewHolder uses each row's own side instead.
     */
    private boolean isSend = true;
    /**
     * Base view types for each message kind. A received row uses the same value plus
     * RECEIVED_TYPE_OFFSET, so every base value must stay below 100 for the modulo in
     * onCreateViewHolder to recover it.
     */
    private static final int TEXT_MSG = 0;
    private static final int VOICE_MSG = 1;
    private static final int IMAGE_MSG = 2;
    private static final int POSITION_MSG = 3;
    private static final int CARD_MSG = 4;
    private static final int NOTIFY_MSG = 5;
    private static final int MHAO_MSG = 6;
    private static final int MARTICLE_MSG = 7;
    private static final int VIDEO_MSG = 8;
    private static final int RECEIVED_TYPE_OFFSET = 100;
    private List<ReceivedMessage> list;
    /**
     * One player supplied by the caller and reused by every voice row. Each new clip resets it, so
     * only one clip plays at a time.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Caches the current user's avatar after the first sent row is bound. The empty string means
     * it has not been loaded yet.
     */
    private String myface = "";
    /**
     * When true, bound rows show their checkbox and a tap on the row toggles its selection. The
     * setter does not notify, so rows change only when they are bound again.
     */
    private boolean isShowMore = false;
    /**
     * Rows picked in selection mode, in tap order. A second tap removes the message again by
     * equals.
     */
    private List<ReceivedMessage> selectedList = new ArrayList<>();
    /**
     * Times of the previous and latest tap on a text row, used to spot a double tap within 500 ms.
     * They are adapter fields, so every text row shares them.
     */
    long mLastTime = 0;
    long mCurTime = 0;
    /**
     * Set by PlayMusic. It is true only when the tapped clip had not been marked as played before,
     * and it lets that clip's completion carry on to the next received voice message.
     */
    private boolean isNeedLianting = false;
    private String room_id;
    /**
     * Adapter creation time, used by compareMsgTime as the earlier time for the first row.
     */
    private long lastTime = System.currentTimeMillis();
    /**
     * Adapter position of the voice row whose clip was last prepared, or -1 before any clip has
     * been prepared.
     */
    private int playItemIndex = -1;
    /**
     * Animation of the icon that is playing now, stopped when the same row is tapped again.
     */
    private AnimationDrawable animationDrawable = null;
    /**
     * Comma-joined ids built by the batch methods. batchCollect sends them to the server and
     * batchForward passes them to the forward screen.
     */
    private String message_ids = "";
    /**
     * Reusable buffer for message_ids, emptied at the start of each batch method.
     */
    private StringBuilder sbContent = new StringBuilder();
    private ChatDetailActivity activity;
    /**
     * Ids of the rows batchDetele removes, handed to removeItemMessages.
     */
    private List<String> selectMsgIds = new ArrayList<>();
    /**
     * Whether playNextVoice found a further received voice row to play.
     */
    private boolean haveNext = false;
    /**
     * Upper bound on a voice bubble's width, set in the constructor.
     */
    private int maxWidth;
    /**
     * Smallest side, in pixels, of an image or video thumbnail.
     */
    private int minImgWidth;

    public ChatDetailRecyclerAdapter(Context context, List<ReceivedMessage> list, MediaPlayer mMediaPlayer, String groupId, ChatDetailActivity activity) {
        this.context = context;
        this.list = list;
        this.mMediaPlayer = mMediaPlayer;
        this.room_id = groupId;
        this.activity = activity;
        // Example for a 1080-pixel-wide window at density 3, if dip2px scales dp by density:
        // maxWidth is 1080 − 375 = 705 pixels and minImgWidth is 150 pixels.
        maxWidth = UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 125);
        minImgWidth = UnitSociax.dip2px(context, 50);
    }


    /**
     * Swaps in a new list reference and redraws every row. Later adds and removes act on this new
     * list.
     */
    public void updateData(List<ReceivedMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends when position is -1, otherwise inserts at position. The holder from
     * onCreateViewHolder is neither returned nor attached; its lasting effect is the isSend value
     * both calls rewrite. Neither branch notifies the adapter, so the RecyclerView learns of the
     * new row only from a later notify call.
     */
    public void addData(int position, ReceivedMessage newData, RecyclerView mRecyclerView) {
        if (position == -1) {
            list.add(newData);
            onCreateViewHolder(mRecyclerView, getItemViewType(list.size() - 1));
        } else {
            list.add(position, newData);
            onCreateViewHolder(mRecyclerView, getItemViewType(position));
        }
    }

    /**
     * Removes the row and animates its removal. The position must be inside the list, or
     * List.remove throws.
     */
    public void removeData(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Removes only the first row whose id matches and then stops. A null id on both sides also
     * counts as a match.
     */
    public void removeItemMessage(ReceivedMessage message) {
        for (int i = 0; i < list.size(); i++) {
            // Compares the ids by value.
            if (TextUtils.equals(message.getMessage_id(), list.get(i).getMessage_id())) {
                removeData(i);
                break;
            }
        }
    }

    /*得到第一条聊天记录*/
    public ReceivedMessage getFirstItem() {
        // Returns null when the list is empty.
        return list.size() > 0 ? list.get(0) : null;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    /**
     * Only stores the flag. Rows show or hide their checkboxes after they are bound again.
     */
    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    /**
     * Has no range check, so callers must pass a position inside the list.
     */
    public ReceivedMessage getItem(int position) {
        return this.list.get(position);
    }


    /**
     * Replaces the first row whose message_id equals either the new item's packid or its
     * message_id, then redraws that row. Rows with an empty id are skipped. Nothing happens once
     * the activity is destroyed; isDestroyed needs API 17, which the annotation marks. The holder
     * built by onCreateViewHolder is discarded, as in addData.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateSingleItem(ReceivedMessage ffItem, RecyclerView view) {
        if (((Activity) context).isDestroyed()) {//判断activity是否销毁，是的话就返回
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if(!TextUtils.isEmpty(list.get(i).getMessage_id()))
                if ((list.get(i).getMessage_id().equals(ffItem.getPackid())) || (list.get(i).getMessage_id().equals(ffItem.getMessage_id()))) {
                    list.set(i, ffItem);
                    onCreateViewHolder(view, getItemViewType(i));
                    notifyItemChanged(i);
                    break;
                }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Side effect: every call rewrites the shared isSend field from this item (des 0 means the
        // current user sent it). Received rows add RECEIVED_TYPE_OFFSET to the type, so
        // onCreateViewHolder can recover the side and sent and received holders never mix.
        ReceivedMessage item = list.get(position);
        if (item.getDes() == 0) {
            isSend = true;
        } else {
            isSend = false;
        }
        String type = item.getType();
        // Example: a "voice" row received from someone else (des not 0) gives VOICE_MSG 1 plus
        // 100, that is 101, while a sent one gives 1. Any type string not listed falls back to
        // TEXT_MSG.
        int viewType = type.equals("text") ? TEXT_MSG : type.equals("voice") ? VOICE_MSG : type.equals("image") ? IMAGE_MSG : type.equals("position") ? POSITION_MSG : type.equals("card") ? CARD_MSG : type.equals("chat_group_notify") ? NOTIFY_MSG : type.equals("mhao") ? MHAO_MSG : type.equals("marticle") ? MARTICLE_MSG : type.equals("video") ? VIDEO_MSG : 0;
        return isSend ? viewType : viewType + RECEIVED_TYPE_OFFSET;
    }

    /**
     * The count always follows the current list reference, including after updateData.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: viewType 103 gives isSend false and base type 3 (POSITION_MSG), so the left
        // position layout is inflated.
        isSend = viewType < RECEIVED_TYPE_OFFSET;
        viewType = viewType % RECEIVED_TYPE_OFFSET;
        View v = null;
        // Every base value from getItemViewType has a case here, so v is always set before it
        // reaches the holder.
        switch (viewType) {
            case TEXT_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_text_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_text_left, parent, false);
                }
                break;
            }
            case VOICE_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_voice_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_voice_left, parent, false);
                }
                break;
            }
            case IMAGE_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_image_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_image_left, parent, false);
                }
                break;
            }
            case POSITION_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_position_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_position_left, parent, false);
                }
                break;
            }
            case CARD_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_card_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_card_left, parent, false);
                }
                break;
            }
            // Notify rows use the same layout whatever their side.
            case NOTIFY_MSG: {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_notify, parent, false);
                break;
            }
            // Mhao and marticle rows reuse the card layouts, and ChatViewHolder looks up the card
            // views for them.
            case MHAO_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_card_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_card_left, parent, false);
                }
                break;
            }
            case MARTICLE_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_card_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_card_left, parent, false);
                }
                break;
            }
            case VIDEO_MSG: {
                if (isSend) {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_video_right, parent, false);
                } else {
                    v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_video_left, parent, false);
                }
                break;
            }
        }
        // The view type encodes the side. isSend is set from it above, and ChatViewHolder reads it
        // again to decide whether to look up red_point.
        return new ChatViewHolder(v, viewType);
    }

    /**
     * Shows the time label when this row was pushed more than 180,000 ms (3 minutes) away from the
     * row above, in either direction. The first row is compared with lastTime. Example: rows at
     * 10:00:00 and 10:02:30 are 150 s apart, so the second row hides its label. At 10:03:01 the
     * gap is 181 s, and the label shows the friendly time of the newer row.
     */
    private void compareMsgTime(ReceivedMessage item, ChatViewHolder holder, int position) {
        try {
            long newTime = item.getPushTime();
            long oldTime = 0l;
            if (position > 0) {
                oldTime = getItem(position - 1).getPushTime();
            } else {
                oldTime = lastTime;
            }
            long time = Math.abs(oldTime - newTime);
            if (time > 180 * 1000) {
                holder.tv_chat_time.setVisibility(View.VISIBLE);
                holder.tv_chat_time.setText(TimeHelper.friendlyTime(context, newTime));
            } else if (position == 0) {
                holder.tv_chat_time.setVisibility(View.VISIBLE);
            } else {
                holder.tv_chat_time.setVisibility(View.GONE);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        // The click handlers below capture this local, so each keeps the side of the row it was
        // bound for.
        final ReceivedMessage receivedMessage = list.get(position);
        final boolean isSend = receivedMessage.getDes() == 0;
        final ChatViewHolder holder = (ChatViewHolder) holder1;
        VoiceMessageAttach voiceMessageAttach = null;
        VideoMessageAttach.Video videoMessageAttach = null;
        VideoMessageAttach.Cover coverMessageAttach =null;
        String coverurl = "";
        String videourl = "";
        int videoWidth = 0;
        int videoHeight = 0;

        new UnitSociax(context);

        compareMsgTime(receivedMessage, holder, position);
        // The remark, when present, replaces the user name because it is set second.
        if (holder.tv_chat_user != null) {
            if (receivedMessage.getUserDBBeanToOne().getTarget() != null) {
                if (!TextUtils.isEmpty(receivedMessage.getUserDBBeanToOne().getTarget().getUname())) {
                    holder.tv_chat_user.setText(receivedMessage.getUserDBBeanToOne().getTarget().getUname());
                }
                if (!TextUtils.isEmpty(receivedMessage.getUserDBBeanToOne().getTarget().getRemark())) {
                    holder.tv_chat_user.setText(receivedMessage.getUserDBBeanToOne().getTarget().getRemark());
                }
            }
        }
        // Only layouts that contain a checkbox take part in selection.
        if (holder.cb_is_check != null) {
            if (isShowMore()) {
                holder.cb_is_check.setVisibility(View.VISIBLE);
                // In selection mode a tap anywhere on the row flips the checkbox and keeps the
                // message's checked flag and selectedList in step. Tapping the same row twice adds
                // the message and then removes it.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.log("convertView.setOnClickListener");
                        if (holder.cb_is_check != null) {
                            if (holder.cb_is_check.isChecked()) {
                                holder.cb_is_check.setChecked(false);
                                receivedMessage.setChecked(false);
                                selectedList.remove(receivedMessage);
                            } else {
                                holder.cb_is_check.setChecked(true);
                                receivedMessage.setChecked(true);
                                selectedList.add(receivedMessage);
                            }
                            LogUtils.log(" holder.cb_is_check=" + holder.cb_is_check.isChecked() + ";getMessage_id=" + receivedMessage.getMessage_id());
                        }
                    }
                });
                // Restores the checkbox from the message, because a recycled holder may still show
                // the state of the row it showed before.
                if (receivedMessage.isChecked()) {
                    holder.cb_is_check.setChecked(true);
                } else {
                    holder.cb_is_check.setChecked(false);
                }
            } else {
                // Leaving selection mode removes the row listener and unchecks the message.
                // selectedList itself is not cleared here.
                holder.cb_is_check.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(null);
                receivedMessage.setChecked(false);
            }
        }
        // Status 2 shows the failed icon and makes the frame resend on tap. Status 1 hides the
        // frame. Status 0 is handled by the switch below.
        if (receivedMessage.getStatus() != 0) {
            if (receivedMessage.getStatus() == 2) {
                if (holder.fl_process_failed != null) {
                    holder.fl_process_failed.setVisibility(View.VISIBLE);
                    holder.send_progress.setVisibility(View.GONE);
                    holder.iv_send_failed.setVisibility(View.VISIBLE);
                    holder.fl_process_failed.setEnabled(true);
                    holder.fl_process_failed.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                            // Reads the holder's position at tap time, because rows may have moved
                            // since binding.
                            final int position2 = holder.getAdapterPosition();
                            if (context instanceof ChatCallBack) {
                                // Picks the send wrapper that matches the row's kind. Image and
                                // notify rows have no case here, so a tap on their frame does
                                // nothing; image rows resend through iv_send_pic_failed instead.
                                switch (getItemViewType(position2) % RECEIVED_TYPE_OFFSET) {
                                    case TEXT_MSG:
                                        ((ChatCallBack) context).retrySendMessage(new TextMessageSend(receivedMessage));
                                        break;
                                    case VOICE_MSG:
                                        ((ChatCallBack) context).retrySendMessage(new VoiceMessageSend(receivedMessage));
                                        break;
                                    case POSITION_MSG:
                                        ((ChatCallBack) context).retrySendMessage(new LocationMessageSend(receivedMessage));
                                        break;
                                    case CARD_MSG:
                                        ((ChatCallBack) context).retrySendMessage(new CardMessageSend(receivedMessage));
                                        break;
                                    case MHAO_MSG:
                                        ((ChatCallBack) context).retrySendMessage(new MhaoMessageSend(receivedMessage));
                                        break;
                                    case MARTICLE_MSG:
                                        ((ChatCallBack) context).retrySendMessage(new MarticleMessageSend(receivedMessage));
                                        break;
                                    case VIDEO_MSG:
                                        ((ChatCallBack) context).retrySendMessage(new VideoMessageSend(receivedMessage));
                                        break;

                                }
                            } else {
                                LogUtils.log(" holder.fl_process_failed.setOnClickLi  context not instanceof ChatCallBack");
                            }
                        }
                    });
                }
            } else if (receivedMessage.getStatus() == 1) {
                if (holder.fl_process_failed != null) {
                    holder.fl_process_failed.setVisibility(View.GONE);
                }
            }
        }
        // Second pass over the same status. Status 0 shows the progress spinner except on image
        // and position rows, which show their own overlay on the picture. Status 2 shows the
        // failed icon. Any other status hides the progress views, but only when the row has
        // rl_process_failed.
        if (holder.fl_process_failed != null) {
            switch (receivedMessage.getStatus()) {
                case 0:
                    if (holder.rl_process_failed != null) {
                        holder.rl_process_failed.setVisibility(View.VISIBLE);
                    }
                    if (getItemViewType(position) % RECEIVED_TYPE_OFFSET == IMAGE_MSG || getItemViewType(position) % RECEIVED_TYPE_OFFSET == POSITION_MSG) {
                        holder.fl_process_failed.setVisibility(View.GONE);
                    } else {
                        holder.fl_process_failed.setVisibility(View.VISIBLE);
                        holder.iv_send_failed.setVisibility(View.GONE);
                        holder.send_progress.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (holder.rl_process_failed != null) {
                        holder.rl_process_failed.setVisibility(View.VISIBLE);
                    }
                    holder.fl_process_failed.setVisibility(View.VISIBLE);
                    holder.send_progress.setVisibility(View.GONE);
                    holder.iv_send_failed.setVisibility(View.VISIBLE);
                    break;
                default:
                    if (holder.rl_process_failed != null) {
                        holder.rl_process_failed.setVisibility(View.GONE);
                        holder.send_progress.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        // A tap on the avatar puts the sender uid in the view's tag and calls onClickUserHead. A
        // long press calls remindTA with the sender's uid and name and always consumes the event.
        if (holder.iv_chat_head != null) {
            holder.iv_chat_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof OnChatItemClickListener) {
                        v.setTag(receivedMessage.getFrom_uid());
                        ((OnChatItemClickListener) context).onClickUserHead(v);
                    }
                }
            });
            holder.iv_chat_head.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (context instanceof ChatCallBack) {
                        ((ChatCallBack) context).remindTA(receivedMessage.getFrom_uid(), receivedMessage.getFrom_uname());
                    }
                    return true;
                }
            });
            String avatar = "";
            // Sent rows use the current user's avatar, read from the database once and kept in
            // myface. When that is still empty, or the row was received, the avatar of the row's
            // linked user is used.
            if (receivedMessage.getDes() == 0) {
                if ("".equals(myface)) {
                    UserDBBean userBean = UserDBBean.queryMySelf();
                    myface = userBean.getAvatar();
                }
                avatar = myface;
            }
            // When both are empty nothing is loaded, so the view keeps whatever picture it already
            // showed.
            if (TextUtils.isEmpty(avatar)) avatar =receivedMessage.getUserDBBeanToOne().getTarget().getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoader.loadString(avatar, holder.iv_chat_head);
            }
        }
        // holder.getItemViewType returns the type from getItemViewType with the offset included,
        // hence the modulo.
        switch (holder.getItemViewType() % RECEIVED_TYPE_OFFSET) {
            case TEXT_MSG:
                holder1.itemView.setVisibility(View.VISIBLE);
                String str = receivedMessage.getAttach();
                // The sticker and emoji sizes are set before any content is shown, so every text
                // path below renders at these sizes.
                holder.tv_chat_content.setStickerSize(DensityUtils
                        .dip2px(100));
                holder.tv_chat_content.setEmojiSize(DensityUtils
                        .dip2px(20));
                holder.tv_chat_content.setUnicodeEmojiSpanSizeRatio(1.5f);
                // A null attach or the empty object "{}" shows the plain content.
                if (str != null && !"{}".equals(str)) {
                    try {
                        JSONObject json = new JSONObject(str);
                        String type = json.optString("type");
                        json.optString("at_uids");
                        //解码
                        String content = URLDecoder.decode(json.optString("emoJson"),"UTF-8");
                        JSONArray array = null;
                        // The attach type picks the renderer. "1" shows emoji codes on an opaque
                        // bubble, "2" shows face codes with a transparent background, "3" shows
                        // one sticker or GIF, and any other value shows the plain content.
                        if ("0".equals(type)) {
                            // type 0 is plain text
                            UnitSociax.showContentLinkViewAndLinkMovement((receivedMessage.getContent()), holder.tv_chat_content);
                        } else if ("1".equals(type)) {
                            // A parse failure leaves array null, and that null is still passed to
                            // showMessage.
                            try {
                                array = new JSONArray(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            holder.tv_chat_content.showMessage(BQMMMessageHelper.getMsgCodeString(array), "emojitype", array);
                           holder.tv_chat_content.getBackground().setAlpha(255);
                        } else if ("2".equals(type)) {
                            try {
                                array = new JSONArray(content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            holder.tv_chat_content.showMessage(BQMMMessageHelper.getMsgCodeString(array), "facetype", array);
                            holder.tv_chat_content.getBackground().setAlpha(0);
                        } else if ("3".equals(type)) {
                            BQMMGif mBqmmGif = JSON.parseObject(content, BQMMGif.class);
                            holder.tv_chat_content.showBQMMGif(mBqmmGif.getSticker_id(), mBqmmGif.getSticker_url(), mBqmmGif.getSticker_width(), mBqmmGif.getSticker_height(), mBqmmGif.getIs_gif());
                            holder.tv_chat_content.getBackground().setAlpha(0);
                        } else {
                            // An empty content hides the whole row.
                            if (!"".equals(receivedMessage.getContent())) {
                                UnitSociax.showContentLinkViewAndLinkMovement((receivedMessage.getContent()), holder.tv_chat_content);
                            } else {
                                holder1.itemView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in this block is only logged, and the row stays as it was
                        // set up so far.
                        e.printStackTrace();
                    }
                } else {
                    if (!"".equals(receivedMessage.getContent())) {
                        UnitSociax.showContentLinkViewAndLinkMovement((receivedMessage.getContent()), holder.tv_chat_content);
                    } else {
                        holder1.itemView.setVisibility(View.GONE);
                    }
                }

                // A long press passes the row, the row above it (null for the first row), action
                // code 1 and the side to operateMessage, then consumes the event.
                holder.tv_chat_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        final int position2 = holder.getAdapterPosition();
                        if (context instanceof ChatCallBack) {
                            if (position2 == 0) {
                                ((ChatCallBack) context).operateMessage(receivedMessage, null, 1, isSend, null);
                            } else {
                                ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position2 - 1), 1, isSend, null);
                            }
                        }
                        return true;
                    }
                });
                holder.tv_chat_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Two taps within 500 ms count as a double tap and send the text to
                        // doubleClickText. Example: taps at t=1000 and t=1400 are 400 ms apart and
                        // trigger it, while a third tap at t=2000 is 600 ms after that and does
                        // not. Since the times are adapter fields, taps on two different text rows
                        // can also pair up.
                        mLastTime = mCurTime;
                        mCurTime = System.currentTimeMillis();
                        if (mCurTime - mLastTime < 500) {
                            ((ChatCallBack) context).doubleClickText(receivedMessage.getContent());
                        }
                    }
                });
                break;
            case VOICE_MSG:
                // The idle icon differs by side. The same resource id is stored as the bubble's
                // tag and on the message, so playback can restore it later.
                int vViewTag = R.drawable.chat_yuyin_ta2x;
                if (isSend) {
                    vViewTag = R.drawable.chat_yuyin_wo2x;
                } else {
                    // PlayMusic sets the isUnRead flag to true when a clip is played. Here true
                    // hides the red point and false shows it.
                    if (receivedMessage.isUnRead())
                        holder.red_point.setVisibility(View.GONE);
                    else holder.red_point.setVisibility(View.VISIBLE);
                }
                holder.iv_voice.setImageResource(vViewTag);
                // Keeps this row's icon view on the message, so playback, which runs later, can
                // animate it and reset it.
                receivedMessage.setIvAudio(holder.iv_voice);
                holder.rl_chat_voice.setTag(vViewTag);
                receivedMessage.setViewTag(vViewTag);
                holder.rl_chat_voice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Hides the red point at once on received rows. PlayMusic then saves the
                        // played flag.
                        if (!isSend)
                            holder.red_point.setVisibility(View.GONE);
                        // Reads back the idle icon stored as the bubble's tag.
                        int vViewTag = (int) v.getTag();
                        final int position2 = holder.getAdapterPosition();
                        PlayMusic(vViewTag, position2, receivedMessage, isSend);
                    }
                });
                voiceMessageAttach = JSON.parseObject(receivedMessage.getAttach(), VoiceMessageAttach.class);
                // The attach's length value sets both the label text and the bubble width.
                int length = Integer.parseInt(voiceMessageAttach.getLength());
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_chat_voice
                        .getLayoutParams();
                // Width starts at 60 dp and grows by a share of the free width in proportion to
                // length/60, capped at maxWidth. Example at density 3 on a 1080-pixel window:
                // length 10 adds (1080 − 156 − 180) × 10 / 60 = 124, giving 304 pixels. Length 60
                // would give 924 and is capped at 705. A length of 0 or 1 keeps 60 dp.
                int newWidth = UnitSociax.dip2px(context, 60);
                if (length > 1) {
                    newWidth += (UnitSociax.getWindowWidth(context) - UnitSociax.dip2px(context, 52) - UnitSociax.dip2px(context, 60)) * length / 60;
                }

                if (newWidth > maxWidth) {
                    newWidth = maxWidth;
                }
                params.width = newWidth;
                holder.rl_chat_voice.setLayoutParams(params);
                String len = length + "\"";
                holder.tv_voice_length.setText(len);

                // Tags the icon with the position it was bound at.
                holder.iv_voice.setTag(R.id.tag_position, position);
                holder.rl_chat_voice.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int position2 = holder.getAdapterPosition();
                        if (context instanceof ChatCallBack) {
                            if (position2 == 0) {
                                ((ChatCallBack) context).operateMessage(receivedMessage, null, 2, isSend, null);
                            } else {
                                ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position2 - 1), 2, isSend, null);
                            }
                        }
                        // A voice long press uses action code 2 and returns false, so Android may
                        // also deliver a click when the press ends.
                        return false;
                    }
                });
                break;
            case CARD_MSG:
                // The attach object is read as a card. A null result leaves the card views
                // unchanged, but the listeners are still set.
                CardMessageAttach cardMessageAttach = (CardMessageAttach) receivedMessage.getAttachObject();
                if (cardMessageAttach != null) {
                    ImageLoader.loadString(cardMessageAttach.getAvatar(), holder.iv_card_pic);
                    holder.tv_chat_card_uname.setText(cardMessageAttach.getUname());
                    holder.tv_chat_card_detail.setText(cardMessageAttach.getIntro());
                }
                holder.rl_chat_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof OnChatItemClickListener) {
                            // The message's view tag reaches onClickUserCards as the view's tag.
                            v.setTag(receivedMessage.getViewTag());
                            ((OnChatItemClickListener) context).onClickUserCards(v);
                        }
                    }
                });
                holder.rl_chat_card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int position2 = holder.getAdapterPosition();
                        if (context instanceof ChatCallBack) {
                            if (position2 == 0) {
                                ((ChatCallBack) context).operateMessage(receivedMessage, null, 3, isSend, null);
                            } else {
                                ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position2 - 1), 3, isSend, null);
                            }
                        }
                        return false;
                    }
                });
                break;
            case IMAGE_MSG:
                // Clears the old picture and spinner first, because the holder may be recycled
                // from another image row.
                holder.iv_chat_pic.setImageBitmap(null);
                holder.progress_pic.setVisibility(View.GONE);
                ImageMessageAttach imageMessageAttach = null;
                try {
                    // parseJson may throw JSONException, which is only logged.
                    imageMessageAttach = ImageMessageAttach.parseJson(receivedMessage.getAttach());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A failed parse above leaves imageMessageAttach null, and then imagePath stays
                // null so the picture is skipped.
                final String imagePath = imageMessageAttach != null ? AppConfig.mediaUrl + imageMessageAttach.getUrl() + "!740xauto.jpg" : null;


                if (imagePath != null) {
                    ImageLoader.loadString(imagePath, holder.iv_chat_pic);
                    float scaleW, scaleH;
                    int DesiredW; //最终加载后图片展示的大小--它会是我们返回到前台应用的大小
                    int DesiredH;
                    int imgW = imageMessageAttach.getWidth();
                    int imgH = imageMessageAttach.getHeight();
                    // Fits the picture inside a square one third of the window wide and keeps its
                    // aspect ratio. Example with a 1080-pixel window (box 360) and a 400×800
                    // image: 400/800 is 0 in integer division, so the portrait branch gives width
                    // 360×400/800 = 180 and height 360. An 800×400 image gives 360×180. A missing
                    // size (0 or less) gives a 360 square.
                    int windowWidth = UnitSociax.getWindowWidth(context) / 3;
                    if (imgW <= 0 || imgH <= 0) {
                        scaleW = windowWidth;
                        scaleH = windowWidth;
                    } else {
                        float scale = imgW / imgH; //原图宽高比
                        if (scale < 1.0) {
                            float factor = (windowWidth * imgW) / imgH;
                            scaleW = factor;
                            scaleH = windowWidth;
                        } else {
                            float factor = (windowWidth * imgH) / imgW;
                            scaleW = windowWidth;
                            scaleH = factor;
                        }
                    }
                    /*
                     * 处理图片显示时的高宽比例问题
                     */
                    if (scaleW > windowWidth) {
                        scaleW = windowWidth;
                    }
                    if (scaleH > windowWidth) {
                        scaleH = windowWidth;
                    }
                    // The lower bounds keep each side at least minImgWidth. Example: a 100×2000
                    // image gives width 360×100/2000 = 18, which is raised to 150 at density 3.
                    if (scaleH < minImgWidth) {
                        scaleH = minImgWidth;
                    }
                    if (scaleW < minImgWidth) {
                        scaleW = minImgWidth;
                    }
                    DesiredW = (int) scaleW;
                    DesiredH = (int) scaleH;
                    FrameLayout.LayoutParams chat_pic_ivs = new FrameLayout.LayoutParams(DesiredW, DesiredH);
                    holder.iv_chat_pic.setLayoutParams(chat_pic_ivs);
                    // The background view gets the same size as the picture.
                    holder.iv_chat_pic_bg.setLayoutParams(chat_pic_ivs);
                    // The status overlay is applied 500 ms later and reads the status as it is
                    // then. Status 0 dims the picture and shows the spinner, 2 dims it and shows
                    // the failed icon, and any other status shows it at full opacity.
                    holder.iv_chat_pic.postDelayed(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void run() {
                            if (receivedMessage.getStatus() == 0) {
                                holder.progress_pic.setVisibility(View.VISIBLE);
                                holder.iv_send_pic_failed.setVisibility(View.GONE);
                                holder.iv_chat_pic.setAlpha(0.5f);
                            } else if (receivedMessage.getStatus() == 2) {
                                holder.iv_send_pic_failed.setVisibility(View.VISIBLE);
                                holder.progress_pic.setVisibility(View.GONE);
                                holder.iv_chat_pic.setAlpha(0.5f);
                            } else {
                                holder.progress_pic.setVisibility(View.GONE);
                                holder.iv_send_pic_failed.setVisibility(View.GONE);
                                holder.iv_chat_pic.setAlpha(1f);
                            }
                        }
                    }, 500);
                }

                // The failed icon resends the image through ChatCallBack, cast from the context
                // without a check.
                holder.iv_send_pic_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                        ((ChatCallBack) context).retrySendMessage(new ImageMessageSend(receivedMessage));
                    }
                });
                // Stores this row's url on the view so the tap handler can find it in the gallery
                // list. When the attach did not parse, null is stored.
                holder.iv_chat_pic.setTag(R.id.tag_image_path, imagePath);
                holder.iv_chat_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> selectedImage = new ArrayList<>();
                        List<String> imageFile = new ArrayList<>();
                        List<ModelPhoto> photos = new ArrayList<>();
                        // The gallery holds every image message whose attach parses to an
                        // ImageMessageAttach, in list order. The tapped picture is found by its
                        // url.
                        for (ReceivedMessage message : list) {
                            if (!"image".equals(message.getType())) {
                                continue;
                            }
                            ModelPhoto modelPhoto = new ModelPhoto();
                            ImageMessageAttach imageAttach = null;
                            try {
                                imageAttach = JSON.parseObject(message.getAttach(), ImageMessageAttach.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (imageAttach != null) {
                                String netImagePath = AppConfig.mediaUrl + imageAttach.getUrl() + "!740xauto.jpg";
                                if (!TextUtils.isEmpty(netImagePath)) {
                                    selectedImage.add(netImagePath);
                                    imageFile.add("");
                                    modelPhoto.setId(message.getMessage_id());
                                    modelPhoto.setUrl("");
                                    modelPhoto.setMiddleUrl(netImagePath);
                                    modelPhoto.setSmallUrl(netImagePath);
                                    photos.add(modelPhoto);
                                }
                            }
                        }
                        String tag = (String) v.getTag(R.id.tag_image_path);
                        Bundle bundle = new Bundle();
                        // index is the tapped url's place in the gallery, or -1 when it matches
                        // none of the gallery urls. Example: with three image messages and the
                        // second one tapped, index is 1.
                        bundle.putInt("index", selectedImage.indexOf(tag));
                        // The session uid is narrowed to int for the bundle.
                        bundle.putInt("uid", (int) SessionManager.getInstance().getUid());
                        bundle.putParcelableArrayList("photolist", (ArrayList<? extends Parcelable>) photos);
                        ActivityStack.startActivity((Activity) context, ImgViewPagerActivity.class, bundle);
                    }
                });
                holder.iv_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // An image long press uses action code 4.
                        final int position2 = holder.getAdapterPosition();
                        if (context instanceof ChatCallBack) {
                            if (position2 == 0) {
                                ((ChatCallBack) context).operateMessage(receivedMessage, null, 4, isSend, null);
                            } else {
                                ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position2 - 1), 4, isSend, null);
                            }
                        }
                        return false;
                    }
                });
                break;
            case POSITION_MSG:
                // A null attach skips the address and cover, but the status overlay and listeners
                // are still set.
                final LocationMessageAttach locationMessageAttach = (LocationMessageAttach) receivedMessage.getAttachObject();
                if (locationMessageAttach != null) {

                    holder.tv_chat_position.setText(locationMessageAttach.getLocation());
                    JSONObject jsonCover = null;
                    try {
                        // The cover is itself a JSON string that holds a url, loaded with the
                        // !580xauto.jpg suffix. A malformed cover is only logged.
                        jsonCover = new JSONObject(locationMessageAttach.getCover());
                        String coverUrl = jsonCover.optString("url");
                        String imagePath2 = AppConfig.mediaUrl + coverUrl + "!580xauto.jpg";
                        ImageLoader.loadString(imagePath2, holder.iv_chat_pic);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Unlike image rows, the overlay is set at once, with the same rules: 0 dims and
                // shows the spinner, 2 dims and shows the failed icon, and others show full
                // opacity.
                if (receivedMessage.getStatus() == 0) {
                    holder.progress_pic.setVisibility(View.VISIBLE);
                    holder.iv_send_pic_failed.setVisibility(View.GONE);
                    holder.iv_chat_pic.setAlpha(0.5f);
                } else if (receivedMessage.getStatus() == 2) {
                    holder.iv_send_pic_failed.setVisibility(View.VISIBLE);
                    holder.progress_pic.setVisibility(View.GONE);
                    holder.iv_chat_pic.setAlpha(0.5f);
                } else {
                    holder.progress_pic.setVisibility(View.GONE);
                    holder.iv_send_pic_failed.setVisibility(View.GONE);
                    holder.iv_chat_pic.setAlpha(1f);
                }
                holder.iv_send_pic_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                        ((ChatCallBack) context).retrySendMessage(new LocationMessageSend(receivedMessage));
                    }
                });

                // Opens the location screen with the latitude, longitude and address from the
                // attach.
                holder.iv_chat_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putDouble("latitude", locationMessageAttach.getLatitude());
                        bundle.putDouble("longitude", locationMessageAttach.getLongitude());
                        bundle.putString("address", locationMessageAttach.getLocation());
                        ActivityStack.startActivity((Activity) context, ShowLocationActivity.class, bundle);
                    }
                });
                // A position long press uses action code 5.
                holder.iv_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        final int position2 = holder.getAdapterPosition();
                        if (context instanceof ChatCallBack) {
                            if (position2 == 0) {
                                ((ChatCallBack) context).operateMessage(receivedMessage, null, 5, isSend, null);
                            } else {
                                ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position2 - 1), 5, isSend, null);
                            }
                        }
                        return false;
                    }
                });
                break;
            case NOTIFY_MSG:
                // Error code 4001 fills tv_chat_status with the sender name plus a string resource
                // and draws the text after the first "." in a fixed color. Example: in a
                // 20-character notice whose first "." is at index 8, characters 9 to 19 are
                // colored. With no ".", indexOf gives -1 and the whole notice is colored. Each
                // error branch returns, which ends the bind.
                if (receivedMessage.getError_code() == 4001) {
                    holder.tv_chat_status.setVisibility(View.VISIBLE);
                    String notice = receivedMessage.getFrom_uname() + context.getString(R.string.not_friend);
                    int index = notice.indexOf(".");
                    SpannableStringBuilder b = new SpannableStringBuilder(notice);
                    int color = Color.parseColor("#3B4E76");
                    b.setSpan(new ForegroundColorSpan(color), index + 1, notice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_chat_status.setText(b);
                    // The empty listener makes the label clickable with no action.
                    holder.tv_chat_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    return;
                }
                // Codes 4002, 4003 and 4004 each put a fixed notice text in tv_chat_notify instead
                // of the content.
                if (receivedMessage.getError_code() == 4002) {
                    holder.tv_chat_notify.setText("你在对方的黑名单");
                    return;
                } else if (receivedMessage.getError_code() == 4003) {
                    holder.tv_chat_notify.setText("对方在你的黑名单");
                    return;
                }else if(receivedMessage.getError_code()==4004){
                    holder.tv_chat_notify.setText("群主开启了禁言");
                    return;
                }
                // Any other code shows the message content.
                holder.tv_chat_notify.setText(receivedMessage.getContent());
                break;
            // Mhao rows get only the shared parts bound above (time, name, avatar, send state).
            // Their card views are not filled here.
            case MHAO_MSG:

                break;
            case MARTICLE_MSG:
                // Marticle rows use the card layout: the cover as picture, the title as name, an
                // empty detail line and a fixed heading from the m_link string.
                final MarticleMessageAttach marticleMessageAttach=(MarticleMessageAttach) receivedMessage.getAttachObject();
                if(marticleMessageAttach!=null){
                    ImageLoader.loadString(marticleMessageAttach.getCover(),holder.iv_card_pic);
                    holder.tv_chat_card_uname.setText(marticleMessageAttach.getMc_title());
                }
                holder.tv_chat_card_detail.setText("");
                holder.tv_card_title.setText(context.getString(R.string.m_link));
                // A tap passes the article's web url, the message title, mc_id_pwd, mc_id and
                // cover to clinkMarticle.
                holder.rl_chat_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(context instanceof ChatCallBack){
                            ((ChatCallBack) context).clinkMarticle(marticleMessageAttach.getWeb_url(),receivedMessage.getTitle(),marticleMessageAttach.getMc_id_pwd(),marticleMessageAttach.getMc_id(),marticleMessageAttach.getCover());
                        }
                    }
                });
                holder.rl_chat_card.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // An article long press uses action code 1, the same code as text.
                        final int position2 = holder.getAdapterPosition();
                        if(context instanceof ChatCallBack){
                            if(position2==0){
                                ((ChatCallBack) context).operateMessage(receivedMessage, null, 1,isSend,null);
                            }else{
                                ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position2-1), 1,isSend,null);
                            }
                        }
                        return false;
                    }
                });
                break;
            case VIDEO_MSG:
                // Clears the old thumbnail and spinner first, as for image rows.
                holder.iv_chat_pic.setImageBitmap(null);
                holder.progress_pic.setVisibility(View.GONE);
                try {
                    // The attach holds "cover" and "video" as nested JSON strings. If parsing
                    // fails both stay null and the urls below stay empty.
                    JSONObject mVideoContent=new JSONObject(receivedMessage.getAttach());
                    coverMessageAttach=VideoMessageAttach.parseCoverJson(mVideoContent.optString("cover"));
                    videoMessageAttach=VideoMessageAttach.parseVideoJson(mVideoContent.optString("video"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The urls and size are filled only when both cover and video parse. The cover url
                // gets a !thumb suffix and the video url gets none.
                if (coverMessageAttach != null && videoMessageAttach != null) {
                    coverurl = AppConfig.mediaUrl + coverMessageAttach.getUrl() + "!thumb";
                    videourl = AppConfig.mediaUrl + videoMessageAttach.getUrl();
                    videoWidth = coverMessageAttach.getWidth();
                    videoHeight = coverMessageAttach.getHeight();
                }

                // coverurl starts as "" and is never set to null, so this block runs for every
                // video row. With no parsed cover the size stays 0×0, and the thumbnail becomes a
                // square one third of the window wide.
                if (coverurl != null) {
                    ImageLoader.loadString(coverurl, holder.iv_chat_pic);
                    float scaleW, scaleH;
                    int DesiredW; //最终加载后图片展示的大小--它会是我们返回到前台应用的大小
                    int DesiredH;
                    int imgW = videoWidth;
                    int imgH = videoHeight;
                    // Same fitting as image rows, using the cover's width and height. Example: a
                    // 720×1280 cover in a 360-pixel box gives width 360×720/1280 = 202 and height
                    // 360.
                    int windowWidth = UnitSociax.getWindowWidth(context) / 3;

                    if (imgW <= 0 || imgH <= 0) {
                        scaleW = windowWidth;
                        scaleH = windowWidth;
                    } else {
                        float scale = imgW / imgH; //原图宽高比
                        if (scale < 1.0) {
                            float factor = (windowWidth * imgW) / imgH;
                            scaleW = factor;
                            scaleH = windowWidth;
                        } else {
                            float factor = (windowWidth * imgH) / imgW;
                            scaleW = windowWidth;
                            scaleH = factor;
                        }
                    }
                    /*
                     * 处理图片显示时的高宽比例问题
                     */
                    if(scaleW>windowWidth){
                        scaleW = windowWidth;
                    }
                    if(scaleH >windowWidth){
                        scaleH=windowWidth;
                    }
                    if(scaleH <minImgWidth){
                        scaleH = minImgWidth;
                    }
                    if(scaleW <minImgWidth){
                        scaleW = minImgWidth;
                    }
                    DesiredW = (int) scaleW;
                    DesiredH = (int) scaleH;
                    FrameLayout.LayoutParams chat_pic_ivs = new FrameLayout.LayoutParams(DesiredW, DesiredH);
                    holder.iv_chat_pic.setLayoutParams(chat_pic_ivs);
                    holder.iv_chat_pic_bg.setLayoutParams(chat_pic_ivs);
                    // Same delayed status overlay as image rows, read 500 ms later.
                    holder.iv_chat_pic.postDelayed(new Runnable() {
                        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                        public void run() {
                            if (receivedMessage.getStatus() == 0) {
                                holder.progress_pic.setVisibility(View.VISIBLE);
                                holder.iv_send_pic_failed.setVisibility(View.GONE);
                                holder.iv_chat_pic.setAlpha(0.5f);
                            } else if (receivedMessage.getStatus() == 2) {
                                holder.iv_send_pic_failed.setVisibility(View.VISIBLE);
                                holder.progress_pic.setVisibility(View.GONE);
                                holder.iv_chat_pic.setAlpha(0.5f);
                            } else {
                                holder.progress_pic.setVisibility(View.GONE);
                                holder.iv_send_pic_failed.setVisibility(View.GONE);
                                holder.iv_chat_pic.setAlpha(1f);
                            }
                        }
                    }, 500);
                }

                // The failed icon resends the video through ChatCallBack.
                holder.iv_send_pic_failed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                        ((ChatCallBack) context).retrySendMessage(new VideoMessageSend(receivedMessage));
                    }
                });
                holder.iv_chat_pic.setTag(R.id.tag_image_path, coverurl);
                // Copies the values into final locals so the tap listener can capture them.
                final String finalVideourl = videourl;
                final String finalCoverurl = coverurl;
                final int finalVideoHeight = videoHeight;
                final int finalVideoWidth = videoWidth;
                // Opens the player with the video and cover urls and the cover's size. When
                // parsing failed, the empty urls and zero size are passed as they are.
                holder.iv_chat_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("videoPath", finalVideourl);
                        bundle.putString("coverPath", finalCoverurl);
                        bundle.putInt("height", finalVideoHeight);
                        bundle.putInt("width", finalVideoWidth);
                        ActivityStack.startActivity((Activity) context, ActivityAlivcPlayer.class, bundle);
                    }
                });
                holder.iv_chat_pic.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A video long press uses action code 4, the same code as image.
                        final int position2 = holder.getAdapterPosition();
                        if (context instanceof ChatCallBack) {
                            if (position2 == 0) {
                                ((ChatCallBack) context).operateMessage(receivedMessage, null, 4, isSend, null);
                            } else {
                                ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position2 - 1), 4, isSend, null);
                            }
                        }
                        return false;
                    }
                });
                break;

        }
    }


    /**
     * Plays, pauses or switches the clip of a tapped voice row on the shared player. Tapping the
     * row that is playing pauses it and restores its idle icon. Tapping any other row stops the
     * previous row's animation, resets the player and prepares the new clip asynchronously. Any
     * exception, such as a failing setDataSource, shows the no_files_found toast.
     */
    private void PlayMusic(int vViewTag, int position, ReceivedMessage receivedMessage, boolean isSend) {
        final VoiceMessageAttach voiceMessageAttach = JSON.parseObject(receivedMessage.getAttach(), VoiceMessageAttach.class);
        // Reads whether the clip was played before, so only a first play turns on playing through
        // to later received clips. The flag is then set and saved to the database.
        if (!receivedMessage.isUnRead()) {
            isNeedLianting = true;
        } else {
            isNeedLianting = false;
        }
        receivedMessage.setUnRead(true);
        receivedMessage.save();
        try {
            // A pause happens only when this position is the one last prepared and the player is
            // still running; otherwise a new clip starts.
            if (playItemIndex == position && mMediaPlayer.isPlaying()) {
                LogUtils.log("如果当前正在播放则暂停");
                mMediaPlayer.pause();
                animationDrawable.stop();
                receivedMessage.getIvAudio().setImageResource(vViewTag);
            } else {
                LogUtils.log("如果播放的语音位置改变了或第一次播放");
                // Restores the previous row's idle icon and stops its animation before the player
                // is reset.
                if (playItemIndex != -1 && playItemIndex != position) {
                    ReceivedMessage lastMes = getItem(playItemIndex);
                    if (lastMes != null) {
                        if (lastMes.getIvAudio() != null) {
                            lastMes.getIvAudio().setImageResource(lastMes.getViewTag());
                        }
                        if (lastMes.getAnimation() != null) {
                            lastMes.getAnimation().stop();
                        }
                    }
                }
                mMediaPlayer.reset();
                LogUtils.log("PLAY VOICE:" + voiceMessageAttach.getUrl());
                // An empty url plays nothing, and only sent rows show the toast.
                if (TextUtils.isEmpty(voiceMessageAttach.getUrl())) {
                    if (isSend) {
                        Toast.makeText(context, context.getString(R.string.no_files_found), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mMediaPlayer.setDataSource(AppConfig.mediaUrl + voiceMessageAttach.getUrl());
                    // prepareAsync returns at once, and the listeners set around it apply to this
                    // clip's preparation and playback.
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                            if (isSend) {
                                receivedMessage.getIvAudio().setImageResource(R.drawable.record_play_r_process);
                            } else {
                                receivedMessage.getIvAudio().setImageResource(R.drawable.record_play_l_process);
                            }
                            // The playing drawables must be AnimationDrawables for this cast. The
                            // animation is stored on the message so a later tap on another row can
                            // stop it.
                            animationDrawable = (AnimationDrawable) receivedMessage.getIvAudio().getDrawable();
                            animationDrawable.start();
                            receivedMessage.setAnimation(animationDrawable);
                            // playItemIndex changes only once the clip is prepared, so a second
                            // tap before then starts the same clip again instead of pausing it.
                            playItemIndex = position;
                        }
                    });
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setLooping(false);
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mMediaPlayer.stop();
                            receivedMessage.getIvAudio().setImageResource(vViewTag);
                            // When playing through is on, finds the first received (des 1) voice
                            // message after this position and plays it, skipping sent voice rows
                            // and other kinds. Example: after row 3 ends, row 4 (text) and row 5
                            // (sent voice) are skipped and row 6, a received voice, plays.
                            if (isNeedLianting) {
                                for (int i = position + 1; i < list.size(); i++) {
                                    ReceivedMessage nextMes = list.get(i);
                                    if (nextMes.getType().equals("voice")) {
                                        if (nextMes.getDes() == 1) {
                                            playNextVoice(nextMes.getViewTag(), i, list.get(i));
                                            break;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                    });
                    // Returning true keeps MediaPlayer from also calling the completion listener,
                    // and reset() leaves this shared player usable for later calls.
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            mMediaPlayer.reset();
                            receivedMessage.getIvAudio().setImageResource(vViewTag);
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.no_files_found), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Plays a later received clip as part of a run started by PlayMusic, marking it as played
     * first. Its completion moves on to the next received voice row without checking
     * isNeedLianting, and redraws the list. Only IllegalStateException, IOException and
     * NullPointerException are caught; they are logged and no toast is shown.
     */
    private void playNextVoice(int vViewTag, int position, ReceivedMessage receivedMessage) {
        LogUtils.log("****************PlayMusic2.nextMes.getMessage_id()=" + receivedMessage.getMessage_id() + ";position=" + position);
        receivedMessage.setUnRead(true);
        receivedMessage.save();
        try {
            LogUtils.log("接着播放");
            final ReceivedMessage nextMes = getItem(position);
            // Uses the icon view stored on the message during binding. If the message holds none,
            // the NullPointerException is caught below.
            nextMes.getIvAudio().setImageResource(vViewTag);
            final VoiceMessageAttach voiceMessageAttach = JSON.parseObject(receivedMessage.getAttach(), VoiceMessageAttach.class);
            mMediaPlayer.reset();
            LogUtils.log("PLAY VOICE:" + voiceMessageAttach.getUrl());
            mMediaPlayer.setDataSource(AppConfig.mediaUrl + voiceMessageAttach.getUrl());
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                    // Clips played here are always received ones, so only the left-side playing
                    // drawable is used.
                    nextMes.getIvAudio().setImageResource(R.drawable.record_play_l_process);
                    animationDrawable = (AnimationDrawable) nextMes.getIvAudio().getDrawable();
                    animationDrawable.start();
                    nextMes.setAnimation(animationDrawable);
                    playItemIndex = position;
                }
            });
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mMediaPlayer.stop();
                    nextMes.getIvAudio().setImageResource(vViewTag);
                    // receivedMessage and nextMes come from the same position, so this restores
                    // the same row's icon to its stored idle resource.
                    if (receivedMessage.getIvAudio() != null) {
                        receivedMessage.getIvAudio().setImageResource(receivedMessage.getViewTag());
                    }
                    haveNext = false;
                    for (int i = position + 1; i < list.size(); i++) {
                        ReceivedMessage nextMes2 = list.get(i);
                        if (nextMes2.getType().equals("voice")) {
                            if (nextMes2.getDes() == 1) {
                                playNextVoice(nextMes2.getViewTag(), i, list.get(i));
                                // Redraws the list after starting the next clip, which binds every
                                // row's icon again.
                                notifyDataSetChanged();
                                haveNext = true;
                                break;
                            }
                        }

                        if (i == list.size()) {
                            haveNext = false;
                        }
                    }
                    // When no further received voice row follows, the player is stopped if it is
                    // still running and the list is redrawn.
                    if (!haveNext) {
                        nextMes.getIvAudio().setImageResource(R.drawable.record_play_l_process);
                        if (mMediaPlayer.isPlaying()) {
                            mMediaPlayer.stop();
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    nextMes.getIvAudio().setImageResource(vViewTag);
                    return true;
                }
            });
        } catch (IllegalStateException e) {
            LogUtils.log(e.getMessage());
        } catch (IOException e) {
            LogUtils.log(e.getMessage());
        } catch (NullPointerException e) {
            LogUtils.log(e.getMessage());
        }
    }


    /**
     * Rounds to the nearest pixel. Example: at density 3, 20 dp gives 60.5 and then 60.
     */
    public int dpToPx(float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * Holds one row's views. Views that most layouts share are looked up for every type and are
     * null when a layout lacks them. Kind-specific views are looked up only for their own base
     * type, so the other fields stay null, which is why binding checks several of them for null.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_chat_head;
        TextView tv_chat_time;
        TextView tv_chat_user;
        ProgressBar send_progress;
        ImageView iv_send_failed;
        ViewGroup fl_process_failed;
        RelativeLayout rl_process_failed;
        TextView tv_chat_status;
        ImageView iv_is_check;
        CheckBox cb_is_check;
        // 文本
        BQMMMessageText tv_chat_content;
        ProgressBar msg_send_progress;
        // 语音
        TextView tv_voice_length;
        ImageView iv_voice, iv_bofang;
        RelativeLayout rl_chat_voice;
        ImageView red_point;
        // 图片,定位
        ImageView iv_chat_pic;
        ProgressBar progress_pic;
        ImageView iv_send_pic_failed;
        ImageView iv_chat_pic_bg;
        // 定位
        TextView tv_chat_position;
        // 名片
        RoundedImageView iv_card_pic;
        TextView tv_chat_card_uname, tv_chat_card_detail;
        LinearLayout rl_chat_card;
        //通知
        TextView tv_chat_notify;
        //M-lnk
        TextView tv_card_title;

        /**
         * viewType is the base type, already reduced by onCreateViewHolder.
         */
        public ChatViewHolder(View v, int viewType) {
            super(v);
            iv_chat_head = (ImageView) v.findViewById(R.id.chat_item_head);
            tv_chat_time = (TextView) v.findViewById(R.id.tv_chat_time);
            tv_chat_user = (TextView) v.findViewById(R.id.tv_user_name);
            send_progress = (ProgressBar) v.findViewById(R.id.msg_send_progress);
            iv_send_failed = (ImageView) v.findViewById(R.id.iv_send_failed);
            fl_process_failed = (ViewGroup) v.findViewById(R.id.fl_process_failed);
            rl_process_failed = (RelativeLayout) v.findViewById(R.id.rl_process_failed);
            tv_chat_status = (TextView) v.findViewById(R.id.tv_chat_status);
            iv_is_check = (ImageView) v.findViewById(R.id.iv_is_check);
            cb_is_check = (CheckBox) v.findViewById(R.id.cb_is_check);
            switch (viewType) {
                case TEXT_MSG:
                    tv_chat_content = (BQMMMessageText) v.findViewById(R.id.tv_chat_content);
                    msg_send_progress = (ProgressBar) v.findViewById(R.id.msg_send_progress);
                    break;
                case VOICE_MSG:
                    tv_voice_length = (TextView) v.findViewById(R.id.tv_voice_length);
                    iv_voice = (ImageView) v.findViewById(R.id.iv_voice);
                    rl_chat_voice = (RelativeLayout) v.findViewById(R.id.rl_chat_voice);
                    // red_point is looked up only for received voice rows. On sent rows it stays
                    // null, and binding touches it only on the received side.
                    if (!isSend) {
                        red_point = (ImageView) v.findViewById(R.id.red_point);
                    }
                    break;
                case IMAGE_MSG:
                    iv_chat_pic = (ImageView) v.findViewById(R.id.iv_chat_pic);
                    progress_pic = (ProgressBar) v.findViewById(R.id.progress_pic);
                    iv_send_pic_failed = (ImageView) v.findViewById(R.id.iv_send_pic_failed);
                    iv_chat_pic_bg = (ImageView) v.findViewById(R.id.iv_chat_pic_bg);
                    break;
                case POSITION_MSG:
                    iv_chat_pic = (ImageView) v.findViewById(R.id.iv_chat_pic);
                    tv_chat_position = (TextView) v.findViewById(R.id.tv_chat_position);
                    progress_pic = (ProgressBar) v.findViewById(R.id.progress_pic);
                    iv_send_pic_failed = (ImageView) v.findViewById(R.id.iv_send_pic_failed);
                    break;
                case CARD_MSG:
                    iv_card_pic = (RoundedImageView) v.findViewById(R.id.iv_card_pic);
                    tv_chat_card_uname = (TextView) v.findViewById(R.id.tv_chat_card_uname);
                    tv_chat_card_detail = (TextView) v.findViewById(R.id.tv_chat_card_detail);
                    rl_chat_card = (LinearLayout) v.findViewById(R.id.rl_chat_card);
                    break;
                case NOTIFY_MSG:
                    tv_chat_notify = (TextView) v.findViewById(R.id.tv_chat_notify);
                    break;
                case MHAO_MSG:
                    iv_card_pic = (RoundedImageView) v.findViewById(R.id.iv_card_pic);
                    tv_chat_card_uname = (TextView) v.findViewById(R.id.tv_chat_card_uname);
                    tv_chat_card_detail = (TextView) v.findViewById(R.id.tv_chat_card_detail);
                    rl_chat_card = (LinearLayout) v.findViewById(R.id.rl_chat_card);
                    tv_card_title = (TextView) v.findViewById(R.id.tv_card_title);
                    break;
                case MARTICLE_MSG:
                    iv_card_pic = (RoundedImageView) v.findViewById(R.id.iv_card_pic);
                    tv_chat_card_uname = (TextView) v.findViewById(R.id.tv_chat_card_uname);
                    tv_chat_card_detail = (TextView) v.findViewById(R.id.tv_chat_card_detail);
                    rl_chat_card = (LinearLayout) v.findViewById(R.id.rl_chat_card);
                    tv_card_title = (TextView) v.findViewById(R.id.tv_card_title);
                    break;
                case VIDEO_MSG:
                    iv_chat_pic = (ImageView) v.findViewById(R.id.iv_chat_pic);
                    progress_pic = (ProgressBar) v.findViewById(R.id.progress_pic);
                    iv_send_pic_failed = (ImageView) v.findViewById(R.id.iv_send_pic_failed);
                    iv_chat_pic_bg = (ImageView) v.findViewById(R.id.iv_chat_pic_bg);
                    iv_bofang = (ImageView) v.findViewById(R.id.iv_bofang);
                    break;
            }
        }
    }

    /**
     * 执行批量操作：删除、收藏或转发
     */
    public void setDoMoreThing(String exteraMessage) {
        // Dispatches on a fixed action string. Any other string does nothing.
        if ("batch_detele".equals(exteraMessage)) {
            batchDetele();
        } else if ("batch_collect".equals(exteraMessage)) {
            batchCollect();
        } else if ("batch_forward".equals(exteraMessage)) {
            batchForward();
        }
    }

    /**
     * 批量删除
     */
    private void batchDetele() {
        // Both buffers are emptied first, so ids from an earlier batch are not carried over.
        sbContent.setLength(0);
        selectMsgIds.clear();
        if (selectedList.size() == 0) {
            ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.no_choice_yet));
        } else {
            // Deletes each selected message from the database by room, current uid and id, and
            // collects its id. Example: ids "a" and "b" build "a,b,", and the trailing comma is
            // trimmed to "a,b".
            for (ReceivedMessage receivedMessage : selectedList) {
                sbContent.append(receivedMessage.getMessage_id() + ",");
                selectMsgIds.add(receivedMessage.getMessage_id());
                //删除
                ReceivedMessage.delete(room_id, String.valueOf(SessionManager.getInstance().getUid()), receivedMessage.getMessage_id());
            }
            if (sbContent.length() > 1) {
                sbContent.delete(sbContent.length() - 1, sbContent.length());
            }
            message_ids = sbContent.toString();
            // Drops the deleted rows from the adapter and redraws once.
            removeItemMessages(selectMsgIds);
            //更新最后一条消息
            ReceivedMessage lastMsg = ReceivedMessage.queryLastMessage(room_id, String.valueOf(SessionManager.getInstance().getUid()));
            // The chat entry then takes the content and push time of the room's latest remaining
            // message.
            ChatItemBean mChatItemBean=ChatItemBean.query(String.valueOf(SessionManager.getInstance().getUid()),room_id);
            mChatItemBean.setContent(lastMsg.getContent());
            mChatItemBean.setCreateTime(lastMsg.getPushTime());
            mChatItemBean.save();
            // Clears the selection and leaves selection mode through the activity.
            selectedList.clear();
            activity.hideMoreOperate();
        }
    }

    /**
     * For each id, removes the first row with that id and moves on to the next id. Ids with no row
     * are skipped. Does nothing for a null or empty list, and redraws the whole list once at the
     * end.
     */
    public void removeItemMessages(List<String> messageList) {
        if (list != null) {
            int size = list.size();
            if (size != 0) {
                int messageSize = messageList.size();
                out:
                for (int i = 0; i < messageSize; i++) {
                    for (int j = 0; j < list.size(); j++) {
                        try {
                            if (messageList.get(i).equals(list.get(j).getMessage_id())) {
                                list.remove(list.get(j));
                                continue out;
                            } else {
                                continue;
                            }
                        }catch (IndexOutOfBoundsException e){
                            e.printStackTrace();
                            break out;
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    /**
     * 批量收藏
     */
    private void batchCollect() {
        sbContent.setLength(0);
        if (selectedList.size() == 0) {
            ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.no_choice_yet));
        } else {
            // Checks every selected message before sending. A card, or a text whose attach type is
            // neither "0" nor empty, blocks the whole batch with a toast. Other kinds pass without
            // a check.
            boolean flag = true;
            for (ReceivedMessage receivedMessage : selectedList) {
                sbContent.append(receivedMessage.getMessage_id() + ",");
                if (receivedMessage.getType().equals("card")) {
                    ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.card_cannot_collected));
                    flag = false;
                    break;
                } else if (receivedMessage.getType().equals("text")) {
                    try {
                        // Reads the type from the attach. Plain text with no type and type "0"
                        // may be collected, and an attach that is not JSON only logs and is
                        // allowed through.
                        JSONObject json = new JSONObject(receivedMessage.getAttach() == null ? "{}" : receivedMessage.getAttach());
                        String msgType = json.optString("type");
                        if ("0".equals(msgType) || "".equals(msgType)) {
                            continue;
                        } else {
                            ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.emjo_cannot_collected));
                            flag = false;
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (sbContent.length() > 1) {
                sbContent.delete(sbContent.length() - 1, sbContent.length());
            }
            message_ids = sbContent.toString();
            if (flag) {
                // Sends all ids as one comma-joined source_id, with stable and sapp both
                // "message".
                String url = AppConfig.apiUrl + "&app=feed&act=add_fav";
                HashMap<String, String> postParam = new HashMap<>();
                postParam.put("source_id", message_ids);
                postParam.put("stable", "message");
                postParam.put("sapp", "message");
                HttpRequestUtil.post((Activity) context, url, postParam, new JsonHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String result, String response) {
                        try {
                            // The server's msg is shown whenever the response parses. Code 0 also
                            // clears the selection and leaves selection mode; otherwise the
                            // selection is kept.
                            JSONObject json = new JSONObject(response);
                            ToastsUtils.ShowToastString((Activity) context, json.optString("msg"));
                            if (json.optInt("code") == 0) {
                                selectedList.clear();
                                activity.hideMoreOperate();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(HttpError error) {
                        // A failed request shows its error message and keeps the selection.
                        ToastsUtils.ShowToastString((Activity) context, error.message);
                    }
                });
            }
        }
    }

    /**
     * 批量转发
     */
    private void batchForward() {
        sbContent.setLength(0);
        if (selectedList.size() == 0) {
            ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.no_choice_yet));
        } else {
            // Reverses selectedList in place, so the ids go out in the opposite order to the taps.
            // The reversal remains even when a voice message blocks the forward.
            Collections.reverse(selectedList);
            boolean flag = true;
            for (ReceivedMessage receivedMessage : selectedList) {
                sbContent.append(receivedMessage.getMessage_id() + ",");
                // Any voice message blocks the whole forward.
                if (receivedMessage.getType().equals("voice")) {
                    ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.voice_cannot_forwarded));
                    flag = false;
                    break;
                }
            }
            if (sbContent.length() > 1) {
                sbContent.delete(sbContent.length() - 1, sbContent.length());
            }
            message_ids = sbContent.toString();
            if (flag) {
                // Opens the forward screen with the joined ids, the batchForward type and the
                // room. It then clears the selection and leaves selection mode without waiting for
                // a result.
                Bundle bundle = new Bundle();
                bundle.putString("message_ids", message_ids);
                bundle.putString("type", "batchForward");
                bundle.putString("room_id", room_id);
                ActivityStack.startActivity((Activity) context, ForwardingFriendAct.class, bundle);
                selectedList.clear();
                activity.hideMoreOperate();
            }
        }
    }
}
