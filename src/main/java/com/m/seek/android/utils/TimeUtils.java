/*
 * Turns durations into mm:ss text and Unix timestamps in seconds into display strings.
 * friendlyTime measures the gap to now and picks either a relative phrase from Android string
 * resources or an absolute pattern from the getStandardTime* helpers, each of which multiplies
 * seconds by 1000 before building a Date. friendlyTimeFromeStringTime first turns "yyyy-MM-dd
 * HH:mm" text into seconds through getTimeInt. No state is shared beyond the log tag.
 */
package com.m.seek.android.utils;

import android.content.Context;
import android.util.Log;

import com.m.seek.android.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static final String TAG = "TimeUtils";

    // 将毫秒换算成 mm:ss
    public static String convertMilliSecondToMinute2(int milliSecond) {
        // Minutes are not capped at 60: 125000 ms gives minute 2 and second (125000 - 120000) /
        // 1000 = 5, so "02:05"; 3725000 ms gives "62:05".
        int minute = milliSecond / 1000 / 60;
        int second = (milliSecond - minute * 60 * 1000) / 1000;
        return getNum(minute) + ":" + getNum(second);
    }

    // 将秒换算成 mm:ss
    public static String convertSecondToMinute2(int second) {
        // For example, 75 gives minute 1 and second 15, so "01:15".
        int minute = second / 60;
        second = second - minute * 60;
        return getNum(minute) + ":" + getNum(second);
    }

    public static String getNum(int num) {
        // Only values below 10 get a leading zero; 123 passes through as "123".
        return (num >= 10) ? ("" + num) : ("0" + num);
    }

    public static String friendlyTime(String dateEpoch, Context ctx) {
        try {
            // Long.parseLong throws NumberFormatException for null or non-numeric text, so such
            // input yields the R.string.just resource.
            long epoch = Long.parseLong(dateEpoch);
            return friendlyTime(epoch, ctx);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ctx.getString(R.string.just);
    }

    public static String time_md(String dateEpoch) {
        // Null, empty or the literal text "null" yields "0" without parsing.
        if (dateEpoch == null || "".equals(dateEpoch)||"null".equals(dateEpoch)) {
            return  "0";
        }
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Long.valueOf(dateEpoch);
        // The value must fit in an int or a NumberFormatException reaches the caller; 1000L makes
        // the multiplication long so it cannot overflow int.
        int i = Integer.parseInt(dateEpoch);
        return format.format(new Date(i * 1000L));
    }

    public static String friendlyTime(long dateEpoch, Context ctx) {
        long curTimeInMills = System.currentTimeMillis();
        long curTime = curTimeInMills / 1000;
        long timeGap;
        // 13 位数字视为毫秒时间戳
        if (new Long(dateEpoch).toString().length() == 13) {
            timeGap = curTime - dateEpoch / 1000;
            dateEpoch = dateEpoch / 1000;
        } else {
            timeGap = curTime - dateEpoch;
        }
        // Adding 8 hours before taking the remainder of a day gives seconds since midnight in
        // UTC+8, so a gap below timeIndays means the same UTC+8 day; timeIndays2 is the remainder
        // of a 365-day cycle.
        long timeIndays = (curTime + 8 * 60 * 60) % (60 * 60 * 24);
        long timeIndays2 = (curTime + 8 * 60 * 60) % (60 * 60 * 24 * 365);
        Log.d(TAG, "timeGap=" + timeGap);
        // Branches in order: under 60 s, just now; under an hour, whole minutes (150 s gives "2"
        // plus minute_ago); 3600 to 7200 s inclusive, whole hours; same day, HH:mm; the day
        // before, yesterday plus HH:mm; inside the 365-day window, MM-dd HH:mm; otherwise
        // yyyy-MM-dd. A future time gives a negative gap, which lands in the MM-dd HH:mm branch.
        if (timeGap >= 0 && timeGap < 60) {
            return ctx.getString(R.string.just_now);
        } else if (timeGap >= 60 && timeGap < 3600) {
            return timeGap / 60 + ctx.getString(R.string.minute_ago);
        } else if (timeGap >= 3600 && timeGap <= 3600 * 2) {
            return timeGap / 3600 + ctx.getString(R.string.hour_ago);
        } else if (timeGap > 3600 * 2 && timeGap < timeIndays) {
            return getStandardTimeWithHour(dateEpoch);
        } else if (timeGap > timeIndays && timeGap < timeIndays + 60 * 60 * 24) {
            return ctx.getString(R.string.yesterday) + " "
                    + getStandardTimeWithHour(dateEpoch);
        } else if (timeGap < timeIndays2) {
            return getStandardTimeWithDate(dateEpoch);
        } else {
            return getStandardTime(dateEpoch);
        }
    }

    public static String getMDayTime(long dateEpoch, Context ctx) {
        // The pattern comes from the R.string.timestamp resource, so the output follows the
        // localized string.
        SimpleDateFormat sdf2 = new SimpleDateFormat(
                ctx.getString(R.string.timestamp));
        Date date2 = new Date(dateEpoch * 1000);
        return sdf2.format(date2);
    }

    public static String getStandardTime(long dateEpoch) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = new Date(dateEpoch * 1000);
        return sdf2.format(date2);
    }

    public static String friendlyTimeFromeStringTime(Context ctx,
                                                     String createTime) throws Exception {
        String timeStr = "";
        long curTimeInMills = System.currentTimeMillis();
        long curTime = curTimeInMills / 1000;
        // curDiff is the seconds since midnight UTC, with no 8-hour shift, unlike friendlyTime.
        long curTimeMod = curTime / 86400;
        long curDiff = curTime - curTimeMod * 86400;
        // A createTime that does not match "yyyy-MM-dd HH:mm" makes getTimeInt throw, and the
        // exception propagates to the caller.
        long timeGap = curTime - getTimeInt(createTime);
        // Older than a day or before midnight gives MM-dd HH:mm; an hour or more today gives today
        // plus HH:mm; a gap of zero or less throws.
        if (timeGap > 60 * 60 * 24
                || timeGap > curDiff) {
            timeStr = getStandardTimeWithDate(getTimeInt(createTime));
        } else if (timeGap >= 60 * 60 && timeGap < curDiff) {
            timeStr = ctx.getString(R.string.today)
                    + " "
                    + getStandardTimeWithHour(getTimeInt(createTime));
        } else if (timeGap >= 60 && timeGap < 60 * 60) {
            timeStr = timeGap / 60 + ctx.getString(R.string.minutes_ago);
        } else if (timeGap > 0 && timeGap < 60 * 1) {
            timeStr = ctx.getString(R.string.just);
        } else {
            throw new Exception();
        }
        return timeStr;
    }

    public static String getStandardTimeWithYeay(long timeStamp) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date2 = new Date(timeStamp * 1000);
        return sdf2.format(date2);

    }

    public static String getStandardTimeWithDate(long timeStamp) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
        Date date2 = new Date(timeStamp * 1000);
        return sdf2.format(date2);
    }

    public static String getStandardTimeWithHour(long timeStamp) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
        Date date2 = new Date(timeStamp * 1000);
        return sdf2.format(date2);
    }

    public static long getTimeInt(String createTimeStr) throws Exception {
        // Parsed in the default time zone; the division drops milliseconds to give Unix seconds.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date createDate = sdf2.parse(createTimeStr);
        return createDate.getTime() / 1000;
    }

    public static String getStandardTimeWithSen(long timeStamp) {
        // Only minutes and seconds of the timestamp are printed; the hour part is dropped.
        SimpleDateFormat sdf2 = new SimpleDateFormat("mm:ss");
        Date date2 = new Date(timeStamp * 1000);
        return sdf2.format(date2);
    }
    /**
     * 返回当前的格式化过的时间
     *
     * @param format e.g: "yyyy-M-d_H:m"
     * @return
     */
    public static String getCurrentTime(String format) {
        Date currentTime = new Date();
        // Formatting uses the device's default locale, so text fields in the pattern follow it.
        SimpleDateFormat formatter = new SimpleDateFormat(format,
                Locale.getDefault());
        return formatter.format(currentTime);

    }

    /**
     * 返回当前的格式化过的时间，默认格式为“yyyy-MM-dd  HH:mm:ss”
     */
    public static String getCurrentTime() {
        // The default pattern has two spaces between the date and the time.
        return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
    }

    public static String getTimestamp() {
        // The result is the current epoch time in milliseconds, as decimal text.
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        return String.valueOf(ts.getTime());
    }
}
