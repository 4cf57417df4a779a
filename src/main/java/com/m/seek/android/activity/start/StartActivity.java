/*
 * Splash screen that runs five start-up steps while a 5-second countdown decides when to leave.
 * Locale and stored-login checks run synchronously. Welcome data, display settings and meeting
 * info are fetched over HTTP and written to preferences, the cache or the session. Each finished
 * step calls markStepDone, and once all five have reported, the timer may navigate early after a
 * minimum display time. Otherwise it navigates when the countdown ends. decideNextPage picks the
 * guide, login, advertisement or main screen.
 */
package com.m.seek.android.activity.start;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.m.seek.android.MyApplication;
import com.m.seek.android.R;
import com.m.seek.android.activity.MainActivity;
import com.m.seek.android.activity.login.LoginActivity;
import com.m.seek.android.activity.my.set.SelectLanguageAct;
import com.m.seek.android.base.BaseActivity;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.framework.callback.JsonHttpCallBack;
import com.m.seek.android.framework.throwable.HttpError;
import com.m.seek.android.model.common.DisplayAbleSettingBean;
import com.m.seek.android.model.database.AppCacheBean;
import com.m.seek.android.model.database.LoginBean;
import com.m.seek.android.model.database.LoginBean_;
import com.m.seek.android.model.database.ad.AdvertisingBean;
import com.m.seek.android.model.login.WelcomeBean;
import com.m.seek.android.model.videoinfo.VideoInfo;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.DbHelper;
import com.m.seek.android.utils.MyUtils;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.util.LogUtils;
import com.quadavio.library.util.SpUtils;
import com.quadavio.library.util.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StartActivity extends BaseActivity {

    private List<AdvertisingBean> advertisingList;
    private File cacheDir;  //缓存文件的地址
    private String userId;


    /**
     * loadedSteps starts at 1, so markStepDone's first four calls raise it to 5 and only the fifth
     * sets readyToGo. The five callers are applyLocale, checkLogin, and the success paths of
     * loadWelcome, loadDisplaySettings and loadMeetingInfo.
     */
    private final int requiredSteps = 5;
    private int loadedSteps = 1;
    private final int countdownMillis = 5000;
    private final int splashDelayMillis = 1500; //最小一点的启动页显示时间
    private boolean readyToGo = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loggedIn = false;  //是否登录

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Clears any token left in the HTTP parameters. checkLogin, which runs a few lines later,
        // fills them in again when a stored login exists.
        MyApplication.instance.initHttpParams("", "", ""); //清空 数据
        cacheDir = new File(Environment.getExternalStorageDirectory(), "Mseek_cache");

        countDownTimer.start();
        userId = String.valueOf(SessionManager.getInstance().getUid());
        applyLocale();
        checkLogin();
        loadWelcome();
        loadDisplaySettings();
        loadMeetingInfo();
    }

    private void applyLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // MyUtils.getLanguageInt() is used as an index into SUPPORTED_LOCALES, so it must lie
        // within that array's bounds.
        Locale targetLocale = SelectLanguageAct.SUPPORTED_LOCALES[MyUtils.getLanguageInt()];
        configuration.locale = targetLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        markStepDone();
    }

    private void loadDisplaySettings() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=discover&act=display");

        HttpRequestUtil.request(mActivity, url, null, new JsonHttpCallBack<DisplayAbleSettingBean>() {
            @Override
            public void onSuccess(DisplayAbleSettingBean data, String stringResult) {
                // Each section is written only when present, so a section missing from the
                // response leaves that key's value from an earlier launch in preferences. A null
                // response body never counts as a finished step.
                if (data != null) {
                    //麦宝
                    if (data.getMbao() != null) {
                        SpUtils.put("showMbao", data.getMbao().getShow());
                        SpUtils.put("mbao_url", data.getMbao().getUrl());
                    }
                    //游 戏
                    if (data.getLucky() != null) {
                        SpUtils.put("showGame", data.getLucky().getShow());
                        SpUtils.put("gameUrl", data.getLucky().getUrl());
                    }
                    if (data.getO2o() != null) {
                        SpUtils.put("o2o", data.getO2o().getShow());
                        SpUtils.put("o2o_url", data.getO2o().getUrl());
                        SpUtils.put("o2o_title", data.getO2o().getTitle());
                        SpUtils.put("o2o_icon", data.getO2o().getIcon());
                    }
                    //快捷发布
                    if (data.getQuick() != null) {
                        SpUtils.put("show_quick", data.getQuick().getShow());
                        SpUtils.put("quick_url", data.getQuick().getUrl());
                    }
                    if (data.getDeposit() != null) {
                        // Deposit and gift settings are stored as JSON text and are not split into
                        // separate keys.
                        SpUtils.put("deposit_json", JSON.toJSONString(data.getDeposit()));
                    }
                    //礼物
                    if (data.getGift() != null) {
                        SpUtils.put("gift_json", JSON.toJSONString(data.getGift()));
                    }
                    //客服二维码地址
                    if (data.getCs_qrcode_pic() != null) {
                        SpUtils.put("cs_qrcode_pic", data.getCs_qrcode_pic());
                    }
                    //邀请
                    if (data.getInvite_code() != null) {
                        // MyWalletActivity reads this key when building the invite-friends link.
                        SpUtils.put("invite_friends_url", data.getInvite_code());
                    }
                    //是否展示红包
                    if (data.getShow_redpacket() != null) {
                        SpUtils.put("show_redpacket", data.getShow_redpacket());
                    }
                    //活动
                    if (data.getActivity() != null) {
                        SpUtils.put("show_activity", data.getActivity().getShow());
                        SpUtils.put("activity_url", data.getActivity().getUrl());
                        SpUtils.put("activity_icon", data.getActivity().getIcon());
                        SpUtils.put("icon_ext", data.getActivity().getIcon_ext()); //Icon扩展
                    }

                    markStepDone();
                }
            }

            @Override
            public void onError(HttpError error) {
                // A failed request only reads the message and never calls markStepDone, so the
                // screen then leaves only when the countdown finishes.
                error.getDisplayMessage();
            }
        });
    }

    private void checkLogin() {

        // A login stored in the database takes priority, and only the first matching row is used.
        // Its uid must be a decimal string, or Long.parseLong throws NumberFormatException.
        List<LoginBean> loginBeanList = DbHelper.getInstance().query(LoginBean.class, LoginBean_.islogin, true);
        if (loginBeanList != null && loginBeanList.size() > 0) {
            loggedIn = true;
            LoginBean loginBean = loginBeanList.get(0);
            SessionManager.getInstance().setUid(Long.parseLong(loginBean.getUid()));
            MyApplication.instance.initHttpParams(loginBean.getOauth_token(), loginBean.getOauth_token_secret(), loginBean.getUid_pwd());
        } else {
            String loginJson = SpUtils.getString("login_info_json");

            if (StringUtils.isEmpty(loginJson)) {  //SHARE 储存没登录

                loggedIn = false;
            } else { //SHARE 储存登录
                LoginBean loginBean = JSON.parseObject(loginJson, LoginBean.class);
                SessionManager.getInstance().setUid(Long.parseLong(loginBean.getUid()));
                MyApplication.instance.initHttpParams(loginBean.getOauth_token(), loginBean.getOauth_token_secret(), loginBean.getUid_pwd());

                // Writes the login parsed from preferences into the database, so the database
                // branch finds it on the next launch.
                DbHelper.getInstance().put(loginBean);
                loggedIn = true;
            }
        }

        markStepDone();
    }

    private void loadWelcome() {
        String url = AppConfig.concatNullSafe(AppConfig.apiUrl, "&app=check&act=welcome");
        HashMap<String, String> prams = new HashMap<>();
        prams.put("mobile_model", "android");
        HttpRequestUtil.request(mActivity, url, prams, new JsonHttpCallBack<WelcomeBean>() {
            @Override
            public void onSuccess(WelcomeBean data, String stringResult) {

                // Sensitive words and version information are cached without a user key, so they
                // are shared by every account on the device. The step is marked done only on
                // success.
                AppCacheBean.saveStringNoUser("sensitive_word", JSON.toJSONString(data.getSensitive_word()));
                AppCacheBean.saveStringNoUser("version_information", JSON.toJSONString(data.getVersion()));

                markStepDone();
            }

            @Override
            public void onError(HttpError error) {

            }
        });
    }

    @Override
    protected void findViewByids() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected boolean isSteep() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // back is ignored on the splash screen
    }

    @Override
    public int getContentViewId() {
        return R.layout.act_start;
    }

    /**
     * synchronized guards the counter in case steps report from different threads.
     */
    private synchronized void markStepDone() {
        if (loadedSteps < requiredSteps) {
            loadedSteps++;
        } else {
            readyToGo = true;
        }
    }

    boolean timerActive = true;
    CountDownTimer countDownTimer = new CountDownTimer(countdownMillis, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.log("onTick  millisUntilFinished +" + millisUntilFinished);
            if (timerActive) {
                LogUtils.log(millisUntilFinished + "");
                // With a 5000 ms countdown and a 1500 ms minimum, this needs fewer than 3500 ms
                // remaining, meaning at least 1.5 s on screen, as well as all five steps done.
                // Clearing timerActive stops any later tick or onFinish from navigating a second
                // time.
                if (millisUntilFinished < countdownMillis - splashDelayMillis && readyToGo) {
                    LogUtils.log("onTick  gotoTabHomeAct");
                    decideNextPage();
                    timerActive = false;
                }
            }
        }

        @Override
        public void onFinish() {
            // If no tick navigated early, the screen leaves after the full countdown whether or
            // not every step finished.
            if (timerActive) {
                decideNextPage();
            }
        }
    };

    private void decideNextPage() {


        // The flag defaults to true when it has never been written, and it is cleared before
        // opening the guide, so the guide is shown only once per install.
        if (SpUtils.getBoolean("first_into", true)) {  //是否第一次进入app,true引导页面
            SpUtils.put("first_into", false);
            gotoPage(2);
            return;
        }

        if (loggedIn) {//已经登录
            // Formatting and then parsing in the same GMT+8 zone gives back the current instant
            // with the milliseconds dropped. For example, a time of 12:00:00.750 becomes
            // 12:00:00.000.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String date = sdf.format(new Date());

            long nowTimeStamp = 0;
            try {
                nowTimeStamp = sdf.parse(date).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }


            advertisingList = AdvertisingBean.query();   //查询广告列表
            if (advertisingList != null) {
                for (int i = 0; i < advertisingList.size(); i++) {
                    // endTime is stored in seconds and is converted to milliseconds so it can be
                    // compared with nowTimeStamp.
                    long endTime = advertisingList.get(i).getEndTime() * 1000L;  //结束时间戳

                    if (nowTimeStamp > endTime) {  //移除过期的广告
                        advertisingList.remove(i);
                        // Stepping back after a removal re-examines the index that the next
                        // element has shifted into, so two expired ads in a row are both removed.
                        i--;
                    }
                }
            }

            if (advertisingList != null && advertisingList.size() > 0) {
                // Only the last remaining ad is checked, and the ad screen opens only if its file
                // is already on local storage. Otherwise the main screen opens.
                String fileUri = advertisingList.get(advertisingList.size() - 1).getFileUri();
                File file = new File(fileUri);
                if (file.exists()) {
                    ActivityStack.startActivity(mActivity, StartAdvertisingActivity.class);
                    finish();
                } else {
                    gotoPage(0);
                }
            } else {
                gotoPage(0);
            }

        } else {
            gotoPage(1);
            return;
        }
    }

    /**
     * Page 0, and any other value not listed, opens the main screen. In every case this splash
     * screen finishes afterwards.
     */
    private void gotoPage(int page) {//0，主界面；1，登录；2，引导动画
        switch (page) {
            case 1:
                ActivityStack.startActivity(mActivity, LoginActivity.class);
                break;
            case 2:
                startActivity(new Intent(mActivity, GuidePageActivity.class));
                break;
            default:
                ActivityStack.startActivity(mActivity, MainActivity.class);
                break;
        }
        finish();
    }

    private void loadMeetingInfo() {
        String url = AppConfig.apiUrl + "&app=meeting&act=meetingInfo";

        HttpRequestUtil.request(this, url, null, new JsonHttpCallBack<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo data, String stringResult) {
                if (data != null) {
                    SessionManager.getInstance().setVideoInfo(data);
                }
                markStepDone();
            }

            @Override
            public void onError(HttpError error) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag and cancelling the timer stop a pending tick or onFinish from
        // navigating after the screen has been destroyed.
        timerActive = false;
        countDownTimer.cancel();
    }
}
