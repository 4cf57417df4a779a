/*
 * Process-wide session holder, created lazily as a double-checked singleton. getUid loads the
 * logged-in user from the database on first need, caches the uid and sets up HTTP credentials;
 * getLoginBean then looks that user up by the cached id. The sensitive-word filter is built once
 * from cached JSON and reused. The filter and the video info are static, so every caller shares
 * one copy.
 */
package com.m.seek.android.framework.account;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.MyApplication;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.LoginBean_;
import com.m.seek.android.model.videoinfo.VideoInfo;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.SensitivewordFilter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SessionManager {

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built object.
     */
    private static volatile SessionManager instance;
    private long uid = -1;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                // Checked again under the lock because two threads can both pass the outer check
                // before either creates the instance.
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public long getUid() {
        // -1 means not loaded yet. If no row has islogin true, uid stays -1 and the database is
        // queried again on every call.
        if (uid == -1) {
            List<LoginBean> loginBeanList = DbHelper.getInstance().query(LoginBean.class, LoginBean_.islogin, true);
            if (loginBeanList != null && loginBeanList.size() > 0) {
                LoginBean loginBean = loginBeanList.get(0);
                // Long.parseLong throws NumberFormatException if the stored uid is not a decimal
                // number.
                SessionManager.getInstance().setUid(Long.parseLong(loginBean.getUid()));
                MyApplication.instance.initHttpParams(loginBean.getOauth_token(), loginBean.getOauth_token_secret(), loginBean.getUid_pwd());
            }
        }
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public static LoginBean getLoginBean() {
        // With no logged-in user this queries for id -1.
        return DbHelper.getInstance().queryFirst(LoginBean.class, LoginBean_.id, getInstance().getUid());
    }

    private static SensitivewordFilter sensitiveFilter;

    /**
     * 获取敏感词过滤器
     */
    public SensitivewordFilter getSensitiveFilter() {
        if (sensitiveFilter == null) {
            Set<String> sensitiveWordSet = new HashSet<>();
            // Expected to hold a JSON array of strings, e.g. ["a","b"] gives a set of two words.
            String sensitiveWord = AppCacheBean.getStringNoUser("sensitive_word");
            try {
                // A parse failure or a null list leaves the set empty, and the filter is still
                // built and cached, so later changes to the cached words are not picked up.
                List<String> sensitiveWordList = JSON.parseArray(sensitiveWord, String.class);
                if (sensitiveWordList != null) {
                    sensitiveWordSet.clear();
                    sensitiveWordSet.addAll(sensitiveWordList);
                }
            } catch (Exception e) {

            }
            //初始化过滤器
            sensitiveFilter = new SensitivewordFilter(sensitiveWordSet);
        }
        return sensitiveFilter;
    }


    private static VideoInfo videoInfo = null;

    public void setVideoInfo(VideoInfo  info){
        // The field is static, so this assignment replaces the value for every caller.
        this.videoInfo = info;
    }

    public VideoInfo getVideoInfo(){
        return videoInfo;
    }


    private static  int defaultIndex = -1;
}
