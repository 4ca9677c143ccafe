/*
 * Sets the phone's default zone to New York around each test and checks that DateUtils and
 * DateStrings still work in Beijing time (GMT+8) for formatting, parsing bill texts, month
 * arithmetic and next-day boundaries. The tests use FEB_10_0130, a moment that falls on different
 * dates in the two zones.
 */
package com.teldalix.daokoudai.date;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dates come from the platform as millis and are shown in Beijing time whatever the phone's zone. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    /** 2024-02-10 01:30:00 in GMT+8 (still 2024-02-09 in UTC). */
    private static final long FEB_10_0130 = 1707499800000L;
    /**
     * This holds the JVM-wide default zone so that restoreZone can put it back and the New York
     * zone does not leak into other tests.
     */
    private TimeZone saved;

    @Before
    public void phoneInAnotherZone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void millisAreShownInBeijingTime() {
        assertEquals("2024-02-10 01:30:00", DateUtils.formatDateTime(FEB_10_0130));
        assertEquals("2024.02.10", DateUtils.formatDateDot(FEB_10_0130));
    }

    @Test
    public void aBillMonthTextComesBackAsTheSameDayMonthAndMonthEnd() {
        // the bill screens write the parsed day back with a SimpleDateFormat in the phone's zone
        long billTime = DateUtils.parseDateTime("2024-02-10 01:30:00");
        assertEquals("2024-02-10 00:00:00", new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(billTime));
        assertEquals(2, DateUtils.getMonth(billTime));
        // 2024 is a leap year, so February ends on the 29th.
        assertEquals("2024-02-29", DateUtils.getMonthEndDate(billTime));
        // Text that does not match the date-time pattern parses to 0.
        assertEquals(0, DateUtils.parseDateTime("二月"));
    }

    @Test
    public void billGroupsCountBeijingMonthsOfTheServerTimes() {
        // Five months back from February 2024 is September 2023, and the string returned is the
        // first of that month.
        assertEquals("2023-09-01", DateUtils.getMonthStartString(FEB_10_0130, 5, false));
        // Ten days before 10 February 01:30 Beijing is 31 January, which is the previous Beijing
        // month, so the two times are one month apart.
        assertEquals(1, DateUtils.monthsBetween(FEB_10_0130 - 10 * 24 * 3600 * 1000L, FEB_10_0130));
    }

    @Test
    public void dayBoundariesAreBeijingMidnights() {
        // From 01:30 to the next Beijing midnight is 22 h 30 min.
        long nextMidnight = FEB_10_0130 + (22 * 60 + 30) * 60 * 1000L;
        assertEquals(nextMidnight, DateUtils.getNextDayStart(FEB_10_0130));
        // One millisecond before that midnight still counts as before the next day, and midnight
        // itself does not.
        assertEquals(true, DateStrings.isBeforeNextDay(nextMidnight - 1, FEB_10_0130));
        assertEquals(false, DateStrings.isBeforeNextDay(nextMidnight, FEB_10_0130));
    }
}
