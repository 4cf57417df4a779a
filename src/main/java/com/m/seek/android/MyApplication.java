/*
 * Sets up process-wide services and shared state. onCreate assigns the static instance first and
 * opens the object database. It then starts networking, chat, messaging, analytics, crash
 * handling, push channels and ads in a fixed order, and does some messaging setup only in the main
 * process. One OkHttpClient using the platform's default certificate checks is shared by the web
 * socket layer and OkHttpUtils. A nested lifecycle callback counts started activities, opening the
 * chat socket in the foreground and closing it in the background. initHttpParams later fills in
 * the common HTTP request parameters.
 */
package com.m.seek.android;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.MobileAds;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.websocket.RxWebSocket;
import com.m.seek.android.websocket.WebSocketConfig;
import com.m.seek.android.chat.ChatSocketClient;
import com.m.seek.android.chat.SocketManager;
import com.m.seek.android.model.MyObjectBox;
import com.m.seek.android.utils.ActivityStack;
import com.m.seek.android.utils.MyUtils;
import com.m.seek.android.video_live.DemoCache;
import com.m.seek.android.video_live.base.util.ScreenUtil;
import com.m.seek.android.video_live.base.util.crash.AppCrashHandler;
import com.m.seek.android.video_live.base.util.log.LogUtil;
import com.m.seek.android.video_live.base.util.sys.SystemUtil;
import com.m.seek.android.video_live.im.activity.WelcomeActivity;
import com.m.seek.android.video_live.im.config.UserPreferences;
import com.m.seek.android.video_live.im.util.storage.StorageType;
import com.m.seek.android.video_live.im.util.storage.StorageUtil;
import com.m.seek.android.video_live.inject.FlavorDependent;
import com.melink.bqmmsdk.sdk.BQMM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MsgService;
import com.quadavio.library.LibraryConfig;
import com.quadavio.library.http.HttpRequestUtil;
import com.quadavio.library.http.OkHttpUtils;
import com.quadavio.library.util.StringUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;

import io.objectbox.BoxStore;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import mcalls.mmspot.sdk.MMspotSdk;

import okhttp3.OkHttpClient;

import org.lasque.tusdk.core.TuSdk;

public class MyApplication extends Application {

    /**
     * Set at the start of onCreate and read by other classes, such as CrashHandler, through this
     * field or getInstance; it is null before onCreate runs.
     */
    public static MyApplication instance = null;

    private static Handler mainHandler;
    private static long mainThreadId;
    private static BoxStore boxStore;

    /**
     * These fields are static, so values from one initHttpParams call stay for later calls;
     * networkType keeps its previous value when no network is active.
     */
    private static String networkType = "";
    private static String appVersion = "";
    private static String deviceModel = "";
    private static String systemVersion = "";


    protected static ActivityStack activityStack;
    protected static String storagePath;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // load once onCreate starts using them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate and every other step, because initImageLoader and later
        // steps read instance.
        MyApplication.instance = this;
        super.onCreate();

        mainThreadId = android.os.Process.myTid();
        // maxSizeInKByte(Long.MAX_VALUE) sets the largest allowed size, so the store has no
        // practical cap.
        boxStore = MyObjectBox.builder().androidContext(instance).maxSizeInKByte(Long.MAX_VALUE).build();



        initImageLoader();

        activityStack = new ActivityStack();

        // The trust manager comes from the system's default trust store. The same pair goes to
        // both the HTTP client and the web socket config, so their TLS checks match.
        X509TrustManager trustManager = systemDefaultTrustManager();
        SSLSocketFactory sslSocketFactory = systemDefaultSslSocketFactory(trustManager);
        OkHttpClient client = new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        // Delegates to the platform's default hostname verifier, so host names are
                        // checked as HttpsURLConnection would check them.
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .build();

