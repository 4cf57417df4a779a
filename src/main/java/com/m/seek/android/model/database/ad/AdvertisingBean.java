/*
 * Keeps start-screen ads in ObjectBox for each user. query reads the rows whose myUid equals the
 * session's uid as text. save upserts by the pair ad_id and myUid, matching on the fields as they
 * stand. So myUid and ad_id must be set before save, or the row is stored under values query will
 * not match.
 */
package com.m.seek.android.model.database.ad;

import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.utils.DbHelper;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.List;

/**
 * A start-screen ad whose cover was downloaded to fileUri. endTime is in epoch seconds, time is how
 * long the ad shows in milliseconds.
 */
@Entity
public class AdvertisingBean {

    /**
     * This is the store-assigned id. Zero inserts a new row on put, and a non-zero id overwrites
     * that row. save sets it to reuse an existing row.
     */
    @Id
    private long id;
    private String ad_id;
    private String url;
    private String type;
    private String cover;
    private String content;
    private String click_callback;
    private String fileUri;
    private int read;
    private int time;
    private String action;
    /**
     * It holds epoch seconds in an int. Compare it with System.currentTimeMillis() / 1000, not
     * with raw milliseconds.
     */
    private int endTime;
    private String myUid;

    /**
     * 查询当前用户的广告列表, in the order they were stored.
     */
    public static List<AdvertisingBean> query() {
        // The uid is turned into text for the match. For example, uid 42 finds only rows whose
        // myUid is exactly "42".
        return DbHelper.getInstance().query(AdvertisingBean.class, AdvertisingBean_.myUid,
                String.valueOf(SessionManager.getInstance().getUid()));
    }

    /**
     * Keeps one row per ad_id and user: a stored row with both equal is replaced.
     */
    public void save() {
        // Both fields must already be set, because the lookup uses them as they are. For example,
        // ad_id "7" with myUid "42" finds only the row stored with those two values.
        AdvertisingBean stored = DbHelper.getInstance().queryFirst(AdvertisingBean.class,
                AdvertisingBean_.ad_id, ad_id, AdvertisingBean_.myUid, myUid);
        // With no match the current id is kept, so a new bean with id 0 is inserted as a new row.
        if (stored != null) {
            this.id = stored.id;
        }
        DbHelper.getInstance().put(this);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClick_callback() {
        return click_callback;
    }

    public void setClick_callback(String click_callback) {
        this.click_callback = click_callback;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getMyUid() {
        return myUid;
    }

    public void setMyUid(String myUid) {
        this.myUid = myUid;
    }
}
