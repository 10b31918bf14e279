/*
 * Checks DateUtils' duration text, zodiac sign by cut-off day, seconds between a timestamp and an
 * epoch-seconds base, and short relative times.
 */
package com.calnenor.match.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void formatDurationPadsFieldsAndShowsDaysOnlyWhenThereAreSome() {
        // 90061 s = 86400 + 3600 + 60 + 1, so one day and 01:01:01 with two-digit padding. 36009 s
        // = 10·3600 + 9 has no whole day, so the day part is left out.
        assertEquals("1天01小时01分钟01秒", DateUtils.formatDuration(90061));
        assertEquals("10小时00分钟09秒", DateUtils.formatDuration(36009));
        // A negative duration shows as all zeros.
        assertEquals("00小时00分钟00秒", DateUtils.formatDuration(-5));
    }

    @Test
    public void zodiacChangesOnTheCutoffDay() {
        assertEquals("摩羯座", DateUtils.getZodiac("1990-01-19"));
        // A trailing time part is accepted; only the date decides the sign, and 20 January is the
        // first day of 水瓶座.
        assertEquals("水瓶座", DateUtils.getZodiac("1990-01-20 08:00:00"));
        assertEquals("射手座", DateUtils.getZodiac("1990-12-21"));
        assertEquals("摩羯座", DateUtils.getZodiac("1990-12-22"));
    }

    @Test
    public void secondsSinceSubtractsEpochSeconds() throws Exception {
        // The base is parsed in the default time zone, as the timestamps below are, so the
        // differences hold in any zone.
        long base = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-01 00:00:00").getTime() / 1000;
        // 01:02:05 is 3600 + 120 + 5 = 3725 s after the base; a time one minute before it gives
        // −60.
        assertEquals(3725, DateUtils.secondsSince("2026-01-01 01:02:05", String.valueOf(base)));
        assertEquals(-60, DateUtils.secondsSince("2025-12-31 23:59:00", String.valueOf(base)));
    }

    @Test
    public void relativeTimeShowsMinutesAndUnknown() {
        String halfMinuteAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 30000));
        // Thirty seconds ago reads as 1分钟前, not 0; text that cannot be parsed gives "Unknown".
        assertEquals("1分钟前", DateUtils.formatRelativeTime(halfMinuteAgo));
        assertEquals("Unknown", DateUtils.formatRelativeTime("not a date"));
    }
}
