package com.m.seek.android.utils;

import android.content.Context;

import com.m.seek.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Relative time labels of lists and chats: under a minute "just now", under an hour "n minutes
 * ago", earlier today "n hours ago", yesterday "yesterday HH:mm", this year "MM-dd HH:mm", else
 * "yyyy-MM-dd". A time in the future counts as just now.
 */
public class TimeHelper {

    /** time in seconds or milliseconds, told apart as the String overload does. */
    public static String friendlyTime(Context context, long time) {
        return friendlyTime(context, String.valueOf(time));
    }

    /** time as text: seconds (up to 10 digits, as the server sends them) or milliseconds. */
    public static String friendlyTime(Context context, String time) {
        if (time == null || time.trim().isEmpty()) {
            return "";
        }
        long value;
        try {
            value = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        return friendlyTime(context, time.trim().length() <= 10 ? value * 1000 : value, System.currentTimeMillis());
    }

    static String friendlyTime(Context context, long time, long now) {
        long diff = now - time;
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();

        if (diff < 60 * 1000L) {
            return context.getString(R.string.bases_time_just_now);
        }
        if (diff < 60 * 60 * 1000L) {
            return context.getString(R.string.bases_time_minutes_ago, (int) (diff / (60 * 1000L)));
        }
        if (time >= startOfToday) {
            return context.getString(R.string.bases_time_hours_ago, (int) (diff / (60 * 60 * 1000L)));
        }
        Date date = new Date(time);
        today.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= today.getTimeInMillis()) {
            return context.getString(R.string.bases_time_yesterday,
                    new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date));
        }
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(now);
        if (then.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
