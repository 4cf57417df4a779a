/*
 * Checks the labels TimeHelper.friendlyTime builds from a past time. Most cases pass "now"
 * explicitly so each label is fixed, and the rest check that a seconds value, given as a number or
 * a string, labels the same as its milliseconds value. Robolectric supplies the Context passed to
 * every call.
 */
package com.m.seek.android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** The time labels of chat and feed lists (their callers pass seconds or ms, as numbers or strings). */
@RunWith(RobolectricTestRunner.class)
public class TimeHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void labelsByDistanceFromNow() {
        // The default zone is set before Calendar.getInstance, so the calendar fields and the
        // expected clock times do not depend on the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Calendar now = Calendar.getInstance();
        // set does not clear MILLISECOND, so t may keep a sub-second remainder from the real
        // clock; every expected label is coarser than a second.
        now.set(2026, Calendar.MARCH, 10, 15, 0, 0);
        long t = now.getTimeInMillis();
        assertEquals("just now", TimeHelper.friendlyTime(context, t - 30_000L, t));
        assertEquals("5 min ago", TimeHelper.friendlyTime(context, t - 5 * 60_000L, t));
        assertEquals("3 h ago", TimeHelper.friendlyTime(context, t - 3 * 3_600_000L, t));
        // 15:00 minus 19 hours is 20:00 on the previous day, so crossing midnight gives the
        // "yesterday" form rather than an hour count.
        assertEquals("yesterday 20:00", TimeHelper.friendlyTime(context, t - 19 * 3_600_000L, t));
        // 67 days back stays in the same year and shows month, day and time; 69 days back crosses
        // into the previous year and shows only the full date.
        assertEquals("01-02 15:00", TimeHelper.friendlyTime(context, t - 67 * 86_400_000L, t));
        assertEquals("2025-12-31", TimeHelper.friendlyTime(context, t - 69 * 86_400_000L, t));
    }

    @Test
    public void serverSecondsEqualMilliseconds() {
        assertEquals(TimeHelper.friendlyTime(context, 1500000000000L), TimeHelper.friendlyTime(context, "1500000000"));
        assertEquals(TimeHelper.friendlyTime(context, 1500000000000L), TimeHelper.friendlyTime(context, 1500000000L));
    }
}
