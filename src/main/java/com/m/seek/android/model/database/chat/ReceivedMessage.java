/*
 * Persists chat messages for the signed-in user in an ObjectBox store and reads them back through
 * the DbHelper singleton. Every static query filters on myUid, so rows for several accounts can
 * share one box, and most also narrow by list_id. Single-message lookups add message_id as well.
 * save() first looks for a row with the same list_id, myUid and message_id through isExit() and
 * reuses its id, so saving one message twice keeps a single row. Besides the stored columns, the
 * class carries UI state such as the selection flag, progress and voice-playback views.
 * getAttachObject() turns the attach JSON into a typed attachment picked by type.
 */
package com.m.seek.android.model.database.chat;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.model.chat.attach.AttachSendBase;
import com.m.seek.android.model.chat.attach.CardMessageAttach;
import com.m.seek.android.model.chat.attach.FileMessageAttach;
import com.m.seek.android.model.chat.attach.ImageMessageAttach;
import com.m.seek.android.model.chat.attach.LocationMessageAttach;
import com.m.seek.android.model.chat.attach.MarticleMessageAttach;
import com.m.seek.android.model.chat.attach.MhaoMessageAttach;
import com.m.seek.android.model.chat.attach.RedPacketMessageAttach;
import com.m.seek.android.model.chat.attach.VideoMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceCallMessageAttach;
import com.m.seek.android.model.chat.attach.VoiceMessageAttach;
import com.m.seek.android.model.chat.send.CommonMessageType;
import com.m.seek.android.model.database.UserDBBean;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

import java.io.Serializable;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Stored as an ObjectBox entity and built from JSON by fastjson in parse(). The generated
 * ReceivedMessage_ class provides the property handles that every query below passes to DbHelper.
 */
@Entity
public class ReceivedMessage implements Serializable {
    /**
     * Holds the store reference that ObjectBox uses to resolve the two ToOne relations. It is
     * transient, so Java serialization of this Serializable object leaves the store behind.
     */
    transient BoxStore __boxStore;
    private String type;//否 String 消息类型
    private String from_uid;//否 String 发送者uid
    private String from_uname;// 否 String 发送者昵称
    private String from_avatar;//否 String 发送者头像
    private String from_remark;//否 String 发送者备注
    private String content;// 否 String 推送消息内容
    private long pushTime;//否 Integer 推送时间戳
    private long mtime;//否 Integer 消息最后变化时间
    private int group_type;//否 Integer 群聊/单聊标记 1 单聊 2 群聊
    /**
     * Together with myUid and message_id, this field is the lookup key that isExit(), save(),
     * query(listId, myUid, messageId) and delete(listId, myUid, messageId) use to find one
     * message.
     */
    private String list_id;//否 String 消息来源id 如果是群聊，传入群聊id。单聊传用户的uid
    private String title;//否 String 消息列表title 群聊时候是群聊名称 单聊是对方昵称
    private String logo_url;//否 String logo 群聊时候是群聊头像 单聊是得方头像
    private String member_num;//否 Integer list_type 为2时有效。群成员数目（注意 需要去掉机器人的数量）
    private String message_v;//否 String 消息版本号，拉取消息用
    private String message_id;//消息id
    private String packid;//红包id
    private int del_group;// 删除原因 1 表示被踢出 2 表示解散群组 3 表示群对话被删除
    private int error_code;//错误码
    private String attach;//附件
    /**
     * Row id used by query(id, myUid). save() overwrites it with the id of an already-stored
     * duplicate before writing.
     */
    private long id;
    /**
     * Account that owns the row. save() skips writing when it is null or empty, and every query
     * filters on it.
     */
    private String myUid;
    private int des = 0;//描述 1
    /**
     * query(myUid) selects only rows whose status is 0, the received messages.
     */
    private int status = 0;//状态 0 接收过来的消息 1自己发送 2 系统消息
    /**
     * Counted by both queryUnReadNum overloads and selected by queryRoomUnRead.
     */
    private boolean unRead;// true 未读  false 已读
    private int group_level;//聊天列表置顶 0 置顶 1其他
    private int is_top;//聊天列表置顶 0 置顶 1 不置顶
    private int is_mute;//聊天列表免打扰  0免打扰 1 不免打扰
    /**
     * UI selection flag. It starts false on each new instance and is never part of any query here.
     */
    private boolean checked = false;//是否选中 转发用
    private int progress;//进度
    private boolean isNotUploadAttach;//保存到数据库 是否上传附件失败
    private boolean isNewRed = false;

