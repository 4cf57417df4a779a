/*
 * Backs a chat ListView with a list of ReceivedMessage rows and turns each message into one of
 * twelve row layouts, chosen by its type string and by whether it is the user's own (des == 0) or
 * someone else's. getView reuses or inflates a row through initConverView, then binds the shared
 * parts (time divider, name, avatar, multi-select box, send status) before handing off to one
 * set...Content binder per message type. Clicks, long presses and retries are passed to the
 * hosting context through ChatCallBack or OnChatItemClickListener, and voice rows play through the
 * single MediaPlayer handed to the constructor. Several pieces of state are shared across calls:
 * the positions map is filled by getView and read by updateItemProgress, and selectedList is
 * filled by row taps while multi-select is on. setDoMoreThing then reads selectedList to run batch
 * delete, collect or forward.
 */
package com.m.seek.android.adapters.chat;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.m.seek.android.R;
import com.m.seek.android.activity.chat.ChatDetailActivity;
import com.m.seek.android.activity.chat.RedPacketDetailAct;
import com.m.seek.android.activity.chat.addfriend.AddFriendAuditAct;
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
import com.m.seek.android.model.chat.attach.FileMessageAttach;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.MhaoMessageAttach;
import com.m.seek.android.model.chat.attach.RedPacketMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.chat.send.CardMessageSend;
import com.m.seek.android.model.chat.send.FileMessageSend;
import com.m.seek.android.model.chat.send.ImageMessageSend;
import com.m.seek.android.model.chat.send.LocationMessageSend;
import com.m.seek.android.model.chat.send.MarticleMessageSend;
import com.m.seek.android.model.chat.send.MediaLibraryMessageSend;
import com.m.seek.android.model.chat.send.MessageStatus;
import com.m.seek.android.model.chat.send.MhaoMessageSend;
import com.m.seek.android.model.chat.send.RedPacketMessageSend;
import com.m.seek.android.model.chat.send.TextMessageSend;
import com.m.seek.android.model.chat.send.VideoMessageSend;
import com.m.seek.android.model.chat.send.VoiceMessageSend;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.model.database.chat.ChatItemBean;
import com.m.seek.android.model.database.chat.ReceivedMessage;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.Anim;
import com.m.seek.android.utils.TimeHelper;
import com.m.seek.android.utils.ToastsUtils;
import com.m.seek.android.utils.UnitSociax;
import com.m.seek.android.video.ActivityAlivcPlayer;
import com.m.seek.android.views.CircleProgressBar;
import com.m.seek.android.views.contactsview.roundimageview.RoundedImageView;
import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.bean.BQMMGif;
import com.melink.bqmmsdk.sdk.BQMMMessageHelper;
import com.melink.bqmmsdk.widget.BQMMMessageText;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.glide.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.bean.ModelPhoto;

import org.json.JSONArray;
import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Chat_ListView的适配器.
 */
public class ChatDetailAdapter extends BaseAdapter {
    /**
     * Backing list for every row. add, remove and clear change it in place, so the caller's list
     * object changes too. getData casts it to ArrayList, so whatever the constructor or updateData
     * receives must be an ArrayList.
     */
    private List<ReceivedMessage> list;
    /**
     * One player is shared by all voice rows. PlayMusic and playNextVoice reset it and replace its
     * listeners before each use, so only one voice clip can play at a time.
     */
    private MediaPlayer mMediaPlayer;
    private Context context;
    private ChatDetailActivity activity;
    private LayoutInflater mInflater;
    /**
     * Cached avatar URL of the logged-in user. An empty string means it has not been looked up
     * yet; the first bind of an own row fills it from UserDBBean.queryMySelf, and later own rows
     * reuse it without querying again.
     */
    private String myface = "";
    /**
     * Multi-select mode flag, read in getView. While it is true each row shows its checkbox, and
     * tapping the row toggles the message in selectedList.
     */
    private boolean isShowMore = false;
    /**
     * Window width minus 125dp, in pixels. For example, a 1080 px wide window at density 3 gives
     * 1080 - 375 = 705. The image and video binders declare their own local maxWidth (a third of
     * the window width), which shadows this field.
     */
    private int maxWidth;
    /**
     * Time of the previous tap on any text row. These timestamps are adapter fields rather than
     * per-row values, so the double-tap check compares a tap with the last tap on whichever text
     * row came before.
     */
    long mLastTime = 0L;
    long mCurTime = 0L;
    /**
     * Rewritten by playNextVoice on each completion.
     */
    private boolean haveNext = false;

