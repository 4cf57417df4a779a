/*
 * Saves and loads one StatusBarNotificationConfig as a JSON string under a single
 * SharedPreferences key, field by field under matching names. The preferences come from
 * DemoCache's context, so DemoCache.setContext must have run before either method is called.
 */
package com.m.seek.android.video_live.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.m.seek.android.video_live.DemoCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The messaging service's status-bar notification settings, kept in SharedPreferences as JSON.
 * The entrance activity is not stored (the app sets it at every start).
 */
public class UserPreferences {

    private static final String FILE = "nim_user_preferences";
    private static final String KEY_STATUS_CONFIG = "status_bar_notification_config";

    /**
     * DemoCache.getContext() is null until setContext runs, and this call would then throw.
     */
    private static SharedPreferences prefs() {
        return DemoCache.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** The stored config, or null when none was stored or it cannot be read. */
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = prefs().getString(KEY_STATUS_CONFIG, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            // Each fallback is the field of a freshly made config, so a key absent from the stored
            // JSON keeps the library default.
            config.ring = object.optBoolean("ring", config.ring);
            config.vibrate = object.optBoolean("vibrate", config.vibrate);
            // Unlike the other keys this falls back to null; a null sound was never stored, since
            // JSONObject.put with null removes the key, so it reads back as null.
            config.notificationSound = object.optString("notificationSound", null);
            config.notificationSmallIconId = object.optInt("notificationSmallIconId", config.notificationSmallIconId);
            config.ledARGB = object.optInt("ledARGB", config.ledARGB);
            config.ledOnMs = object.optInt("ledOnMs", config.ledOnMs);
            config.ledOffMs = object.optInt("ledOffMs", config.ledOffMs);
            config.hideContent = object.optBoolean("hideContent", config.hideContent);
            config.downTimeToggle = object.optBoolean("downTimeToggle", config.downTimeToggle);
            // A null downTimeBegin or downTimeEnd is likewise dropped on save and reads back as
            // the fresh config's value, not as null.
            config.downTimeBegin = object.optString("downTimeBegin", config.downTimeBegin);
            config.downTimeEnd = object.optString("downTimeEnd", config.downTimeEnd);
            config.titleOnlyShowAppName = object.optBoolean("titleOnlyShowAppName", config.titleOnlyShowAppName);
            return config;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Stores the same twelve fields that getStatusConfig reads, replacing any earlier value.
     */
    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject object = new JSONObject();
        try {
            object.put("ring", config.ring);
            object.put("vibrate", config.vibrate);
            object.put("notificationSound", config.notificationSound);
            object.put("notificationSmallIconId", config.notificationSmallIconId);
            object.put("ledARGB", config.ledARGB);
            object.put("ledOnMs", config.ledOnMs);
            object.put("ledOffMs", config.ledOffMs);
            object.put("hideContent", config.hideContent);
            object.put("downTimeToggle", config.downTimeToggle);
            object.put("downTimeBegin", config.downTimeBegin);
            object.put("downTimeEnd", config.downTimeEnd);
            object.put("titleOnlyShowAppName", config.titleOnlyShowAppName);
        } catch (JSONException e) {
            // If a put fails, nothing is written and the previous stored config stays.
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs().edit().putString(KEY_STATUS_CONFIG, object.toString()).apply();
    }
}