    private int is_get = 0;//红包是否被领 1 已领（支付宝转账） 0 未领

    /**
     * Ignores this instance's fields and returns a new object filled by fastjson from the given
     * JSON. Callers must use the returned value, because the receiver is left unchanged.
     */
    public ReceivedMessage parse(String json) {
        return JSON.parseObject(json, ReceivedMessage.class);
    }

    /**
     * Fetches messages of one list for one account, ordered by pushTime. The two numeric arguments
     * passed on are (limit - 1) * lastId and lastId. For example, limit 3 and lastId 20 give 40
     * and 20, and limit 1 gives 0 and lastId.
     */
    public static List<ReceivedMessage> query(String listId, String myUid, int limit, int lastId) {
        return DbHelper.getInstance().queryLimitOrder(ReceivedMessage.class,
                ReceivedMessage_.list_id, listId,
                ReceivedMessage_.myUid, myUid,
                (limit - 1) * lastId, lastId,
                ReceivedMessage_.pushTime
        );
    }

    /**
     * Returns every received message (status 0) of the account across all lists.
     */
    public static List<ReceivedMessage> query(String myUid) {
        return DbHelper.getInstance().query(ReceivedMessage.class,
                ReceivedMessage_.myUid, myUid,
                ReceivedMessage_.status, 0);
    }

    /**
     * Looks up one message by row id, but only if it belongs to myUid.
     */
    public static ReceivedMessage query(long id, String myUid) {
        return DbHelper.getInstance().queryFirst(ReceivedMessage.class,
                ReceivedMessage_.id,
                id,
                ReceivedMessage_.myUid,
                myUid);
    }

    /**
     * Same three-field match as isExit(), but taking the key values as arguments instead of
     * reading them from an instance.
     */
    public static ReceivedMessage query(String listId, String myUid, String messageId) {
        return DbHelper.getInstance().queryFirst(ReceivedMessage.class,
                ReceivedMessage_.list_id,
                listId,
                ReceivedMessage_.myUid,
                myUid,
                ReceivedMessage_.message_id,
                messageId);
    }

    /**
     * 获得最后一条记录
     *
     * @param listId 房间号
     * @return ReceivedMessage
     */
    public static ReceivedMessage queryLastMessage(String listId, String myUid) {
        // Sorts the matching rows descending by pushTime and takes the first, so the newest
        // message of the list is returned. The result can be null when nothing matches.
        return DbHelper.getInstance().queryDescFirst(ReceivedMessage.class,
                ReceivedMessage_.list_id,
                listId,
                ReceivedMessage_.myUid,
                myUid,
                ReceivedMessage_.pushTime);
    }


    /**
     * 获得未读消息数
     *
     * @param listId 房间号
     * @return 未读消息数
     */
    public static int queryUnReadNum(String listId, String myUid) {
        // Loads every matching unread row and returns the list size, so the cost grows with the
        // number of unread messages.
        return DbHelper.getInstance().query(ReceivedMessage.class,
                ReceivedMessage_.list_id,
                listId,
                ReceivedMessage_.myUid,
                myUid,
                ReceivedMessage_.unRead,
                true).size();
    }

    /**
     * Returns the unread messages themselves, matching exactly the rows that
     * queryUnReadNum(listId, myUid) counts.
     */
    public static List<ReceivedMessage> queryRoomUnRead(String listId, String myUid) {
        return DbHelper.getInstance().query(ReceivedMessage.class,
                ReceivedMessage_.list_id,
                listId,
                ReceivedMessage_.myUid,
                myUid,
                ReceivedMessage_.unRead,
                true);
    }

    /**
     * Account-wide unread total across all lists, computed by loading the rows and taking the list
     * size.
     */
    public static int queryUnReadNum(String myUid) {
        return DbHelper.getInstance().query(ReceivedMessage.class,
                ReceivedMessage_.myUid,
                myUid,
                ReceivedMessage_.unRead,
                true).size();
    }

    /**
     * 保存多条
     *
     * @param list List<ReceivedMessage>
     */
    public static void saveList(List<ReceivedMessage> list) {
        // Hands the whole list to DbHelper in one call. Unlike save(), it does not first look up
        // existing rows by message_id, so each element's id decides which row it writes.
        DbHelper.getInstance().putList(ReceivedMessage.class, list);
    }