    /**
     * The room_id given here is used by the notify-row lookup and by every batch operation.
     * minImgWidth is set to 50dp; it is the smallest side an image or video thumbnail is allowed
     * to shrink to.
     */
    public ChatDetailAdapter(Context context, List<ReceivedMessage> list,
                             MediaPlayer mediaplyer, String room_id, ChatDetailActivity activity) {
        this.context = context;
        this.list = list;
        this.mMediaPlayer = mediaplyer;
        this.room_id = room_id;
        this.activity = activity;
        // Converts 125dp to pixels and subtracts it from the window width; UnitSociax does both
        // conversions.
        maxWidth = UnitSociax.getWindowWidth(context)
                - UnitSociax.dip2px(context, 125);
        minImgWidth = UnitSociax.dip2px(context, 50);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Swaps in a whole new backing list and redraws the rows. The positions map is not cleared, so
     * its entries stay as they were until getView binds the rows again.
     */
    public void updateData(List<ReceivedMessage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * A pos of -1 appends the message; any other value inserts it at that index. getView is then
     * called with a null convertView, which binds the row straight away and records the message's
     * position in the positions map; the view it returns is not used. notifyDataSetChanged then
     * lets the ListView draw the new row.
     */
    public void addItemData(int pos, ReceivedMessage message, ListView mListView) {
        if (pos == -1) {
            list.add(message);
            getView(list.size() - 1, null, mListView);
        } else {
            list.add(pos, message);
            getView(pos, null, mListView);
        }

        notifyDataSetChanged();
    }


    /**
     * Inserts a batch at pos, so index 0 puts the messages before all existing rows. A null or
     * empty batch, or a null list, changes nothing, but the adapter is still notified.
     */
    public void addData(List<ReceivedMessage> data, int pos) {
        if (list != null && data != null && !data.isEmpty()) {
            list.addAll(pos, data);
        }
        notifyDataSetChanged();
    }

    /**
     * Linear scan that compares each stored message id against message_id with equals and returns
     * the first matching index, or -1 when no row matches.
     */
    public int getPosition(String message_id) {
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMessage_id().equals(message_id)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Removes the row at pos and redraws. An index outside the list throws from List.remove.
     */
    public void removeData(int pos) {
        list.remove(pos);
        notifyDataSetChanged();
    }

    /**
     * Matches by id using TextUtils.equals, so two null ids also count as equal. Only the first
     * matching row is removed, through removeData.
     */
    public void removeItemMessage(ReceivedMessage item) {
        for (int i = 0; i < list.size(); i++) {
            if (TextUtils.equals(item.getMessage_id(), list.get(i).getMessage_id())) {
                removeData(i);
                break;
            }
        }

    }

    /**
     * Returns the row at index 0, or null when the list is empty.
     */
    public ReceivedMessage getFirstItem() {
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean isShowMore) {
        this.isShowMore = isShowMore;
    }

    @Override
    public ReceivedMessage getItem(int position) {
        return list.get(position);
    }

    /**
     * View-type codes returned by getItemViewType. ListView requires every code to lie in 0 ..
     * getViewTypeCount() - 1, so these must stay within 0 to 11 while that method returns 12. The
     * same codes also choose the layout in initConverView and the retry object in getView.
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
    private static final int RED_PACKET_MSG = 9;
    private static final int MEDIA_LIBRARY_MSG = 10;//多媒体的值绑定
    private static final int FILE_MSG = 11;

    /**
     * Read only while a row's status is sending. If it is true, non-image and non-position rows
     * show the small send spinner; if it is false, the spinner stays hidden.
     */
    public boolean isShowLoad;//是否显示loading

    /**
     * Activity.isDestroyed exists only from API 17, hence the TargetApi annotation. A row matches
     * when its id equals either the incoming message's packid or its message_id, so a locally
     * created row can be replaced by a later copy carrying the same value as its packid. If the
     * row is at or below the first visible position, it is rebound in place on the child view at
     * the same offset and the adapter is notified. If the row has scrolled above the top, only the
     * data is replaced.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateSingleItem(ReceivedMessage message, ListView mListView) {

        // Rebinding views after the activity is destroyed would touch dead views, so the update is
        // dropped.
        if (((Activity) context).isDestroyed()) {// 4.2

            return;
        }
        int firstIndex = mListView.getFirstVisiblePosition();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (!TextUtils.isEmpty(list.get(i).getMessage_id()) && ((list.get(i).getMessage_id().equals(message.getPackid())) || (list.get(i).getMessage_id().equals(message.getMessage_id())))) {
                list.set(i, message);
                // Turns the list index into a child index. For example, with firstIndex 10, row 13
                // is child 3. A negative result means the row is off the top of the screen.
                if (i - firstIndex >= 0) {
                    View view = mListView.getChildAt(i - firstIndex);
                    getView(i, view, mListView);
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    /**
     * Finds the row through the positions map, which getView fills. If the message's id has never
     * been bound, get returns null, unboxing it throws NullPointerException, and the catch ignores
     * the update. The row's message is always replaced, but redraws are throttled to one per 200
     * ms. For example, progress callbacks every 50 ms lead to roughly one refresh in every four
     * callbacks, and the skipped ones show up at the next refresh.
     */
    public void updateItemProgress(ReceivedMessage message) {
        if (((Activity) context).isDestroyed()) {
            return;
        }
        try {
            int index = positions.get(message.getMessage_id());
            list.set(index, message);
            // 限制刷新频率
            if (System.currentTimeMillis() - lastRefreshTime > 200) {
                lastRefreshTime = System.currentTimeMillis();
                notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by PlayMusic from the tapped message's isListen value before that value is cleared. The
     * completion handler reads it to decide whether to chain into the next received voice message.
     */
    private boolean isNeedLianting = false;//是否需要连续播放标志

    /**
     * Maps the message's type string to a view-type code. Any unrecognised type, including a new
     * server type, is drawn as a text row.
     */
    @Override
    public int getItemViewType(int position) {
        String content_type = list.get(position).getType();
        if (content_type.equals("text"))
            return TEXT_MSG;
        else if (content_type.equals("voice"))
            return VOICE_MSG;
        else if (content_type.equals("image"))
            return IMAGE_MSG;
        else if (content_type.equals("position"))
            return POSITION_MSG;
        else if (content_type.equals("card"))
            return CARD_MSG;
        else if (content_type.equals("chat_group_notify"))
            return NOTIFY_MSG;
        else if (content_type.equals("mhao")) {
            return MHAO_MSG;
        } else if (content_type.equals("marticle")) {
            return MARTICLE_MSG;
        } else if (content_type.equals("video")) {
            return VIDEO_MSG;
        } else if (content_type.equals("redpacket")) {
            return RED_PACKET_MSG;
        } else if (content_type.equals("knowledge")) {
            return MEDIA_LIBRARY_MSG;
        } else if (content_type.equals("files")) {
            return FILE_MSG;
        } else {
            return TEXT_MSG;
        }
    }

    /**
     * Must be at least the largest view-type code plus one (11 + 1). Adding a new type means
     * raising this number as well.
     */
    @Override
    public int getViewTypeCount() {
        return 12;// 12种消息展示类型
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Every row reports id 0. hasStableIds is not overridden and stays false, so the ListView does
     * not rely on these ids.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * @description 对比消息时间
     */
    private long lastTime = System.currentTimeMillis();

    /**
     * Shows the time divider when this message is more than 180000 ms (3 minutes) from the
     * previous row, in either direction. For example, with the previous row at 10:00:00, a message
     * at 10:02:59 (179000 ms gap) hides the divider, and one at 10:03:01 (181000 ms) shows it.
     * Position 0 shows the divider in both branches, so the first row always has a time.
     */
    private void compareMsgTime(ReceivedMessage message, ViewHolder holder,
                                int position) {
        try {
            long pushTime = message.getPushTime();
            long gapMillis;
            if (position > 0) {
                gapMillis = Math.abs(getItem(position - 1).getPushTime() - pushTime);
            } else {
                gapMillis = Math.abs(lastTime - pushTime);
            }
            if (gapMillis > 60 * 3L * 1000) {// 大于3分钟
                holder.tv_chat_time.setVisibility(View.VISIBLE);
                holder.tv_chat_time.setText(TimeHelper.friendlyTime(context,
                        pushTime));
            } else {// 小于3分钟,首条消息除外
                if (position == 0) {
                    holder.tv_chat_time.setVisibility(View.VISIBLE);
                    holder.tv_chat_time.setText(TimeHelper.friendlyTime(context,
                            pushTime));
                } else {
                    holder.tv_chat_time.setVisibility(View.GONE);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastRefreshTime = 0;

    /**
     * Binds one row. It reuses the recycled view only when that view carries a holder, the same
     * view-type tag and the same own/other tag. Otherwise a left and a right layout of the same
     * type could be swapped, so a fresh view is inflated. The message's position is recorded
     * first, so updateItemProgress can find the row later.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);
        final ReceivedMessage message = getItem(position);
        // Written on every bind, so the entry always holds the position at the time the row was
        // last drawn.
        positions.put(message.getMessage_id(), position);
        final ViewHolder holder;
        // des == 0 marks the current user's own message, and the whole row is drawn with the
        // right-hand layouts.
        final boolean isMine = message.getDes() == 0;
        // tag_position holds the view type, not a list position. These tags are set at the end of
        // initConverView.
        if (convertView == null || convertView.getTag() == null || convertView.getTag(R.id.tag_chat) == null // 可能出现convertView为空的状态
                || (int) convertView.getTag(R.id.tag_position) != type
                || (boolean) convertView.getTag(R.id.tag_chat_message) != isMine
                ) {
            holder = new ViewHolder();
            convertView = initConverView(isMine, type, holder, parent.getContext());
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogUtils.log("getRealView.content=" + message.getContent() + ";getPackid=" + message.getPackid()
                + ";getMessage_id=" + message.getMessage_id() + ";type=" + message.getType());
        compareMsgTime(message, holder, position);

        // When the user has a remark, it overwrites the username set just before. If neither value
        // is present, the text left from a recycled row stays.
        if (holder.tv_chat_user != null && message.getUserDBBeanToOne().getValue() != null) {
            if (!TextUtils.isEmpty(message.getUserDBBeanToOne().getValue().getUname())) {
                holder.tv_chat_user.setText(message.getUserDBBeanToOne().getValue().getUname());
            }
            if (!TextUtils.isEmpty(message.getUserDBBeanToOne().getValue().getRemark())) {
                holder.tv_chat_user.setText(message.getUserDBBeanToOne().getValue().getRemark());
            }
        }
        //多选
        if (holder.cb_is_check != null) {
            // In multi-select mode, tapping anywhere on the row toggles the checkbox, the
            // message's checked flag and its entry in selectedList together, so these three stay
            // in step.
            if (isShowMore()) {
                holder.cb_is_check.setVisibility(View.VISIBLE);

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        LogUtils.log("convertView.setOnClickListener");
                        if (holder.cb_is_check != null) {
                            if (holder.cb_is_check.isChecked()) {
                                holder.cb_is_check.setChecked(false);
                                message.setChecked(false);
                                selectedList.remove(message);
                            } else {
                                holder.cb_is_check.setChecked(true);
                                message.setChecked(true);
                                selectedList.add(message);
                            }
                            LogUtils.log(" holder.cb_is_check=" + holder.cb_is_check.isChecked() + ";getMessage_id=" + message.getMessage_id());
                        }
                    }
                });

                // Recycled rows can carry another message's check state, so the box is reset from
                // the message itself on every bind.
                if (message.isChecked()) {
                    holder.cb_is_check.setChecked(true);
                } else {
                    holder.cb_is_check.setChecked(false);
                }
            } else {
                // Leaving multi-select hides the box and clears the message's checked flag, so the
                // row shows as unchecked if the mode is turned on again.
                holder.cb_is_check.setVisibility(View.GONE);
                message.setChecked(false);
            }
        }

        // 消息发送数据处理相关
        if (message.getStatus() == MessageStatus.faild) {// 发送失败
            // A failed send shows the retry frame with the failed icon and no spinner. Tapping the
            // frame rebuilds a typed send object from the message and passes it to
            // ChatCallBack.retrySendMessage.
            if (holder.fl_process_failed != null) {
                holder.fl_process_failed.setVisibility(View.VISIBLE);
                holder.send_progress.setVisibility(View.GONE);
                holder.iv_send_failed.setVisibility(View.VISIBLE);
                holder.fl_process_failed.setEnabled(true);
                // 重新发送
                holder.fl_process_failed.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                        if (context instanceof ChatCallBack) {
                            // The send class follows the row's view type. Image and notify rows
                            // have no case here; image rows retry through their own failed icon in
                            // setImageContent.
                            switch (getItemViewType(position)) {
                                case TEXT_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new TextMessageSend(message));
                                    break;
                                case VOICE_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new VoiceMessageSend(message));
                                    break;
                                case POSITION_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new LocationMessageSend(message));
                                    break;
                                case CARD_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new CardMessageSend(message));
                                    break;
                                case MHAO_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new MhaoMessageSend(message));
                                    break;
                                case MARTICLE_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new MarticleMessageSend(message));
                                    break;
                                case VIDEO_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new VideoMessageSend(message));
                                    break;
                                case RED_PACKET_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new RedPacketMessageSend(message));
                                    break;
                                case MEDIA_LIBRARY_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new MediaLibraryMessageSend(message));
                                    break;
                                case FILE_MSG:
                                    ((ChatCallBack) context).retrySendMessage(new FileMessageSend(message));
                                    break;
                            }
                        } else {
                            LogUtils.log(" holder.fl_process_failed.setOnClickLi  context not instanceof ChatCallBack");
                        }
                    }
                });
            }
        } else if (message.getStatus() == MessageStatus.success) {// 发送成功
            if (holder.fl_process_failed != null) {
                holder.fl_process_failed.setVisibility(View.GONE);
            }
        }
        // Visibility pass for every status, applied on each bind so recycled rows do not keep an
        // old state. While a message is sending, image and position rows hide this frame because
        // their own picture overlay shows progress; the other types show the frame with the
        // spinner depending on isShowLoad. Success and any other status fall to default, which
        // hides the outer frame and the spinner.
        if (holder.fl_process_failed != null) {
            switch (message.getStatus()) {
                case MessageStatus.faild:// 发送失败
                    if (holder.rl_process_failed != null) {
                        holder.rl_process_failed.setVisibility(View.VISIBLE);
                    }
                    holder.fl_process_failed.setVisibility(View.VISIBLE);
                    holder.send_progress.setVisibility(View.GONE);
                    holder.iv_send_failed.setVisibility(View.VISIBLE);
                    break;
                case MessageStatus.sending:// 发送中
                    if (holder.rl_process_failed != null) {
                        holder.rl_process_failed.setVisibility(View.VISIBLE);
                    }
                    if (getItemViewType(position) != IMAGE_MSG && getItemViewType(position) != POSITION_MSG) {
                        holder.fl_process_failed.setVisibility(View.VISIBLE);
                        holder.iv_send_failed.setVisibility(View.GONE);
                        if (isShowLoad) {
                            holder.send_progress.setVisibility(View.VISIBLE);
                        } else {
                            holder.send_progress.setVisibility(View.GONE);
                        }
                    } else {
                        holder.fl_process_failed.setVisibility(View.GONE);
                    }
                    break;
                default:
                    if (holder.rl_process_failed != null) {
                        holder.rl_process_failed.setVisibility(View.GONE);
                        holder.send_progress.setVisibility(View.GONE);
                    }
                    break;
            }
        }


        // 头像点击
        if (holder.iv_chat_head != null) {
            // Hands the sender's uid to onClickUserHead through the clicked view's tag. A missing
            // from_uid, or the literal text "null", is replaced with the logged-in user's uid,
            // which covers the user's own rows.
            holder.iv_chat_head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (context instanceof OnChatItemClickListener) {
                        String from_uid = message.getFrom_uid();
                        if (from_uid == null || "null".equals(from_uid)) {
                            from_uid = String.valueOf(SessionManager.getInstance().getUid());
                        }
                        v.setTag(from_uid);
                        ((OnChatItemClickListener) context).onClickUserHead(v);
                    }
                }
            });
            // A long press on a head calls remindTA with the sender's uid and username. Returning
            // true consumes the press, so the head-click listener does not also fire.
            holder.iv_chat_head.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(final View v) {
                    if (context instanceof ChatCallBack) {
                        ((ChatCallBack) context).remindTA(message.getFrom_uid(), message.getUserDBBeanToOne().getValue().getUname());
                    }
                    return true;
                }
            });

            // Own rows take the cached myface value, or load it once. Rows from others, and own
            // rows whose cached URL is empty, fall back to the sender's avatar stored with the
            // message. When both are empty, no image is loaded.
            String iconUrl = "";
            // 头像地址
            if (message.getDes() == 0) {// 自己
                if ("".equals(myface)) {
                    final UserDBBean userDBBean = UserDBBean.queryMySelf();
                    iconUrl = userDBBean.getAvatar();
                    myface = iconUrl;
                } else {
                    iconUrl = myface;
                }
            }

            if (TextUtils.isEmpty(iconUrl)) {
                iconUrl = message.getUserDBBeanToOne().getValue().getAvatar();
            }


            if (!TextUtils.isEmpty(iconUrl)) {
                ImageLoader.loadString(iconUrl, holder.iv_chat_head);
            }
        }

        // Hands the row to the binder for its type. The notify type is handled inline because its
        // layout has no bubble, head or send status.
        switch (type) {
            case TEXT_MSG:// 文字消息
                setTextContent(position, holder, isMine);
                break;
            case VOICE_MSG:// 语音消息
                setVoiceContent(position, holder, isMine);
                break;
            case IMAGE_MSG:// 图片消息
                setImageContent(position, holder, isMine);
                break;
            case POSITION_MSG:// 位置信息
                setPositionContent(position, holder, isMine);
                break;
            case CARD_MSG:// 名片消息
                setCardContent(position, holder, isMine);
                break;
            case NOTIFY_MSG:// 提示消息
                // Both alternate views are hidden first, since a recycled notify row may have
                // shown either one before.
                ReceivedMessage mes = getItem(position);
                holder.tv_chat_status.setVisibility(View.GONE);
                holder.li_red_notify.setVisibility(View.GONE);
                // Error code 4001 replaces the notice with a status line: the room title joined
                // with the not_friend string. The text after the first "." is coloured. For
                // example, with the string "AB.CD", pot is 2 and the span covers indexes 3 to 5
                // ("CD"). With no "." at all, pot is -1 and the whole string is coloured.
                if (mes.getError_code() == 4001) {
                    holder.tv_chat_notify.setVisibility(View.GONE);
                    holder.tv_chat_status.setVisibility(View.VISIBLE);
                    // Looks up the chat item for this user and this adapter's room_id, so the
                    // title and the uid used by the click both come from the stored conversation.
                    final ChatItemBean chatItemBean = ChatItemBean.query(String.valueOf(SessionManager.getInstance().getUid()), room_id);
                    final String str = chatItemBean.getRoomInfoBeanToOne().getValue().getTitle() + context.getString(R.string.not_friend);
                    final int pot = str.indexOf(".");
                    SpannableStringBuilder spannable = new SpannableStringBuilder(str);
                    //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3B4E76"));
                    spannable.setSpan(span, pot + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_chat_status.setText(spannable);

                    // Opens AddFriendAuditAct with the current user's name and the conversation's
                    // uid parsed as an int, then runs the enter animation.
                    holder.tv_chat_status.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            Intent intent = new Intent(activity, AddFriendAuditAct.class);
                            intent.putExtra("name", UserDBBean.queryMySelf().getUname());
                            intent.putExtra("uid", Integer.parseInt(chatItemBean.getUid()));
                            activity.startActivity(intent);
                            Anim.in(activity);
                        }
                    });

                } else if (mes.getError_code() == 4002) {// 红色字体-离开
                    holder.tv_chat_notify.setVisibility(View.VISIBLE);
                    holder.tv_chat_notify.setText(mes.getContent());
                } else if (mes.getError_code() == 4003) {// 红色字体-踢出群聊
                    holder.tv_chat_notify.setVisibility(View.VISIBLE);
                    holder.tv_chat_notify.setText(mes.getContent());
                } else if (mes.getError_code() == 4004) {// 红色字体-解散
                    holder.tv_chat_notify.setVisibility(View.VISIBLE);
                    holder.tv_chat_notify.setText(mes.getContent());
                } else if (mes.getError_code() == 5001) {// 红色字体-红包
                    holder.tv_chat_notify.setVisibility(View.GONE);
                    holder.li_red_notify.setVisibility(View.VISIBLE);
                    final String atta = message.getAttach();
                    final String packet_id = JSONObject.parseObject(atta).getString("redpacket_id");
                    final String content = mes.getContent();
                    int pt = content.indexOf("红包");
                    SpannableStringBuilder spannable = new SpannableStringBuilder(content);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(final View widget) {
                            Bundle bundle = new Bundle();
                            bundle.putString("packet_id", packet_id);
                            ActivityStack.startActivity(activity, RedPacketDetailAct.class, bundle);
                        }
                        // Draws the span in the link colour with no underline and no shadow, so it
                        // looks like highlighted text rather than a default link.
                        @Override
                        public void updateDrawState(@NonNull final TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.parseColor("#F1A750"));
                            ds.setUnderlineText(false);
                            ds.clearShadowLayer();
                        }
                    };
                    spannable.setSpan(clickableSpan, pt, pt +2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_red_content.setText(spannable);
                    // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
                    holder.tv_red_content.setMovementMethod(LinkMovementMethod.getInstance());
                }
                else {
                    holder.li_red_notify.setVisibility(View.GONE);
                    holder.tv_chat_notify.setVisibility(View.VISIBLE);
                    holder.tv_chat_notify.setText(mes.getContent());
                }
                break;
            case MHAO_MSG://M号片
                setMhaoContent(position, holder, isMine);
                break;
            case MARTICLE_MSG://M文章
                setMarticleContent(position, holder, isMine);
                break;
            case VIDEO_MSG://视频消息
                setVideoContent(position, holder, isMine);
                break;
            case RED_PACKET_MSG://红包消息
                setRedPacketContent(position, holder, isMine);
                break;
            case MEDIA_LIBRARY_MSG://知识媒体库
                setMediaLibraryContent(position, holder, isMine);
                break;
            case FILE_MSG://文件消息
                setFileContent(position, holder, isMine);
                break;
        }
        return convertView;
    }

    /**
     * 文件内容
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setFileContent(final int position, final ViewHolder holder,
                                final boolean isMySelf) {
        // Chooses the file icon from the attach's file_type. Unrecognised or odd types get the
        // generic icon, and when there is no attach or no type, the icon and texts stay as they
        // were. The size is shown exactly as the attach provides it.
        final ReceivedMessage receivedMessage = getItem(position);
        final FileMessageAttach fileAttach = (FileMessageAttach) receivedMessage.getAttachObject();
        if (fileAttach != null && fileAttach.getFile_type() != null) {
            final String file_type = fileAttach.getFile_type();
            if (file_type.equals("pdf")) {
                ImageLoader.loadResId(R.drawable.icon_file_pdf, holder.iv_file_pic);
            } else if (file_type.equals("ppt") || file_type.equals("pptx")) {
                ImageLoader.loadResId(R.drawable.icon_file_ppt, holder.iv_file_pic);
            } else if (file_type.equals("excel") || file_type.equals("xls")
                    || file_type.equals("xlsx")) {
                ImageLoader.loadResId(R.drawable.icon_file_excel, holder.iv_file_pic);
            } else if (file_type.equals("doc") || file_type.equals("docx")) {
                ImageLoader.loadResId(R.drawable.icon_file_word, holder.iv_file_pic);
            } else {
                ImageLoader.loadResId(R.drawable.icon_no_type, holder.iv_file_pic);
            }
            holder.tv_chat_file_name.setText(fileAttach.getFile_name());
            holder.tv_chat_file_size.setText(fileAttach.getFile_size());
        }

        // Runs 500 ms later on the view's handler, so it reads the message's status and progress
        // as they are at that moment, not at bind time. Only a sending message shows the progress
        // ring, scaled 0 to 100.
        holder.rl_chat_card.postDelayed(new Runnable() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void run() {
                if (receivedMessage.getStatus() == MessageStatus.sending) {
                    if (holder.line_progress != null) {
                        holder.line_progress.setVisibility(View.VISIBLE);
                        holder.line_progress.setMax(100);
                        holder.line_progress.setProgress(receivedMessage.getProgress());
                    }
                } else if (receivedMessage.getStatus() == MessageStatus.faild) {
                    if (holder.line_progress != null) {
                        holder.line_progress.setVisibility(View.GONE);
                    }
                } else {
                    if (holder.line_progress != null) {
                        holder.line_progress.setVisibility(View.GONE);
                    }
                }
            }
        }, 500);
        // Tapping the file passes its name and URL to ChatCallBack.clinkFile.
        holder.rl_chat_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ChatCallBack) {
                    ((ChatCallBack) context).clinkFile(fileAttach.getFile_name(), fileAttach.getFile_url());
                }
            }
        });
        // A long press opens the message action menu with the previous row's message, or null for
        // the first row. Returning false leaves the press unconsumed, so the click listener can
        // still run when the finger lifts.
        holder.rl_chat_card.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_FILE, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_FILE, isMySelf, null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 图片内容
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setImageContent(final int position, final ViewHolder holder,
                                 final boolean isMySelf) {
        // The old bitmap and spinner are cleared first, because a recycled row would otherwise
        // show the previous picture until the new load finishes.
        final ReceivedMessage receivedMessage = getItem(position);

        holder.iv_chat_pic.setImageBitmap(null);
        holder.progress_pic.setVisibility(View.GONE);
        ImageMessageAttach imageAttach = null;
        try {
            imageAttach = ImageMessageAttach.parseJson(receivedMessage.getAttach());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Server images are requested through the media host with the size suffix. A message whose
        // attachment is not uploaded yet keeps its local file path instead, and loading then uses
        // a File rather than a URL.
        String imagePath = imageAttach == null ? null : AppConfig.mediaUrl + imageAttach.getUrl() + "!740xauto.jpg";
        if (imageAttach != null && receivedMessage.isNotUploadAttach()) {//如果尚未上传成功，则展示本地缩略图
            imagePath = imageAttach.getUrl();
        }
        // 图片信息
        if (imagePath != null) {
            if (imagePath.startsWith("http")) {
                ImageLoader.loadString(imagePath, holder.iv_chat_pic);
            } else {
                ImageLoader.loadFile(new File(imagePath), holder.iv_chat_pic);
            }

            // Zero dimensions are replaced with 300, and the box is scaled so its longer side is a
            // third of the window width. For example, with a 1080 px window, maxWidth is 360. A
            // 600x1200 image gives 600 / 1200 = 0 in integer division, so the width is 600 * 360 /
            // 1200 = 180 and the height is 360. A 1200x600 image gives width 360 and height 180.
            int width = imageAttach.getWidth();
            int height = imageAttach.getHeight();
            if (height == 0) {
                height = 300;
            }
            if (width == 0) {
                width = 300;
            }
            int maxWidth = UnitSociax.getWindowWidth(context) / 3;
            float minWidth;
            float maxHeight;

            if ((width / height) < 1) {// 长
                minWidth = width * maxWidth / height;
                maxHeight = maxWidth;
            } else {
                maxHeight = height * maxWidth / width;
                minWidth = maxWidth;
            }
            // Both sides are clamped to the range minImgWidth to maxWidth. For example, 2000x100
            // gives a height of 100 * 360 / 2000 = 18, which is raised to minImgWidth (150 px at
            // density 3).
            if (minWidth > maxWidth) {
                minWidth = maxWidth;
            }
            if (maxHeight > maxWidth) {
                maxHeight = maxWidth;
            }
            if (maxHeight < minImgWidth) {
                maxHeight = minImgWidth;
            }
            if (minWidth < minImgWidth) {
                minWidth = minImgWidth;
            }
            // The same size is applied to the picture and to its background view, so the
            // background frames the picture exactly.
            android.widget.FrameLayout.LayoutParams param = new android.widget.FrameLayout.LayoutParams(
                    (int) minWidth, (int) maxHeight);
            holder.iv_chat_pic.setLayoutParams(param);
            holder.iv_chat_pic_bg.setLayoutParams(param);

            // Same delayed status pass as the file row. Sending and failed pictures are dimmed to
            // half opacity, and only a sending picture shows the progress ring.
            holder.iv_chat_pic.postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void run() {
                    if (receivedMessage.getStatus() == MessageStatus.sending) {
                        holder.progress_pic.setVisibility(View.GONE);
                        holder.iv_send_pic_failed.setVisibility(View.GONE);
                        holder.iv_chat_pic.setAlpha((float) 0.5);
                        if (holder.line_progress != null) {
                            holder.line_progress.setVisibility(View.VISIBLE);
                            holder.line_progress.setMax(100);
                            holder.line_progress.setProgress(receivedMessage.getProgress());
                        }
                    } else if (receivedMessage.getStatus() == MessageStatus.faild) {
                        holder.iv_send_pic_failed.setVisibility(View.VISIBLE);
                        holder.progress_pic.setVisibility(View.GONE);
                        holder.iv_chat_pic.setAlpha((float) 0.5);
                        if (holder.line_progress != null) {
                            holder.line_progress.setVisibility(View.GONE);
                        }
                    } else {
                        holder.progress_pic.setVisibility(View.GONE);
                        holder.iv_send_pic_failed.setVisibility(View.GONE);
                        holder.iv_chat_pic.setAlpha(1);
                        if (holder.line_progress != null) {
                            holder.line_progress.setVisibility(View.GONE);
                        }
                    }
                }
            }, 500);
        }

        // Retries an image send. The context is cast to ChatCallBack without a type check.
        holder.iv_send_pic_failed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                ((ChatCallBack) context).retrySendMessage(new ImageMessageSend(receivedMessage));// 上传图片消息
            }
        });
        // The displayed path is stored on the view so the click handler can find this picture's
        // index in the gallery list.
        holder.iv_chat_pic.setTag(R.id.tag_image_path, imagePath);
        // Builds the gallery from every image message in the list, in list order, using the same
        // URL rule as above. The start index is the first entry equal to this row's path; if the
        // path is missing or null, indexOf gives -1.
        holder.iv_chat_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                List<String> imgList = new ArrayList<String>();
                List<String> titleList = new ArrayList<String>();
                List<String> notTitleList = new ArrayList<String>();
                List<ModelPhoto> photolist = new ArrayList<>();
                for (ReceivedMessage message : list) {
                    ModelPhoto model = new ModelPhoto();
                    if (message.getType().equals("image")) {
                        String attach = message.getAttach();
                        ImageMessageAttach imageMessageAttach = JSON.parseObject(
                                attach, ImageMessageAttach.class);
                        if (imageMessageAttach != null) {
                            String url = AppConfig.mediaUrl
                                    + imageMessageAttach.getUrl() + "!740xauto.jpg";
                            if(message.isNotUploadAttach()){//如果尚未上传成功，则展示本地缩略图
                                url=imageMessageAttach.getUrl();
                            }
                            if (!TextUtils.isEmpty(url)) {
                                imgList.add(url);
                                notTitleList.add("");
                                model.setId(message.getMessage_id());
                                model.setUrl("");
                                model.setMiddleUrl(url);
                                model.setSmallUrl(url);
                                photolist.add(model);
                            }
                        }
                    }

                }
                String url = (String) v.getTag(R.id.tag_image_path);
                int index = imgList.indexOf(url);

                Bundle bundle = new Bundle();
                bundle.putInt("index", index);
                bundle.putInt("uid", (int) SessionManager.getInstance().getUid());
                bundle.putParcelableArrayList("photolist", (ArrayList<? extends Parcelable>) photolist);
                ActivityStack.startActivity((Activity) context, ImgViewPagerActivity.class, bundle);
            }
        });

        holder.iv_chat_pic.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_PIC, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_PIC, isMySelf, null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 文本内容
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setTextContent(final int position, final ViewHolder holder,
                                final boolean isMySelf) {
        // Sticker and emoji sizes are applied on every bind as well as at inflation. A null
        // attach, or "{}", means plain text shown with clickable links on a fully opaque bubble.
        final UnitSociax unit = new UnitSociax(context);
        final ReceivedMessage receivedMessage = getItem(position);
        String attachStr = receivedMessage.getAttach();
        holder.tv_chat_content.setStickerSize(DensityUtils.dip2px(100));
        holder.tv_chat_content.setEmojiSize(DensityUtils.dip2px(20));
        holder.tv_chat_content.setUnicodeEmojiSpanSizeRatio(1.5f);
        if (attachStr == null || "{}".equals(attachStr)) {
            if (!"".equals(receivedMessage.getContent())) {
                UnitSociax.showContentLinkViewAndLinkMovementNew(receivedMessage.getContent(), holder.tv_chat_content);
                 holder.tv_chat_content.getBackground().setAlpha(255);
            }
        } else {
            try {

                // The attach carries "type" (0 text, 1 magic emoji, 2 emoji, 3 custom sticker) and
                // a URL-encoded "emoJson". optString returns an empty string for missing keys, and
                // decoding an empty string gives an empty string.
                org.json.JSONObject jContent = new org.json.JSONObject(attachStr);
                String type = jContent.optString("type");
                String atStr = jContent.optString("at_uids");
                String emoJson = jContent.optString("emoJson");
                emoJson = URLDecoder.decode(emoJson, "UTF-8");

                // 0文本,1魔法表情,2emoji表情,3自定义表情
                if ("0".equals(type)) { // 文本
                    if (!"".equals(receivedMessage.getContent())) {
                        UnitSociax.showContentLinkViewAndLinkMovementNew(receivedMessage.getContent(), holder.tv_chat_content);
                        holder.tv_chat_content.getBackground().setAlpha(255);
                    }
                } else if ("1".equals(type)) { // 魔法表情
                    // If emoJson is not a valid array, emoArray stays null and is still passed to
                    // showMessage.
                    JSONArray emoArray = null;
                    try {
                        emoArray = new JSONArray(emoJson);
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    holder.tv_chat_content.showMessage(BQMMMessageHelper.getMsgCodeString(emoArray), "emojitype", emoArray);
                    holder.tv_chat_content.getBackground().setAlpha(255);
                } else if ("2".equals(type)) { // emo表情
                    JSONArray emoArray = null;
                    try {
                        emoArray = new JSONArray(emoJson);
                    } catch (org.json.JSONException e) {
                        e.printStackTrace();
                    }
                    holder.tv_chat_content.showMessage(BQMMMessageHelper.getMsgCodeString(emoArray), "facetype", emoArray);
                    // Emoji-only and sticker messages set the bubble background alpha to 0, so
                    // they appear without a bubble; text types restore it to 255.
                    holder.tv_chat_content.getBackground().setAlpha(0);
                } else if ("3".equals(type)) { // 自定义表情
                    BQMMGif messageContentGifBean = JSON.parseObject(emoJson, BQMMGif.class);
                    holder.tv_chat_content.showBQMMGif(messageContentGifBean.getSticker_id(), messageContentGifBean.getSticker_url(), messageContentGifBean.getSticker_width(), messageContentGifBean.getSticker_height(), messageContentGifBean.getIs_gif());
                    holder.tv_chat_content.getBackground().setAlpha(0);
                } else { // 文本
                    if (!"".equals(receivedMessage.getContent())) {
                        UnitSociax.showContentLinkViewAndLinkMovementNew(receivedMessage.getContent(), holder.tv_chat_content);
                        holder.tv_chat_content.getBackground().setAlpha(255);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A long press opens the text action menu with the previous row's message. Returning true
        // consumes the press, so it does not also count as a tap for the double-tap check.
        holder.tv_chat_content.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_TEXT, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_TEXT, isMySelf, null);
                    }
                }

                return true;
            }
        });
        //双击
        holder.tv_chat_content.setOnClickListener(new OnClickListener() {

            // Two taps within 500 ms trigger doubleClickText. For example, taps at 1000 ms and
            // 1400 ms give a 400 ms gap and fire it; a third tap at 1700 ms is 300 ms after the
            // second and fires again.
            @Override
            public void onClick(View v) {
                mLastTime = mCurTime;
                mCurTime = System.currentTimeMillis();
                if ((mCurTime - mLastTime) < 500) {
                    ((ChatCallBack) context).doubleClickText(receivedMessage.getContent());
                }
            }
        });

    }

    /**
     * 语音内容
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setVoiceContent(final int position, final ViewHolder holder,
                                 final boolean isMySelf) {
        // Each row gets its own GIF drawable, chosen by side, and stores it on the message. This
        // lets PlayMusic and playNextVoice start and stop the animation of a row other than the
        // one just bound.
        final ReceivedMessage receivedMessage = getItem(position);
        GifDrawable gif = null;
        if (isMySelf) {
            try {
                gif = new GifDrawable(context.getResources(), R.drawable.icon_voice_gif_right);
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {
            try {
                gif = new GifDrawable(context.getResources(), R.drawable.icon_voice_gif_left);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The red dot exists only on received rows. It is visible while isListen is true, and
            // PlayMusic clears isListen once the clip is tapped.
            if (!receivedMessage.isListen()) {
                holder.red_point.setVisibility(View.GONE);
            } else {
                holder.red_point.setVisibility(View.VISIBLE);
            }
        }
        holder.gif_voice.setImageDrawable(gif);
        gif.stop();
        receivedMessage.setGifDrawable(gif);
        // The view tag is always 0, and the same value is copied onto the message so playNextVoice
        // receives it as viewTag.
        holder.rl_chat_voice.setTag(0);
        receivedMessage.setViewTag((int) holder.rl_chat_voice.getTag());
        holder.rl_chat_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Tapping hides the red dot straight away and starts or pauses playback for this
                // position.
                if (!isMySelf) {
                    holder.red_point.setVisibility(View.GONE);
                }
                int tag = (int) v.getTag();
                PlayMusic(tag, position, receivedMessage, isMySelf);
            }
        });
        // length is a string holding a number of seconds. When it is missing, the row shows "0s".
        final VoiceMessageAttach voiceAttach = JSON.parseObject(receivedMessage.getAttach(), VoiceMessageAttach.class);
        int times = 0;
        if (voiceAttach.getLength() != null) {
            times = Integer.parseInt(voiceAttach.getLength());

        }
        holder.tv_voice_length.setText(times + "s");
        holder.iv_voice.setTag(R.id.tag_position, position);
        holder.rl_chat_voice.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_VOICE, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_VOICE, isMySelf, null);
                    }
                }
                return false;
            }
        });
    }


    /**
     * 知识媒体内容
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setMediaLibraryContent(final int position, final ViewHolder holder,
                                        final boolean isMySelf) {
        // Knowledge-library rows reuse the card layout and the article attach type. They show the
        // cover and title under the media_library label, with the detail line cleared.
        final ReceivedMessage receivedMessage = getItem(position);
        final MarticleMessageAttach marticleAttach = (MarticleMessageAttach) receivedMessage.getAttachObject();
        if (marticleAttach != null) {
            ImageLoader.loadString(marticleAttach.getCover(), holder.iv_card_pic);
            holder.tv_chat_card_uname.setText(marticleAttach.getMc_title());
        }
        holder.tv_chat_card_detail.setText("");
        holder.tv_card_title.setText(context.getString(R.string.media_library));
        // The click passes the web URL, the message title, both id fields and the cover to
        // clinkMediaLibrary.
        holder.rl_chat_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ChatCallBack) {
                    ((ChatCallBack) context).clinkMediaLibrary(marticleAttach.getWeb_url(), receivedMessage.getTitle(), marticleAttach.getMc_id_pwd(), marticleAttach.getMc_id(), marticleAttach.getCover());
                }
            }
        });

        holder.rl_chat_card.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, 8, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), 8, isMySelf, null);
                    }
                }
                return true;
            }
        });

    }

    /**
     * M文章
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setMarticleContent(final int position, final ViewHolder holder,
                                    final boolean isMySelf) {
        // Article rows fill the same card layout under the m_link label. The click passes the same
        // five values to clinkMarticle.
        final ReceivedMessage receivedMessage = getItem(position);
        final MarticleMessageAttach marticleAttach = (MarticleMessageAttach) receivedMessage.getAttachObject();
        if (marticleAttach != null) {
            ImageLoader.loadString(marticleAttach.getCover(), holder.iv_card_pic);
            holder.tv_chat_card_uname.setText(marticleAttach.getMc_title());
        }
        holder.tv_chat_card_detail.setText("");
        holder.tv_card_title.setText(context.getString(R.string.m_link));
        holder.rl_chat_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ChatCallBack) {
                    ((ChatCallBack) context).clinkMarticle(marticleAttach.getWeb_url(), receivedMessage.getTitle(), marticleAttach.getMc_id_pwd(), marticleAttach.getMc_id(), marticleAttach.getCover());
                }
            }
        });
        holder.rl_chat_card.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_MARTICLE, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_MARTICLE, isMySelf, null);
                    }
                }
                return true;
            }
        });

    }

    /**
     * M号：
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setMhaoContent(final int position, final ViewHolder holder,
                                final boolean isMySelf) {
        // Account rows show the avatar and nickname only when they are present, under the mhao
        // label. The click passes both account id fields to clinkMhao.
        final ReceivedMessage receivedMessage = getItem(position);
        final MhaoMessageAttach attach = (MhaoMessageAttach) receivedMessage.getAttachObject();
        if (attach.getAccount_avatar() != null) {
            ImageLoader.loadString(attach.getAccount_avatar(), holder.iv_card_pic);
        }
        if (attach.getNiName() != null) {
            holder.tv_chat_card_uname.setText(attach.getNiName());
        }
        holder.tv_card_title.setText(context.getString(R.string.mhao));
        holder.tv_chat_card_detail.setText("");

        holder.rl_chat_card.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof ChatCallBack) {
                    ((ChatCallBack) context).clinkMhao(attach.getAccount_id_pwd(), attach.getAccount_id());
                }
            }
        });

        holder.rl_chat_card.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_MHAO, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_MHAO, isMySelf, null);
                    }
                }
                return false;
            }
        });

    }

    /**
     * 名片
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setCardContent(final int position, final ViewHolder holder, final boolean isMySelf) {
        // Contact-card rows show the avatar, name and intro. The click puts the card's uid in the
        // view tag before calling onClickUserCards, which reads it from there.
        final ReceivedMessage receivedMessage = getItem(position);
        final CardMessageAttach cardAttach = (CardMessageAttach) receivedMessage.getAttachObject();
        if (cardAttach != null) {
            ImageLoader.loadString(cardAttach.getAvatar(), holder.iv_card_pic);
            holder.tv_chat_card_uname.setText(cardAttach.getUname());
            holder.tv_chat_card_detail.setText(cardAttach.getIntro());
        }
        holder.rl_chat_card.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (context instanceof OnChatItemClickListener) {
                    view.setTag(cardAttach.getUid());
                    ((OnChatItemClickListener) context).onClickUserCards(view);
                }
            }
        });
        holder.rl_chat_card.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_CARD, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_CARD, isMySelf, null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 位置信息
     *
     * @param position
     * @param holder
     * @param isMySelf
     */
    private void setPositionContent(final int position,
                                    final ViewHolder holder, final boolean isMySelf) {
        // The location attach's cover is itself a JSON string whose "url" is requested with the
        // 580 px size suffix. A parse failure leaves the map image empty.
        final ReceivedMessage receivedMessage = getItem(position);
        final LocationMessageAttach locationAttach = (LocationMessageAttach) receivedMessage.getAttachObject();
        if (locationAttach != null) {
            holder.tv_chat_position.setText(locationAttach.getLocation());
            try {
                org.json.JSONObject object = new org.json.JSONObject(locationAttach.getCover());
                String imagePath = AppConfig.mediaUrl + object.optString("url") + "!580xauto.jpg";
                ImageLoader.loadString(imagePath, holder.iv_chat_pic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Unlike the image row, status is applied at once with no delay. A sending location shows
        // the spinner over a dimmed map.
        if (receivedMessage.getStatus() == MessageStatus.sending) {
            holder.progress_pic.setVisibility(View.VISIBLE);
            holder.iv_send_pic_failed.setVisibility(View.GONE);
            holder.iv_chat_pic.setAlpha((float) 0.5);
        } else if (receivedMessage.getStatus() == MessageStatus.faild) {
            holder.iv_send_pic_failed.setVisibility(View.VISIBLE);
            holder.progress_pic.setVisibility(View.GONE);
            holder.iv_chat_pic.setAlpha((float) 0.5);
        } else {
            holder.progress_pic.setVisibility(View.GONE);
            holder.iv_send_pic_failed.setVisibility(View.GONE);
            holder.iv_chat_pic.setAlpha(1);
        }

        //发送失败，重新点击上传
        holder.iv_send_pic_failed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                ((ChatCallBack) context).retrySendMessage(new LocationMessageSend(receivedMessage));
            }
        });
        // Tapping the map opens ShowLocationActivity with latitude, longitude and address from the
        // attach.
        holder.iv_chat_pic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putDouble("latitude", locationAttach.getLatitude());
                bundle.putDouble("longitude", locationAttach.getLongitude());
                bundle.putString("address", locationAttach.getLocation());
                ActivityStack.startActivity((Activity) context, ShowLocationActivity.class, bundle);
            }
        });
        holder.iv_chat_pic.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, ChatCallBack.MSG_TYPE_ADRESS, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), ChatCallBack.MSG_TYPE_ADRESS, isMySelf, null);
                    }
                }
                return false;
            }
        });
    }

    //红包信息
    private void setRedPacketContent(final int position, final ViewHolder holder, final boolean isSelf) {
        // isNewRed chooses between two drawable sets for the envelope icon and the bubble, and the
        // bubble follows the sender side.
        final ReceivedMessage receivedMessage = getItem(position);
        if (receivedMessage.isNewRed()) {
            holder.im_red_packet.setBackgroundResource(R.drawable.icon_red_packet_1);
            if (isSelf) {
                holder.ll_chat_red_packet.setBackgroundResource(R.drawable.chat_red_packet_send_1);
            } else {
                holder.ll_chat_red_packet.setBackgroundResource(R.drawable.chat_red_packet_get_1);
            }
        } else {
            holder.im_red_packet.setBackgroundResource(R.drawable.icon_red_packet_2);
            if (isSelf) {
                holder.ll_chat_red_packet.setBackgroundResource(R.drawable.chat_red_packet_send_2);
            } else {
                holder.ll_chat_red_packet.setBackgroundResource(R.drawable.chat_red_packet_get_2);
            }
        }
        final RedPacketMessageAttach redPacketMessageAttach = (RedPacketMessageAttach) receivedMessage.getAttachObject();

        // is_get 0 to 3 chooses the claim, claimed, empty or expired label. Any other value leaves
        // the text from a recycled row.
        if (receivedMessage.getIs_get() == 0) {
            holder.tv_red_packet_detail.setText(activity.getString(R.string.get_red_packet));
        } else if (receivedMessage.getIs_get() == 1) {
            holder.tv_red_packet_detail.setText(activity.getString(R.string.red_packet_is_get));
        } else if (receivedMessage.getIs_get() == 2) {
            holder.tv_red_packet_detail.setText(activity.getString(R.string.red_packet_is_over));
        } else if (receivedMessage.getIs_get() == 3) {
            holder.tv_red_packet_detail.setText(activity.getString(R.string.red_packet_is_overtime));
        }

        holder.tv_sentiment.setText(redPacketMessageAttach.getRedpacket_msg());

        // Tapping passes the parsed attach with the list id and message id to clinkRedPacket.
        holder.ll_chat_red_packet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (context instanceof ChatCallBack) {
                    ((ChatCallBack) context).clinkRedPacket(redPacketMessageAttach, receivedMessage.getList_id(), receivedMessage.getMessage_id());
                }
            }
        });
    }

    /**
     * Scratch values for the video row being bound. setVideoContent resets them at its start, and
     * the click handler reads them from view tags rather than from these fields.
     */
    private String imgPath;
    private String videoPath;
    private int minImgWidth;

    /**
     * The video attach holds separate "cover" and "video" JSON strings. The cover is requested
     * with the "!thumb" suffix and the video from the media host; a message not yet uploaded uses
     * its local paths instead.
     */
    private void setVideoContent(final int position, final ViewHolder holder,
                                 final boolean isMySelf) {
        final ReceivedMessage receivedMessage = getItem(position);

        holder.iv_chat_pic.setImageBitmap(null);
        holder.progress_pic.setVisibility(View.GONE);
        imgPath = null;
        videoPath = null;
        picWidth = 0;
        picHeight = 0;
        VideoMessageAttach.Cover messageAttachCoverBean = null;
        VideoMessageAttach.Video messageAttachVideoBean = null;
        try {
            org.json.JSONObject jContent = new org.json.JSONObject(receivedMessage.getAttach());
            String cover = jContent.optString("cover");
            String video = jContent.optString("video");
            messageAttachCoverBean = VideoMessageAttach.parseCoverJson(cover);
            messageAttachVideoBean = VideoMessageAttach.parseVideoJson(video);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 图片信息
        if (messageAttachCoverBean != null) {
            imgPath = AppConfig.mediaUrl + messageAttachCoverBean.getUrl() + "!thumb";
            picWidth = messageAttachCoverBean.getWidth();
            picHeight = messageAttachCoverBean.getHeight();
            if(receivedMessage.isNotUploadAttach()){//如果尚未上传成功，则展示本地缩略图
                imgPath=messageAttachCoverBean.getUrl();
            }
        }
        if (messageAttachVideoBean != null) {
            videoPath = AppConfig.mediaUrl + messageAttachVideoBean.getUrl();
            if(receivedMessage.isNotUploadAttach()){//如果尚未上传成功，则展示本地视频
                videoPath=messageAttachVideoBean.getUrl();
            }
        }
        if (imgPath != null && !"".equals(imgPath)) {
            // Paths under the device's primary storage are loaded as files; anything else is
            // loaded as a URL.
            if (imgPath.contains("/storage/emulated")) {
                ImageLoader.loadFile(new File(imgPath), holder.iv_chat_pic);
            } else {
                ImageLoader.loadString(imgPath, holder.iv_chat_pic);
            }

            // 图片尺寸
            float width = 300;
            float height;
            int maxWidth = UnitSociax.getWindowWidth(context) / 3;
            if (picWidth != 0 && picHeight != 0) {
                if ((picWidth / picHeight) < 1) {// 长
                    width = picWidth * maxWidth / picHeight;
                    height = maxWidth;
                } else {
                    width = maxWidth;
                    height = picHeight * maxWidth / picWidth;
                }
                if (width > maxWidth) {
                    width = maxWidth;
                }
                if (height > maxWidth) {
                    height = maxWidth;
                }
                if (height < minImgWidth) {
                    height = minImgWidth;
                }
                if (width < minImgWidth) {
                    width = minImgWidth;
                }
            } else {
                height = 300;
            }

            android.widget.FrameLayout.LayoutParams param = new android.widget.FrameLayout.LayoutParams(
                    (int) width, (int) height);
            holder.iv_chat_pic.setLayoutParams(param);
            holder.iv_chat_pic_bg.setLayoutParams(param);

            // Same delayed status pass as the image row: dimmed while sending or failed, with the
            // ring showing progress only while sending.
            holder.iv_chat_pic.postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void run() {
                    if (receivedMessage.getStatus() == MessageStatus.sending) {
                        holder.progress_pic.setVisibility(View.GONE);
                        holder.iv_send_pic_failed.setVisibility(View.GONE);
                        holder.iv_chat_pic.setAlpha((float) 0.5);
                        if (holder.line_progress != null) {
                            holder.line_progress.setVisibility(View.VISIBLE);
                            holder.line_progress.setMax(100);
                            holder.line_progress.setProgress(receivedMessage.getProgress());
                        }
                    } else if (receivedMessage.getStatus() == MessageStatus.faild) {
                        holder.iv_send_pic_failed.setVisibility(View.VISIBLE);
                        holder.progress_pic.setVisibility(View.GONE);
                        holder.iv_chat_pic.setAlpha((float) 0.5);
                        if (holder.line_progress != null) {
                            holder.line_progress.setVisibility(View.GONE);
                        }
                    } else {
                        holder.progress_pic.setVisibility(View.GONE);
                        holder.iv_send_pic_failed.setVisibility(View.GONE);
                        holder.iv_chat_pic.setAlpha(1);
                        if (holder.line_progress != null) {
                            holder.line_progress.setVisibility(View.GONE);
                        }
                    }
                }
            }, 500);
        }
        //重新上传视频
        holder.iv_send_pic_failed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.log(" holder.fl_process_failed.setOnClickLi");
                ((ChatCallBack) context).retrySendMessage(new VideoMessageSend(receivedMessage));
            }
        });
        // Both paths are stored on the view because the fields are overwritten by the next video
        // bind, while the tags stay with this row.
        holder.iv_chat_pic.setTag(R.id.tag_image_path, imgPath);
        holder.iv_chat_pic.setTag(R.id.tag_video_path, videoPath);
        // Final copies of the cover size, fixed at bind time, for the player bundle.
        final int videoWidth = picWidth;
        final int videoHeight = picHeight;
        // Opens the video player with the video path, cover path and cover dimensions.
        holder.iv_chat_pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                String url = (String) v.getTag(R.id.tag_video_path);
                String coverPath = (String) v.getTag(R.id.tag_image_path);
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", url);
                bundle.putString("coverPath", coverPath);
                bundle.putInt("height", videoHeight);
                bundle.putInt("width", videoWidth);
                ActivityStack.startActivity((Activity) context, ActivityAlivcPlayer.class, bundle);
            }
        });
        holder.iv_chat_pic.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (context instanceof ChatCallBack) {
                    if (position == 0) {
                        ((ChatCallBack) context).operateMessage(receivedMessage, null, CARD_MSG, isMySelf, null);
                    } else {
                        ((ChatCallBack) context).operateMessage(receivedMessage, getItem(position - 1), CARD_MSG, isMySelf, null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Cover size of the video row being bound. It is reset to 0 at the start of each
     * setVideoContent call.
     */
    private int picWidth;
    private int picHeight;

    /**
     * Inflates the left or right layout for the type and looks up its views once into the holder.
     * findViewById returns null for views a layout lacks, which is why getView null-checks the
     * shared views such as the checkbox and the send-status frame.
     */
    private View initConverView(final boolean isMySelf, final int type, final ViewHolder holder,
                                final Context context) {
        View convertView = null;
        switch (type) {
            case TEXT_MSG:
                if (isMySelf) {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.chat_item_text_right, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(
                            R.layout.chat_item_text_left, null);
                }
                // Text rows are built from the parent's context through LayoutInflater.from; the
                // other types use the inflater cached in the constructor.
                holder.tv_chat_content = (BQMMMessageText) convertView
                        .findViewById(R.id.tv_chat_content);
                holder.tv_chat_content.setStickerSize(DensityUtils.dip2px(100));
                holder.tv_chat_content.setEmojiSize(DensityUtils.dip2px(20));
                holder.tv_chat_content.setUnicodeEmojiSpanSizeRatio(1.5f);

                break;
            case VOICE_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_voice_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_voice_left, null);
                    // Only the received-side voice layout has the unread red dot, so on own voice
                    // rows red_point stays null.
                    holder.red_point = (ImageView) convertView
                            .findViewById(R.id.red_point);
                }
                holder.tv_voice_length = (TextView) convertView
                        .findViewById(R.id.tv_voice_length);
                holder.iv_voice = (ImageView) convertView
                        .findViewById(R.id.iv_voice);
                holder.gif_voice = (GifImageView) convertView.findViewById(R.id.gif_voice);
                holder.rl_chat_voice = (RelativeLayout) convertView
                        .findViewById(R.id.rl_chat_voice);
                break;
            case IMAGE_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_image_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_image_left, null);
                }
                holder.iv_chat_pic = (ImageView) convertView
                        .findViewById(R.id.iv_chat_pic);
                holder.progress_pic = (ProgressBar) convertView
                        .findViewById(R.id.progress_pic);
                holder.iv_send_pic_failed = (ImageView) convertView
                        .findViewById(R.id.iv_send_pic_failed);
                holder.iv_chat_pic_bg = (ImageView) convertView.findViewById(R.id.iv_chat_pic_bg);
                holder.line_progress = (CircleProgressBar) convertView
                        .findViewById(R.id.line_progress);
                break;
            case POSITION_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_position_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_position_left, null);
                }
                holder.iv_chat_pic = (ImageView) convertView
                        .findViewById(R.id.iv_chat_pic);
                holder.tv_chat_position = (TextView) convertView
                        .findViewById(R.id.tv_chat_position);
                holder.progress_pic = (ProgressBar) convertView
                        .findViewById(R.id.progress_pic);
                holder.iv_send_pic_failed = (ImageView) convertView
                        .findViewById(R.id.iv_send_pic_failed);
                break;

            // Card, account, article and knowledge rows share the card layouts. Only the last
            // three look up tv_card_title; on card rows it stays null, and setCardContent does not
            // touch it.
            case CARD_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_left, null);
                }
                holder.iv_card_pic = (RoundedImageView) convertView
                        .findViewById(R.id.iv_card_pic);
                holder.tv_chat_card_uname = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_uname);
                holder.tv_chat_card_detail = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_detail);
                holder.rl_chat_card = (LinearLayout) convertView.findViewById(R.id.rl_chat_card);
                break;
            // Notify rows use one centred layout for both sides, so isMySelf has no effect on
            // them.
            case NOTIFY_MSG:
                convertView = mInflater.inflate(
                        R.layout.chat_item_notify, null);
                holder.tv_chat_notify = (TextView) convertView
                        .findViewById(R.id.tv_chat_notify);
                holder.tv_chat_status = (TextView) convertView
                        .findViewById(R.id.tv_chat_status);
                holder.tv_red_content = (TextView) convertView
                        .findViewById(R.id.tv_red_content);
                holder.li_red_notify = (LinearLayout) convertView
                        .findViewById(R.id.li_red_notify);
                break;

            case MHAO_MSG://mhao
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_left, null);
                }
                holder.iv_card_pic = (RoundedImageView) convertView
                        .findViewById(R.id.iv_card_pic);
                holder.tv_chat_card_uname = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_uname);
                holder.tv_chat_card_detail = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_detail);
                holder.rl_chat_card = (LinearLayout) convertView.findViewById(R.id.rl_chat_card);
                holder.tv_card_title = (TextView) convertView.findViewById(R.id.tv_card_title);
                break;

            case MARTICLE_MSG://marticle
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_left, null);
                }
                holder.iv_card_pic = (RoundedImageView) convertView
                        .findViewById(R.id.iv_card_pic);
                holder.tv_chat_card_uname = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_uname);
                holder.tv_chat_card_detail = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_detail);
                holder.rl_chat_card = (LinearLayout) convertView.findViewById(R.id.rl_chat_card);
                holder.tv_card_title = (TextView) convertView.findViewById(R.id.tv_card_title);
                break;
            case VIDEO_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_video_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_video_left, null);
                }
                holder.iv_chat_pic = (ImageView) convertView
                        .findViewById(R.id.iv_chat_pic);
                holder.progress_pic = (ProgressBar) convertView
                        .findViewById(R.id.progress_pic);
                holder.iv_send_pic_failed = (ImageView) convertView
                        .findViewById(R.id.iv_send_pic_failed);
                holder.iv_chat_pic_bg = (ImageView) convertView.findViewById(R.id.iv_chat_pic_bg);
                holder.iv_bofang = (ImageView) convertView.findViewById(R.id.iv_bofang);
                holder.line_progress = (CircleProgressBar) convertView
                        .findViewById(R.id.line_progress);
                break;
            case RED_PACKET_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_red_packet_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_red_packet_left, null);
                }
                holder.ll_chat_red_packet = (LinearLayout) convertView.findViewById(R.id.ll_chat_red_packet);
                holder.tv_red_packet_detail = (TextView) convertView.findViewById(R.id.tv_red_packet_detail);
                holder.im_red_packet = (ImageView) convertView.findViewById(R.id.im_red_packet);
                holder.tv_sentiment = (TextView) convertView.findViewById(R.id.tv_sentiment);
                break;
            case MEDIA_LIBRARY_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_card_left, null);
                }
                holder.iv_card_pic = (RoundedImageView) convertView
                        .findViewById(R.id.iv_card_pic);
                holder.tv_chat_card_uname = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_uname);
                holder.tv_chat_card_detail = (TextView) convertView
                        .findViewById(R.id.tv_chat_card_detail);

                holder.rl_chat_card = (LinearLayout) convertView.findViewById(R.id.rl_chat_card);
                holder.tv_card_title = (TextView) convertView.findViewById(R.id.tv_card_title);
                break;
            case FILE_MSG:
                if (isMySelf) {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_file_right, null);
                } else {
                    convertView = mInflater.inflate(
                            R.layout.chat_item_file_left, null);
                }
                holder.iv_file_pic = (RoundedImageView) convertView
                        .findViewById(R.id.iv_file_pic);
                holder.tv_chat_file_name = (TextView) convertView
                        .findViewById(R.id.tv_chat_file_name);
                holder.tv_chat_file_size = (TextView) convertView
                        .findViewById(R.id.tv_chat_file_size);
                holder.rl_chat_card = (LinearLayout) convertView.findViewById(R.id.rl_chat_card);
                holder.line_progress = (CircleProgressBar) convertView
                        .findViewById(R.id.line_progress);

        }
        // These shared views are looked up for every type. On layouts without them the fields are
        // null, and getView skips that part of the binding.
        holder.iv_chat_head = (ImageView) convertView
                .findViewById(R.id.chat_item_head);
        holder.tv_chat_time = (TextView) convertView
                .findViewById(R.id.tv_chat_time);
        holder.tv_chat_user = (TextView) convertView
                .findViewById(R.id.tv_user_name);
        holder.send_progress = (ProgressBar) convertView
                .findViewById(R.id.msg_send_progress);
        holder.iv_send_failed = (ImageView) convertView.findViewById(R.id.iv_send_failed);
        holder.fl_process_failed = (ViewGroup) convertView.findViewById(R.id.fl_process_failed);
        holder.rl_process_failed = (RelativeLayout) convertView.findViewById(R.id.rl_process_failed);
        holder.iv_is_check = (ImageView) convertView.findViewById(R.id.iv_is_check);
        holder.cb_is_check = (CheckBox) convertView.findViewById(R.id.cb_is_check);


        // Marks the view with its holder, type and side. getView reads these three tags to decide
        // whether a recycled view can be reused.
        convertView.setTag(R.id.tag_chat, holder);
        convertView.setTag(R.id.tag_position, type);
        convertView.setTag(R.id.tag_chat_message, isMySelf);
        return convertView;
    }

    /**
     * Caches the views of one inflated row so binding does not search the view tree again. Each
     * layout fills only the fields it contains, and the rest stay null.
     */
    private class ViewHolder {
        ImageView iv_chat_head;
        BQMMMessageText tv_chat_content;
        TextView tv_chat_time;
        TextView tv_chat_user;
        ImageView iv_voice;
        ImageView red_point;
        TextView tv_voice_length;
        ProgressBar send_progress;
        RelativeLayout rl_chat_voice;
        ImageView iv_chat_pic;
        ImageView iv_chat_pic_bg;
        ImageView iv_bofang;
        ProgressBar progress_pic;
        TextView tv_chat_position;
        ImageView iv_send_pic_failed;
        TextView tv_chat_notify;
        TextView tv_chat_status;
        LinearLayout rl_chat_card;
        TextView tv_chat_card_uname;
        TextView tv_chat_card_detail;
        RoundedImageView iv_card_pic;
        ViewGroup fl_process_failed;
        ImageView iv_send_failed;
        RelativeLayout rl_process_failed;
        TextView tv_card_title;
        CircleProgressBar line_progress;
        LinearLayout ll_chat_red_packet;
        TextView tv_red_packet_detail;
        ImageView im_red_packet;
        TextView tv_sentiment;
        TextView tv_red_content;
        LinearLayout li_red_notify;
        ImageView gif_voice;
        RoundedImageView iv_file_pic;
        TextView tv_chat_file_name;
        TextView tv_chat_file_size;
        ImageView iv_is_check;
        CheckBox cb_is_check;
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dpToPx(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Position of the voice row whose clip last finished preparing, or -1 before any has. It is
     * set only in onPrepared, so the pause check works only once preparation has completed.
     */
    private int playItemIndex = -1;
    private AnimationDrawable animationDrawable = null;

    /**
     * 用于播放语音
     *
     * @param viewTag
     * @param position
     * @param receivedMessage
     * @param isMySelf
     */
    private void PlayMusic(final int viewTag, final int position,
                           final ReceivedMessage receivedMessage,
                           final boolean isMySelf) {
        // Tapping the clip that is currently playing pauses it and rewinds its animation. Any
        // other tap, including a second tap after a pause, resets the player and plays the tapped
        // clip from the start, stopping the animation of the row that was playing. isListen is
        // read before being cleared and saved, so continuous playback starts only from an unheard
        // clip.
        final VoiceMessageAttach voiceAttach = JSON.parseObject(receivedMessage.getAttach(), VoiceMessageAttach.class);
        if (receivedMessage.isListen()) {
            isNeedLianting = true;
        } else {
            isNeedLianting = false;
        }
        receivedMessage.setListen(false);
        receivedMessage.save();
        try {
            // 1.如果当前正在播放则暂停
            if (playItemIndex == position && mMediaPlayer.isPlaying()) {
                LogUtils.log("如果当前正在播放则暂停");
                mMediaPlayer.pause();
                receivedMessage.getGifDrawable().stop();
                receivedMessage.getGifDrawable().seekTo(0);

            } else {
                LogUtils.log("如果播放的语音位置改变了或第一次播放");
                // 检查是否已有语音正在播放
                if (playItemIndex != -1 && playItemIndex != position) {
                    ReceivedMessage playingMessage = getItem(playItemIndex);
                    if (playingMessage != null) {
                        playingMessage.getGifDrawable().stop();
                        playingMessage.getGifDrawable().seekTo(0);

                    }
                }
                // MediaPlayer accepts setDataSource only in the idle state, so the shared player
                // must be reset before each new clip.
                mMediaPlayer.reset();
                LogUtils.log("PLAY VOICE:" + voiceAttach.getUrl());
                // With no URL, nothing plays. Own rows get a not-found toast, and received rows
                // stay silent.
                if (TextUtils.isEmpty(voiceAttach.getUrl())) {
                    if (isMySelf) {
                        Toast.makeText(
                                context,
                                context.getString(R.string.no_files_found),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    mMediaPlayer.setDataSource(AppConfig.mediaUrl + voiceAttach.getUrl());

                    mMediaPlayer
                            .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mMediaPlayer.start();
                                    receivedMessage.getGifDrawable().start();
                                    playItemIndex = position;
                                }
                            });
                    // Preparation runs in the background. onPrepared then starts audio and
                    // animation and records the playing position. The listeners registered just
                    // after this call are in place before any callback can arrive, because
                    // callbacks run later on the main thread.
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setLooping(false);// 是否循环播放
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {

                            // When a clip ends, the player is stopped and the row's animation
                            // rewound before the search for a next clip.
                            mMediaPlayer.stop();
                            receivedMessage.getGifDrawable().stop();
                            receivedMessage.getGifDrawable().seekTo(0);
                            // Continuous playback looks for the next voice message after this
                            // position with des == 1, which excludes the user's own rows (des ==
                            // 0), and hands it to playNextVoice.
                            if (isNeedLianting) {
                                for (int next = position + 1; next < list.size(); next++) {
                                    ReceivedMessage nextMessage = list.get(next);
                                    if (nextMessage.getType().equals("voice") && nextMessage.getDes() == 1) {
                                        playNextVoice(nextMessage.getViewTag(), next, list.get(next));
                                        break;
                                    }
                                }
                            }


                        }
                    });
                    // 如果在播放过程中发生错误
                    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what,
                                               int extra) {
                            // Resets the player that was passed into the constructor so it can be
                            // used again. Returning true reports the error as handled, so the
                            // completion listener is not called.
                            mMediaPlayer.reset();
                            receivedMessage.getGifDrawable().stop();
                            receivedMessage.getGifDrawable().seekTo(0);
                            return true;
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Any failure from setting the source or preparing shows the not-found toast.
            e.printStackTrace();
            Toast.makeText(context,
                    context.getString(R.string.no_files_found),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 用于连续播放下一条语音
     *
     * @param viewTag
     * @param position
     * @param nextMes
     */
    private void playNextVoice(final int viewTag, final int position,
                            final ReceivedMessage nextMes) {
        // Plays the received voice message at position and chains to the next one when it
        // finishes. It marks the clip as heard and saves that before loading it, and it replaces
        // all three player listeners for this clip.
        LogUtils.log("****************PlayMusic2.nextMes.getMessage_id()="
                + nextMes.getMessage_id() + ";position=" + position);
        nextMes.setListen(false);
        nextMes.save();
        try {
            LogUtils.log("接着播放");

            // chat is read back from the list at the same position as nextMes, so the animation
            // calls act on the row the caller found.
            final ReceivedMessage chat = getItem(position);
            chat.getGifDrawable().stop();
            chat.getGifDrawable().seekTo(0);
            final VoiceMessageAttach voiceAttach = JSON.parseObject(nextMes.getAttach(), VoiceMessageAttach.class);

            // Resets the shared player to idle before the new data source, as in PlayMusic.
            mMediaPlayer.reset();
            LogUtils.log("PLAY VOICE:" + voiceAttach.getUrl());
            mMediaPlayer.setDataSource(AppConfig.mediaUrl + voiceAttach.getUrl());

            mMediaPlayer
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        // Starts audio and records the playing position; the row's animation is
                        // stopped and rewound rather than started.
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mMediaPlayer.start();
                            chat.getGifDrawable().stop();
                            chat.getGifDrawable().seekTo(0);
                            playItemIndex = position;

                        }
                    });
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setLooping(false);// 是否循环播放
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mMediaPlayer.stop();
                            chat.getGifDrawable().stop();
                            chat.getGifDrawable().seekTo(0);

                            haveNext = false;
                            int size = list.size();
                            // Each completion searches forward from the position just played for
                            // the next voice message with des == 1 and chains into playNextVoice
                            // again. Every later received voice message plays in turn, heard or
                            // not, until none is left.
                            for (int next = position + 1; next < size; next++) {

                                ReceivedMessage nextMessage = list.get(next);

                                if (nextMessage.getType().equals("voice") && nextMessage.getDes() == 1) {

                                    playNextVoice(nextMessage.getViewTag(), next, list.get(next));
                                    // Redraws the list after chaining, so the cleared red dot of
                                    // the next clip disappears.
                                    notifyDataSetChanged();
                                    haveNext = true;
                                    break;
                                }
                                if (next == list.size()) {
                                    haveNext = false;
                                }
                            }
                            // 如果没有下一条就停止
                            if (!haveNext) {
                                chat.getGifDrawable().stop();
                                chat.getGifDrawable().seekTo(0);
                                if (mMediaPlayer.isPlaying()) {
                                    mMediaPlayer.stop();
                                }
                                notifyDataSetChanged();
                            }
                        }
                    });
            // 如果在播放过程中发生错误
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                // Resets the player after a playback error and returns true, so no completion
                // callback follows.
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    chat.getGifDrawable().stop();
                    chat.getGifDrawable().seekTo(0);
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
     * Runs a batch action on the selected messages. Any command other than the three recognised
     * strings is ignored.
     */
    public void setDoMoreThing(String str) {
        if ("batch_detele".equals(str)) {
            batchDetele();
        } else if ("batch_collect".equals(str)) {
            batchCollect();
        } else if ("batch_forward".equals(str)) {
            batchForward();
        }
    }

    /**
     * Room this adapter shows. It scopes database deletes, the conversation lookup and the forward
     * screen.
     */
    private String room_id;
    /**
     * Selected ids joined with commas and no trailing comma. Each batch action rebuilds it.
     */
    private String message_ids = "";//消息id拼接字符串
    /**
     * Reused builder for the id string, emptied at the start of every batch action.
     */
    private StringBuilder sbContent = new StringBuilder();
    /**
     * Ids collected by batch delete and passed to removeItemMessages.
     */
    private List<String> selectMsgIds = new ArrayList<>();
    /**
     * Messages ticked in multi-select mode, in the order they were tapped. It is cleared after a
     * delete, a successful collect or a forward.
     */
    private List<ReceivedMessage> selectedList = new ArrayList<>();//选中的内容

    /**
     * 批量删除
     */
    private void batchDetele() {
        // With nothing selected, only a toast is shown. Otherwise each selected message is deleted
        // from the database for this room and user. The rows are then removed from the list, and
        // the conversation entry takes the content and time of the room's latest remaining
        // message. Finally the selection is cleared and the multi-select bar hidden.
        sbContent.setLength(0);
        selectMsgIds.clear();
        if (selectedList.size() == 0) {
            ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.no_choice_yet));
        } else {
            for (ReceivedMessage message : selectedList) {
                sbContent.append(message.getMessage_id() + ",");
                selectMsgIds.add(message.getMessage_id());
                ReceivedMessage.delete(room_id, String.valueOf(SessionManager.getInstance().getUid()), message.getMessage_id());
            }
            // Drops the trailing comma. For example, ids a and b build "a,b," and end as "a,b".
            if (sbContent.length() > 1) {
                sbContent.delete(sbContent.length() - 1, sbContent.length());
            }
            message_ids = sbContent.toString();
            removeItemMessages(selectMsgIds);
            ReceivedMessage lastMesaage = ReceivedMessage.queryLastMessage(room_id, String.valueOf(SessionManager.getInstance().getUid()));
            final ChatItemBean chatItemBean = ChatItemBean.query(String.valueOf(SessionManager.getInstance().getUid()), room_id);

            chatItemBean.setContent(lastMesaage.getContent());
            chatItemBean.setCreateTime(lastMesaage.getPushTime());
            chatItemBean.save();
            selectedList.clear();
            activity.hideMoreOperate();

        }
    }

    /**
     * 本地删除消息界面
     *
     * @param ids 消息id
     */
    public void removeItemMessages(List<String> ids) {

        // For each id, removes the first row with that id. For example, with rows [m1, m2, m3] and
        // ids [m3, m1], the first pass removes m3 and the second removes m1, leaving [m2]. An id
        // that matches no row removes nothing, and the adapter is notified once at the end.
        if (list == null) {
            return;
        }
        // iNum is read before any removal. Each removal shortens the list, so the inner loop
        // reads the current size while searching for a later id.
        int iNum = list.size();
        if (iNum == 0) {
            return;
        }

        int size = ids.size();
        outer:
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < list.size(); j++) {
                try {
                    if (ids.get(i).equals(list.get(j).getMessage_id())) {
                        list.remove(list.get(j));
                        break;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // Leaves both loops at once, so any ids after the failing one are not removed.
                    break outer;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 批量收藏
     */
    private void batchCollect() {
        // The batch is rejected as a whole if it contains a contact card or a non-plain text
        // message. In that case a toast explains why and no request is sent. Otherwise the joined
        // ids are posted to the favourites endpoint as message sources.
        sbContent.setLength(0);
        if (selectedList.size() == 0) {
            ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.no_choice_yet));
            return;
        }
        boolean isRight = true;
        for (ReceivedMessage message : selectedList) {
            sbContent.append(message.getMessage_id() + ",");

            if (message.getType().equals("card")) {
                isRight = false;
                ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.card_cannot_collected));
                break;
            } else if (message.getType().equals("text")) {
                try {
                    // Text messages are checked through the JSON in their attach, and a "type"
                    // other than "0" rejects the whole batch. An attach that is missing, not JSON
                    // or without a type is logged or ignored and counts as plain text, so the
                    // message is allowed.
                    org.json.JSONObject jContent = new org.json.JSONObject(message.getAttach());
                    String type = jContent.optString("type", "0");
                    if (!"0".equals(type)) {
                        isRight = false;
                        ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.emjo_cannot_collected));
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (sbContent.length() > 1) {
            sbContent.delete(sbContent.length() - 1, sbContent.length());
        }
        message_ids = sbContent.toString();
        if (isRight) {
            String url = AppConfig.apiUrl + "&app=feed&act=add_fav"; // 收藏接口
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("source_id", message_ids);
            paramsMap.put("stable", "message");
            paramsMap.put("sapp", "message");
            HttpRequestUtil.post((Activity) context, url, paramsMap,
                    new JsonHttpCallBack<String>() {
                        @Override
                        public void onSuccess(String tag, String json) {
                            try {
                                org.json.JSONObject resultJson = new org.json.JSONObject(json);
                                ToastsUtils.ShowToastString((Activity) context, resultJson.optString("msg"));
                                int code = resultJson.optInt("code");
                                if (code == 0) {//成功后再去隐藏
                                    selectedList.clear();
                                    activity.hideMoreOperate();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(HttpError error) {
                            ToastsUtils.ShowToastString((Activity) context, error.message);
                        }
                    });
        }


    }

    /**
     * 批量转发
     */
    private void batchForward() {
        // Reverses selectedList in place before joining, so ids are sent in the opposite order to
        // the taps. Any voice message rejects the whole batch with a toast.
        sbContent.setLength(0);
        if (selectedList.size() == 0) {
            ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.no_choice_yet));
        } else {
            boolean isRight = true;
            Collections.reverse(selectedList);
            for (ReceivedMessage message : selectedList) {
                sbContent.append(message.getMessage_id() + ",");
                if (message.getType().equals("voice")) {
                    isRight = false;
                    ToastsUtils.ShowToastString((Activity) context, context.getString(R.string.voice_cannot_forwarded));
                    break;
                }
            }

            if (sbContent.length() > 1) {
                sbContent.delete(sbContent.length() - 1, sbContent.length());
            }

            message_ids = sbContent.toString();

            // Passes the joined ids and this room to ForwardingFriendAct in batch mode, then
            // clears the selection and hides the bar without waiting for the forward result.
            if (isRight) {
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

    /**
     * Empties the backing list in place, which also empties the caller's list, and redraws.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Creates an empty list when none is set. The cast requires the backing list to be an
     * ArrayList; any other List type throws ClassCastException here.
     */
    public ArrayList<ReceivedMessage> getData() {
        if (list == null) {
            list = new ArrayList<ReceivedMessage>();
        }
        return (ArrayList<ReceivedMessage>) list;
    }

    /**
     * Message id to list position, written only by getView. updateItemProgress relies on it, so a
     * message has to be bound at least once before progress updates can reach it.
     */
    private Map<String, Integer> positions = new HashMap<String, Integer>();
}
