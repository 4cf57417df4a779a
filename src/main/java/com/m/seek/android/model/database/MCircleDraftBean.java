package com.m.seek.android.model.database;

import android.text.TextUtils;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.converter.PropertyConverter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A post draft of the signed-in user (myUid). type is the post type (23 text, 25 video, 26 images,
 * ...); ctime is the time of the last save in epoch seconds. check only marks the draft in the list
 * screen and is not stored.
 */
@Entity
public class MCircleDraftBean implements Serializable {

    @Id
    long id;
    private String myUid;
    private String content;
    private String title;
    private boolean hasImage;
    private boolean hasVideo;
    private String ctime;
    @Convert(converter = StringConverter.class, dbType = String.class)
    private ArrayList<String> imageList;
    private String videoPath;
    private boolean isDraftSend;
    private String feed_id;
    private int channel_id;
    private String channel_name;
    private int type;
    private String latitude;
    private String longitude;
    private String address;
    private transient boolean check;

    /**
     * 当前用户的草稿, newest first.
     */
    public static List<MCircleDraftBean> queryAll() {
        return DbHelper.getInstance().queryDesc(MCircleDraftBean.class, MCircleDraftBean_.myUid,
                String.valueOf(SessionManager.getInstance().getUid()), MCircleDraftBean_.id);
    }

    /**
     * 删除当前用户的全部草稿
     */
    public static void removeAll() {
        DbHelper.getInstance().removeAll(MCircleDraftBean.class, MCircleDraftBean_.myUid,
                String.valueOf(SessionManager.getInstance().getUid()));
    }

    public static void remove(long id) {
        DbHelper.getInstance().removeItem(MCircleDraftBean.class, id);
    }

    /**
     * Stores the draft for the signed-in user and stamps ctime; a draft read from the store keeps
     * its id, so saving it again replaces it.
     */
    public void save() {
        myUid = String.valueOf(SessionManager.getInstance().getUid());
        ctime = String.valueOf(System.currentTimeMillis() / 1000);
        DbHelper.getInstance().put(this);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public boolean isDraftSend() {
        return isDraftSend;
    }

    public void setDraftSend(boolean draftSend) {
        isDraftSend = draftSend;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Stores the image paths joined by commas, the form the editor hands the upload service; null
     * stays null both ways. No paths read back as one empty path, which the drafts list takes for
     * "no picture" (it looks at the first path alone).
     */
    public static class StringConverter implements PropertyConverter<ArrayList<String>, String> {

        @Override
        public ArrayList<String> convertToEntityProperty(String databaseValue) {
            return databaseValue == null ? null : new ArrayList<>(Arrays.asList(databaseValue.split(",", -1)));
        }

        @Override
        public String convertToDatabaseValue(ArrayList<String> entityProperty) {
            return entityProperty == null ? null : TextUtils.join(",", entityProperty);
        }
    }
}