    /**
     * 保存数据之前要检测是否存在
     *
     * @return ReceivedMessage
     */

    public ReceivedMessage isExit() {
        // Uses this instance's list_id, myUid and message_id as the key. If more than one row
        // matches, only the first is returned.
        ReceivedMessage temp = DbHelper.getInstance().queryFirst(ReceivedMessage.class,
                ReceivedMessage_.list_id,
                list_id,
                ReceivedMessage_.myUid,
                myUid,
                ReceivedMessage_.message_id,
                message_id);
        // Returns the stored match, or null when no row has this key.
        return temp == null ? null : temp;
    }

    /**
     * Upsert keyed on list_id, myUid and message_id. When a row with that key exists, its id is
     * copied into this object before put, so ObjectBox writes over that row instead of adding a
     * second one.
     */
    public void save() {
        // A message without an owning account is not written at all, and this check comes before
        // the existence lookup.
        if (!TextUtils.isEmpty(myUid)) {
            ReceivedMessage temp = isExit();
            if (temp != null) {
                id = temp.id;
            }
            // With no match found, id keeps whatever value the caller set; a new object still
            // holds 0 there, so put stores it as a new row.
            DbHelper.getInstance().put(this);
        }

    }

    /**
     * Removes the single message matching the three-field key within the account.
     */
    public static void delete(String listId, String myUid, String messageId) {
        DbHelper.getInstance().remove(ReceivedMessage.class,
                ReceivedMessage_.list_id,
                listId,
                ReceivedMessage_.myUid,
                myUid,
                ReceivedMessage_.message_id,
                messageId);
    }

    /**
     * Removes every message of one list for the account, for example when clearing a whole
     * conversation.
     */
    public static void delete(String listId, String myUid) {
        DbHelper.getInstance().remove(ReceivedMessage.class,
                ReceivedMessage_.list_id,
                listId,
                ReceivedMessage_.myUid,
                myUid);
    }


