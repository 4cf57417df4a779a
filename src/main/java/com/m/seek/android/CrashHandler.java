/*
 * Takes over the process-wide handling of uncaught exceptions: init keeps the previous default
 * handler and installs the singleton. For a non-null throwable, the handler turns the stack trace
 * into text, prefixes app and device details from buildVersionInfo, logs it and sends it through
 * MobclickAgent. It then starts StartActivity in a new task, finishes all activities and ends the
 * process. The previous handler is used only when handleException returns false, which happens for
 * a null throwable, and only if a previous handler existed.
 */
package com.m.seek.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.m.seek.android.activity.start.StartActivity;
import com.quadavio.library.manager.AppManager;
import com.quadavio.library.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was default before init ran, kept for the case this class declines.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler INSTANCE = new CrashHandler();
    private Context context;
    //用来存储设备信息和异常信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    //用于格式化日期
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * 保证只有一个CrashHandler实例
     */
    private CrashHandler() {
    }

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //采集奔溃原因
            StringWriter stackTraceWriter = new StringWriter();
            // The stack trace is printed into a StringWriter so it can be logged and reported as
            // one string.
            PrintWriter printWriter = new PrintWriter(stackTraceWriter);
            ex.printStackTrace(printWriter);
            String stackTraceString = stackTraceWriter.toString();
            printWriter.close();

            String buildVersionInfo = null;
            try {
                // On NameNotFoundException the value stays null, and the logged and reported text
                // then starts with the word null.
                buildVersionInfo = buildVersionInfo(MyApplication.instance.getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            LogUtils.log("error", buildVersionInfo + "\n" + stackTraceString);

            //收集报告
            MobclickAgent.setCatchUncaughtExceptions(true);
            MobclickAgent.reportError(context, buildVersionInfo + "\n" + stackTraceString);

            Intent intent = new Intent(MyApplication.instance, StartActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.instance.startActivity(intent);

            // The restart intent is sent before this point, since nothing runs after killProcess.
            AppManager.getInstance().finishAllActivity();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 判断是否需要处理该异常.
     *
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        boolean result;
        if (ex == null) {
            result = false;
        } else {
            result = true;
        }
        return result;
    }


    /**
     * 拼接应用版本和设备信息
     */
    public static String buildVersionInfo(Context context) throws PackageManager.NameNotFoundException {
        StringBuffer sb = new StringBuffer();
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        sb.append("App Version: ");
        sb.append(packageInfo.versionName);
        sb.append('_');
        sb.append(packageInfo.versionCode);

        sb.append("; OS Version: ");
        sb.append(Build.VERSION.RELEASE);
        sb.append("_");
        sb.append(Build.VERSION.SDK_INT);

        sb.append("; Vendor: ");
        sb.append(Build.MANUFACTURER);

        sb.append("; Model: ");
        sb.append(Build.MODEL);

        sb.append("; CPU ABI: ");
        sb.append(Build.CPU_ABI);

        return sb.toString();
    }

}
