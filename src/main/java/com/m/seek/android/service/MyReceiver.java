/*
 * Receives JPush broadcast intents and dispatches on the action string. Only NOTIFICATION_OPENED
 * does real work. It parses the JSON extra for a room id and push type, and checks whether the
 * app's process is in the foreground. It then starts MainActivity or the package's launch intent,
 * and finally starts MainActivity again with all the notification extras. The other actions do
 * nothing beyond the calls shown, and any exception thrown anywhere in onReceive is caught and
 * dropped.
 */
package com.m.seek.android.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.m.seek.android.activity.MainActivity;
import com.quadavio.library.util.LogUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras leaves bundle null, so formatExtras throws here; the
            // outer catch then ends onReceive before any action is handled.
            com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] 接收Registration Id : " + bundle.getString("cn.jpush.android.REGISTRATION_ID"));
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                onMessageReceived(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] 用户点击打开了通知");
                String result = bundle.getString("cn.jpush.android.EXTRA");
                // These defaults survive any parse failure. With
                // {"room_id":5,"push_type":"message"} they become 5 and true. With
                // {"push_type":"message"}, getInt throws first, so isMessage stays false.
                int roomID = 0;
                boolean isMessage = false;
                Log.e("JIGUANG-Example", "jpush 用户打开了通知result:" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    roomID = json.getInt("room_id");
                    if (json.has("push_type") && json.getString("push_type").equals("message"))
                        isMessage = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // True only when the process is running at foreground importance, not merely
                // alive; a backgrounded app takes the else branch.
                boolean isAppAlive = isProcessRunning(context, "com.m.seek.android");

                if (isAppAlive) {
                    LogUtils.print("the app process  isAppAlive." + context.getApplicationContext().getPackageName());
                    Intent intentLauncher = new Intent(context.getApplicationContext(), MainActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's non-Activity
                    // context. CLEAR_TOP reuses an existing MainActivity and removes the
                    // activities above it.
                    intentLauncher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The room id is attached only for message pushes that parsed fully.
                    if (isMessage)
                        intentLauncher.putExtra("roomID", roomID);
                    context.startActivity(intentLauncher);
                } else {
                    LogUtils.print("the app process is dead." + context.getApplicationContext().getPackageName());
                    // If the package has no launch intent this is null, and setFlags throws; the
                    // outer catch then also skips the second start below.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.m.seek.android");
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
                // Runs after either branch, so MainActivity always receives the raw JPush extras
                // once the launch above succeeds.
                Intent i = new Intent(context, MainActivity.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the broadcast does not carry the connection flag.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                com.talvatia.fragment.rigger.a.a.b("JIGUANG-Example", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                com.talvatia.fragment.rigger.a.a.d("JIGUANG-Example", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Builds one "\nkey:..., value:..." line per bundle key, reading the notification id as an int
     * and the connection flag as a boolean. The EXTRA JSON is expanded into one line per member,
     * so {"room_id":5} gives "\nkey:cn.jpush.android.EXTRA, value: [room_id - 5]". An empty EXTRA
     * adds no line, and invalid JSON also adds no line.
     */
    private static String formatExtras(Bundle bundle) {
        StringBuilder sBuilder = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sBuilder.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sBuilder.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    com.talvatia.fragment.rigger.a.a.a("JIGUANG-Example", "This message has no Extra data");
                    // Skips to the next key so that JSON parsing is never attempted on an empty
                    // extra.
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sBuilder.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    com.talvatia.fragment.rigger.a.a.c("JIGUANG-Example", "Get message extra JSON error!");
                }

            } else {
                sBuilder.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sBuilder.toString();
    }

    private void onMessageReceived(Context mContext, Bundle bundle) {

    }

    /**
     * Scans the running processes for an exact name match at IMPORTANCE_FOREGROUND and stops at
     * the first hit. A null process list gives false. A process whose name only starts with the
     * given string, such as one with a ":" suffix, does not match.
     */
    public boolean isProcessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        if (lists != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : lists) {
                if (appProcess.processName.equals(proessName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

}
