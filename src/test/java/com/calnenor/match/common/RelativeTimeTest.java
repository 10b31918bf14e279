package com.calnenor.match.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** The relative times posts and replies show (DateUtils.formatRelativeTime). */
@RunWith(RobolectricTestRunner.class)
public class RelativeTimeTest {

    private static String ago(long millis) {
        // Formats in the default time zone, in the same pattern DateUtils parses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void wholeDaysAgoThenTheTimestampBeyondTenDays() {
        // Day length in milliseconds. The L keeps the product in long arithmetic.
        long day = 24 * 3600000L;
        assertEquals("昨天", DateUtils.formatRelativeTime(ago(day)));
        assertEquals("前天", DateUtils.formatRelativeTime(ago(2 * day)));
        assertEquals("5天前", DateUtils.formatRelativeTime(ago(5 * day)));
        String elevenDaysAgo = ago(11 * day);
        // Past ten days the input text is returned unchanged.
        assertEquals(elevenDaysAgo, DateUtils.formatRelativeTime(elevenDaysAgo));
    }

    /** Days are counted on the phone's calendar: for a member in Xiamen, earlier today is never 昨天. */
    @Test
    public void daysFollowTheLocalCalendar() throws Exception {
        // The default zone is restored below, so other tests keep theirs.
        TimeZone before = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        String[] shown = new String[2];
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        Calendar twoDaysAgo = (Calendar) today.clone();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        // Noon two days ago, so the day count does not depend on when the test runs.
        twoDaysAgo.set(Calendar.HOUR_OF_DAY, 12);
        // a new thread, as on a phone in that zone: DateUtils makes its formats per thread, in the zone of the time
        Thread phone = new Thread(() -> {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            shown[0] = DateUtils.formatRelativeTime(format.format(today.getTime()));
            shown[1] = DateUtils.formatRelativeTime(format.format(twoDaysAgo.getTime()));
        });
        phone.start();
        // Waits so the results are read only after the thread has written them.
        phone.join();
        TimeZone.setDefault(before);
        // Midnight today is some hours or minutes back, never 昨天.
        assertTrue(shown[0], shown[0].endsWith("小时前") || shown[0].endsWith("分钟前"));
        assertEquals("前天", shown[1]);
    }
}