        WebSocketConfig.Builder configBuilder = new WebSocketConfig.Builder();
        configBuilder.setClient(client);
        configBuilder.setLogConfig(true, "Lumio");
        configBuilder.setSslSocketFactory(sslSocketFactory, trustManager);
        RxWebSocket.init(configBuilder.build());
        OkHttpUtils.setClient(client);

        SocketManager.initialize(this);

        //初始化RTC引擎
        SocketManager.initRtcEngine(this);

        QbSdk.initX5Environment(this, null);
        BQMM bqmm = BQMM.getInstance();
        bqmm.initConfig(this, AppConfig.sdkKey, AppConfig.sdkSecret);
        // The emoji language and the MMspotSdk region follow the device language: "zh" selects
        // Chinese and "CN", and anything else selects English and "EN".
        if (MyUtils.getLanguage().equals("zh")) {
            bqmm.setLanguage("Chinese");//表情语言设置为中文
            MMspotSdk.getInstance("YOUR_MMSPOT_APP_ID", this, "CN");
        } else {
            bqmm.setLanguage("English");//表情语言设置为英文
            MMspotSdk.getInstance("YOUR_MMSPOT_APP_ID", this, "EN");
        }

        initStorageDir();

        registerActivityLifecycleCallbacks(new SocketLifecycleCallbacks());

        //初始化Fresco
        Fresco.initialize(this);

        //初始化友盟
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(true);
        UMConfigure.setEncryptEnabled(true);
        // CrashHandler gets the application context, so its reports use a context that is not tied
        // to any one activity.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());


        //极光推送
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        TuSdk.enableDebugLog(true);
        TuSdk.init(getApplicationContext(), AppConfig.analyticsKey);


        DemoCache.setContext(this);
        // NIMClient.init takes the options from buildNimOptions, which also saves the notification
        // config back into UserPreferences.
        NIMClient.init(this, null, buildNimOptions());

        // crash handler
        AppCrashHandler.getInstance(this);

        // Application.onCreate runs in every process of the app, so the attachment parser,
        // storage, screen and logger setup is limited to the process named after the package.
        if (isMainProcess()) {
            // 注册自定义消息附件解析器
            NIMClient.getService(MsgService.class).registerCustomAttachmentParser(FlavorDependent.getInstance().getMsgAttachmentParser());

            StorageUtil.init(this, null);
            // 屏幕适配
            ScreenUtil.init(this);

            DemoCache.initImageLoaderKit();

            // 这里做一些初始化工作
            initLogger();
            FlavorDependent.getInstance().onApplicationCreate();
        }

        HttpRequestUtil.init(this);


        createNotificationChannel();

        initPush(MyApplication.instance);