    public AttachSendBase getAttachObject() {
        // Stays null for types the switch does not list, so callers must handle a null result.
        AttachSendBase attachSendBase = null;
        // A null type makes this String switch throw NullPointerException. A type not listed here
        // returns null. MEDIA_LIBRARY ("knowledge") is read with the same attach class as MARTICLE.
        switch (type) {
            case CommonMessageType.VOICE:
                attachSendBase = AttachSendBase.parse(attach, VoiceMessageAttach.class);
                break;
            case CommonMessageType.IMAGE:
                attachSendBase = AttachSendBase.parse(attach, ImageMessageAttach.class);
                break;
            case CommonMessageType.VIDEO:
                attachSendBase = AttachSendBase.parse(attach, VideoMessageAttach.class);
                break;
            case CommonMessageType.POSITION:
                attachSendBase = AttachSendBase.parse(attach, LocationMessageAttach.class);
                break;
            case CommonMessageType.MHAO:
                attachSendBase = AttachSendBase.parse(attach, MhaoMessageAttach.class);
                break;
            case CommonMessageType.MARTICLE:
                attachSendBase = AttachSendBase.parse(attach, MarticleMessageAttach.class);
                break;
            case CommonMessageType.VOICE_CALL:
                attachSendBase = AttachSendBase.parse(attach, VoiceCallMessageAttach.class);
                break;
            case CommonMessageType.MEDIA_LIBRARY:
                attachSendBase = AttachSendBase.parse(attach, MarticleMessageAttach.class);
                break;
            case CommonMessageType.CARD://名片
                attachSendBase = AttachSendBase.parse(attach, CardMessageAttach.class);
                break;
            case CommonMessageType.SEND_RED_PACKET://红包
                attachSendBase = AttachSendBase.parse(attach, RedPacketMessageAttach.class);
                break;
            case CommonMessageType.SEND_FILES://文件
                attachSendBase = AttachSendBase.parse(attach, FileMessageAttach.class);
                break;
        }

        // The attachment comes from the attach string through AttachSendBase.parse, using the
        // class chosen by type above.
        return attachSendBase;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_uname() {
        return from_uname;
    }

    public void setFrom_uname(String from_uname) {
        this.from_uname = from_uname;
    }

    public String getFrom_avatar() {
        return from_avatar;
    }

    public void setFrom_avatar(String from_avatar) {
        this.from_avatar = from_avatar;
    }

    public String getFrom_remark() {
        return from_remark;
    }

    public void setFrom_remark(String from_remark) {
        this.from_remark = from_remark;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getGroup_type() {
        return group_type;
    }

    public void setGroup_type(int group_type) {
        this.group_type = group_type;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLogo_url() {
        return logo_url;
    }

    public void setLogo_url(String logo_url) {
        this.logo_url = logo_url;
    }

    public String getMember_num() {
        return member_num;
    }

    public void setMember_num(String member_num) {
        this.member_num = member_num;
    }

    public String getMessage_v() {
        return message_v;
    }

    public void setMessage_v(String message_v) {
        this.message_v = message_v;
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getPackid() {
        return packid;
    }

    public void setPackid(String packid) {
        this.packid = packid;
    }

    public int getDel_group() {
        return del_group;
    }

    public void setDel_group(int del_group) {
        this.del_group = del_group;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getDes() {
        return des;
    }

    public void setDes(int des) {
        this.des = des;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    public int getGroup_level() {
        return group_level;
    }

    public void setGroup_level(int group_level) {
        this.group_level = group_level;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public int getIs_mute() {
        return is_mute;
    }

    public void setIs_mute(int is_mute) {
        this.is_mute = is_mute;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Relation to the room record for this message, managed by ObjectBox through __boxStore.
     */
    public ToOne<RoomInfoBean> getRoomInfoBeanToOne() {
        return roomInfoBeanToOne;
    }

    public void setRoomInfoBeanToOne(ToOne<RoomInfoBean> roomInfoBeanToOne) {
        this.roomInfoBeanToOne = roomInfoBeanToOne;
    }

    /**
     * Built when the object is constructed, including by fastjson, so getRoomInfoBeanToOne()
     * returns a non-null relation unless setRoomInfoBeanToOne replaces it with null.
     */
    public ToOne<RoomInfoBean> roomInfoBeanToOne = new ToOne<>(this, ReceivedMessage_.roomInfoBeanToOne);

    public ToOne<UserDBBean> getUserDBBeanToOne() {
        return userDBBeanToOne;
    }

    public void setUserDBBeanToOne(ToOne<UserDBBean> userDBBeanToOne) {
        this.userDBBeanToOne = userDBBeanToOne;
    }

    /**
     * Relation to the sender's user record, created at construction in the same way as
     * roomInfoBeanToOne.
     */
    public ToOne<UserDBBean> userDBBeanToOne = new ToOne<>(this, ReceivedMessage_.userDBBeanToOne);

    public ImageView getIvAudio() {
        return ivAudio;
    }

    public void setIvAudio(ImageView ivAudio) {
        this.ivAudio = ivAudio;
    }

    /**
     * View reference kept on the message so that voice-playback code can find its icon again
     * later.
     */
    private ImageView ivAudio;

    /**
     * GIF drawable attached to this message for display. Nothing in this class reads it.
     */
    private GifDrawable gifDrawable;

    public GifDrawable getGifDrawable() {
        return gifDrawable;
    }

    public void setGifDrawable(GifDrawable gifDrawable) {
        this.gifDrawable = gifDrawable;
    }

    /**
     * Plain int tag for the view that shows this message. Nothing in this class reads it.
     */
    private int viewTag;

    public int getViewTag() {
        return viewTag;
    }

    public void setViewTag(int viewTag) {
        this.viewTag = viewTag;
    }

    /**
     * Frame animation tied to this message's view, stored here so it can be reached later.
     */
    private AnimationDrawable animation;

    public AnimationDrawable getAnimation() {
        return animation;
    }

    public void setAnimation(AnimationDrawable animation) {
        this.animation = animation;
    }

    /**
     * Defaults to false, so every newly built message starts out not yet listened.
     */
    private boolean isListen;//在音乐对话界面是否第一次进入

    public boolean isListen() {
        return isListen;
    }

    public void setListen(boolean listen) {
        isListen = listen;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isNotUploadAttach() {
        return isNotUploadAttach;
    }

    public void setNotUploadAttach(boolean notUploadAttach) {
        isNotUploadAttach = notUploadAttach;
    }

    /**
     * isNewRed starts false on every new instance, and only setNewRed changes it.
     */
    public boolean isNewRed() {
        return isNewRed;
    }

    public void setNewRed(boolean newRed) {
        isNewRed = newRed;
    }

    public int getIs_get() {
        return is_get;
    }

    public void setIs_get(int is_get) {
        this.is_get = is_get;
    }
}
