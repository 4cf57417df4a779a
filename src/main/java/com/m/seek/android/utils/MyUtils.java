package com.m.seek.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m.seek.android.MyApplication;
import com.m.seek.android.config.AppConfig;
import com.m.seek.android.framework.account.SessionManager;
import com.m.seek.android.model.database.LoginBean;
import com.quadavio.library.util.SharedPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/** Small helpers used across the screens. */
public class MyUtils {

    /** Row cache of list adapters: getView(id) finds a child of the row once and keeps it. */
    public static class ViewHolder {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0 || "null".equals(text);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Index into SelectLanguageAct.SUPPORTED_LOCALES of the language the user chose (stored as
     * "language"); -1 (follow the system) or nothing stored gives 0, the device locale.
     */
    public static int getLanguageInt() {
        int index = SharedPrefs.getInt("language");
        return index < 0 ? 0 : index;
    }

    /** Language code of the locale the app shows, e.g. "zh" or "en". */
    public static String getLanguage() {
        Locale locale = null;
        if (MyApplication.getInstance() != null) {
            locale = MyApplication.getInstance().getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A WeChat article link as the server's article fetcher takes it. */
    public static String getWeChatUrl(String url) {
        try {
            return AppConfig.spiderUrl + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return AppConfig.spiderUrl + url;
        }
    }

    /** Extras of ForwardingFriendAct for an official-account article. */
    public static Bundle getBundle(String mcId, String mcIdPwd, String title, String url, String cover, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("mc_id", mcId);
        bundle.putString("mc_id_pwd", mcIdPwd);
        bundle.putString("mc_title", title);
        bundle.putString("web_url", url);
        bundle.putString("cover", cover);
        bundle.putString("type", type);
        return bundle;
    }

    /**
     * Shows title in titleView once scrollView has scrolled more than distance pixels, and clears
     * it when scrolled back.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void ScrollViewTitle(ScrollView scrollView, final TextView titleView, final String title, final int distance) {
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                titleView.setText(scrollY > distance ? title : "");
            }
        });
    }

    public static boolean hasNavBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            return resources.getBoolean(id);
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Ends the session on this device: the stored login is marked logged out, the uid and the
     * request tokens are cleared, and the login screen opens on a fresh task.
     */
    public static void outLogin(Activity activity) {
        LoginBean loginBean = SessionManager.getLoginBean();
        if (loginBean != null) {
            loginBean.setIslogin(false);
            DbHelper.getInstance().put(loginBean);
        }
        SessionManager.getInstance().setUid(-1);
        MyApplication.instance.initHttpParams(null, null, null);
        Intent intent = new Intent().setClassName(activity, "com.m.seek.android.activity.login.LoginActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