        MobileAds.initialize(this, AppConfig.admobAppId);
    }


    private void createNotificationChannel() {
        // 注册通道，重要性为IMPORTANCE_HIGH，Android 8.0以后才有的特性
        if (Build.VERSION.SDK_INT >= 26) {
            // NotificationChannel exists only from API 26, hence the check; older systems register
            // nothing. Creating a channel again with the same id on later launches leaves the
            // existing channel's importance and the user's settings as they are.
            NotificationManager  mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String id = "1";
            String name = "notification channel";
            String description = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(id, name, importance);
            channel.setDescription(description);
            // 开启通道的led灯
            channel.enableLights(true);
            // 设置通道的led颜色
            channel.setLightColor(Color.RED);
            //设置通知出现时的震动（如果 android 设备支持的话）
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[] {100, 200, 300, 400, 500, 400, 300, 200, 400});

            mNotificationManager.createNotificationChannel(channel);
        }
    }


    /**
     * Initialising the factory with a null KeyStore makes it use the system's default trusted
     * certificates. The first X509TrustManager offered is returned. An IllegalStateException is
     * thrown if there is none or if the algorithm is unavailable.
     */
    private static X509TrustManager systemDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager tm : factory.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
            throw new IllegalStateException("No X509TrustManager available");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Builds a TLS context with no client key managers, the given trust manager and the default
     * random source, and returns its socket factory; any setup failure becomes an
     * IllegalStateException.
     */
    private static SSLSocketFactory systemDefaultSslSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] {trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * 阿里云推送及华为、小米通道注册
     */
    private void initPush(final Context context) {
        // The callback only logs success or failure, so a failed cloud registration does not stop
        // start-up. HuaWeiRegister and MiPushRegister are called right after, whatever the
        // callback reports.
        PushServiceFactory.init(context);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("CloudPush", "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d("CloudPush", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        HuaWeiRegister.register(instance);
        MiPushRegister.register(instance, AppConfig.miPushAppId, AppConfig.miPushAppKey);
    }

    private SDKOptions buildNimOptions() {
        SDKOptions options = new SDKOptions();

        // 通知栏配置
        StatusBarNotificationConfig statusConfig = UserPreferences.getStatusConfig();
        if (statusConfig == null) {
            statusConfig = new StatusBarNotificationConfig();
        }
        statusConfig.notificationEntrance = WelcomeActivity.class;
        statusConfig.notificationSmallIconId = R.drawable.ic_stat_notify_msg;
        statusConfig.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = statusConfig;
        UserPreferences.setStatusConfig(statusConfig);

        // 配置 APP 保存图片/语音/文件/log等数据的目录
        String sdkPath = options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim/";
        Log.i("demo", FlavorDependent.getInstance().getFlavorName() + " demo nim sdk log path=" + sdkPath);

        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小，
        options.thumbnailSize = (int) (0.5 * ScreenUtil.screenWidth);

        // 用户信息提供者
        options.userInfoProvider = null;

        // 定制通知栏提示文案
        options.messageNotifierCustomization = null;

        return options;
    }

    private boolean isMainProcess() {
        // True only when the running process's name equals the package name; a secondary process
        // declared with a suffix has a different name and is excluded.
        return getPackageName().equals(SystemUtil.getProcessName(this));
    }


    /**
     * Called only from onCreate, after StorageUtil.init, so the log directory lookup comes after
     * storage setup.
     */
    private void initLogger() {
        String logPath = StorageUtil.getDirectoryByDirType(StorageType.TYPE_LOG);
        LogUtil.init(logPath, Log.DEBUG);
        LogUtil.i("demo", FlavorDependent.getInstance().getFlavorName() + " demo log path=" + logPath);
    }


    /**
     * Rebuilds the common request parameters after HttpRequestUtil.reset. The three token
     * arguments, device language, model, network type, OS release and app version are each added
     * only when not empty. The "v" entry is always added, and a separate common header map sets
     * "Connection" to "close".
     */
    public void initHttpParams(String oauthToken, String oauthTokenSecret, String userIdPwd) {
        HttpRequestUtil.reset();
        //获取当前的网络类型
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
            networkType = activeNetInfo.getTypeName();
        }

        //获取应用的版本
        PackageInfo packageInfo = getPackageInfo();
        appVersion = packageInfo.versionName;

        // URL-encoding makes the model name fit a request parameter; a space becomes "+", so "AB
        // 12" is sent as "AB+12".
        deviceModel = java.net.URLEncoder.encode(android.os.Build.MODEL);
        systemVersion = android.os.Build.VERSION.RELEASE;
        String language = MyUtils.getLanguage();
        Map<String, String> headerMap = new HashMap<String, String>();
        if (!StringUtils.isEmpty(oauthToken)) {
            headerMap.put("oauth_token", oauthToken);
        }
        if (!StringUtils.isEmpty(oauthTokenSecret)) {
            headerMap.put("oauth_token_secret", oauthTokenSecret);
        }
        if (!StringUtils.isEmpty(userIdPwd)) {
            headerMap.put("user_id_pwd", userIdPwd);
        }
        if (!StringUtils.isEmpty(language)) {
            headerMap.put("language", language);
        }

        if (!StringUtils.isEmpty(deviceModel)) {
            headerMap.put("mobile_model", deviceModel);
        }

        if (!StringUtils.isEmpty(networkType)) {
            headerMap.put("mobile_network", networkType);
        }

        if (!StringUtils.isEmpty(systemVersion)) {
            headerMap.put("mobile_system_v", systemVersion);
        }

        if (!StringUtils.isEmpty(appVersion)) {
            headerMap.put("app_v", appVersion);
        }

        headerMap.put("v", "3.4.0");
        HttpRequestUtil.setCommonParams(headerMap);


        Map<String, String> headers = new HashMap<>();
        headers.put("Connection", "close");
        HttpRequestUtil.setCommonHeaders(headers);
    }

    /**
     * Never returns null: if the package lookup fails, it returns an empty PackageInfo whose
     * versionName is null.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
        }

        if (packageInfo == null) packageInfo = new PackageInfo();
        return packageInfo;
    }


    public static MyApplication getInstance() {
        return instance;
    }

    /** The stack of live screens; BaseActivity pushes and removes itself. */
    public static ActivityStack getActivityStack() {
        return activityStack;
    }

    /**
     * Passes instance, the main-thread Handler, the app name, the debug flag and the loading and
     * error images to LibraryConfig before calling LibraryConfig.init; instance is already set
     * because onCreate assigns it first.
     */
    private void initImageLoader() {

        LibraryConfig.setContext(instance);
        LibraryConfig.setHandler(getMainHandler());
        LibraryConfig.setAppName("lumio");
        LibraryConfig.setDebugMode(AppConfig.debugMode);
        LibraryConfig.setLoadingImage(R.drawable.image750x574); // resource or drawable
        LibraryConfig.setErrorImage(R.drawable.image750x574); // resource or drawable
        LibraryConfig.setLoadingAvatar(R.drawable.icon_default_user); // resource or drawable
        LibraryConfig.setErrorAvatar(R.drawable.icon_default_user); // resource or drawable
        LibraryConfig.init();
    }

    /**
     * Created on first call and reused after that; it posts to the main looper, so any thread can
     * use it.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }


    /**
     * Creates a "lumio" directory and the app's "mseek" folder (where the feed's video covers are
     * saved) on external storage. storagePath is set whether or not the directory could be created.
     */
    private void initStorageDir() {
        new File(Environment.getExternalStorageDirectory(), "mseek").mkdirs();
        File dir = new File(Environment.getExternalStorageDirectory() +
                File.separator + "lumio");
        if (!dir.exists())
            dir.mkdirs();
        storagePath = dir.getAbsolutePath();
    }

    /**
     * 根据处于前台的 Activity 数量连接或断开聊天 socket
     */
    private class SocketLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Incremented on every start and decremented on every stop. Reaching zero or below means
         * no activity is in the foreground.
         */
        private int startedCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the step from zero to one started activity reconnects, and only when not logged
            // in: with A open, starting B takes the count from 1 to 2 and does nothing.
            startedCount++;
            // app回到使用状态，重连socket
            if (startedCount == 1 && !ChatSocketClient.getInstance().isLogin()) {
                ChatSocketClient.getInstance().initSocket();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stopping A after B has started takes the count from 2 to 1, so the socket stays
            // open; only zero or below closes it.
            startedCount--;
            // 应用进入后台，断开socket
            if (startedCount <= 0) {
                // While requests are pending, the socket closes 10 seconds later, unless an
                // activity has started again by then.
                if (SocketManager.getRequestMapNum() > 0) {
                    // The Handler is bound to the main looper, the thread these callbacks run on,
                    // so the delayed check reads startedCount on that same thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (startedCount <= 0) {
                                ChatSocketClient.getInstance().exit();
                            }
                        }
                    }, 10000);
                } else {
                    ChatSocketClient.getInstance().exit();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
