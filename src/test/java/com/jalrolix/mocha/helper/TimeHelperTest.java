/*
 * Checks the date and time helpers through their public results. Ages are computed from birthdays
 * built relative to today, so the tests do not depend on the day they run. A birthday is also
 * parsed from each of its three accepted text forms and printed back in display form. The timing
 * checks cover recent, expired and timed-out values and the remaining time of a countdown.
 */
package com.jalrolix.mocha.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeHelperTest {

    /**
     * Moves the current moment back by whole years and then by whole days, so the result falls
     * just before or after an anniversary. For example, (30, -1) gives yesterday's date thirty
     * years ago. Because the offset is counted in days, the result stays correct when today is the
     * first or last day of a year.
     */
    private static long birthday(int yearsAgo, int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -yearsAgo);
        c.add(Calendar.DAY_OF_YEAR, dayOffset);
        return c.getTimeInMillis();
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyPassedThisYear() {
        // The birthday of (30, -1) passed yesterday, so thirty full years are counted. With (30,
        // 1) the birthday comes tomorrow, so only twenty-nine are counted.
        assertEquals(30, TimeHelper.getAge(birthday(30, -1)));
        assertEquals(29, TimeHelper.getAge(birthday(30, 1)));
        // An unreadable text has to yield -1 all the way through getAge, not an age computed from
        // some fallback time.
        assertEquals(-1, TimeHelper.getAge(TimeHelper.parseBirthday("not a date")));
    }

    /** On the birthday itself the year counts, also when the birth year is a leap year and this one may not be. */
    @Test
    public void ageCountsTheBirthdayItselfAfterALeapYearBirth() {
        // The test works from the current year, so the chosen birth year stays a leap year
        // whatever year the test runs in.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // year % 4 is the distance back to the nearest year divisible by four, and 4 is used when
        // the current year is itself divisible. For example, a remainder of 1 gives 29 years back,
        // and adding 28 (a multiple of four) keeps the divisibility.
        int yearsAgo = 28 + (year % 4 == 0 ? 4 : year % 4); // born in a leap year
        assertEquals(yearsAgo, TimeHelper.getAge(birthday(yearsAgo, 0)));
    }

    /**
     * The server form, the display form and the millisecond string must all parse to one instant.
     * Formatting that instant, or converting the server form, must give the display form.
     */
    @Test
    public void birthdaysReadInServerDisplayAndMillisecondForms() {
        long server = TimeHelper.parseBirthday("1990-05-17");
        assertEquals(server, TimeHelper.parseBirthday("17/05/1990"));
        assertEquals(server, TimeHelper.parseBirthday(String.valueOf(server)));
        assertEquals("17/05/1990", TimeHelper.formatBirthday(server));
        assertEquals("17/05/1990", TimeHelper.convertServerDate("1990-05-17"));
        // Month 13 and day 40 are rejected with -1, so parsing does not roll them over into a
        // later date.
        assertEquals(-1, TimeHelper.parseBirthday("1990-13-40"));
    }

    /**
     * Each bound is tested on its near side and its far side. One hour ago is recent and not
     * expired, while one day and one second ago is expired.
     */
    @Test
    public void recentExpiredAndTimeoutBoundaries() {
        long now = System.currentTimeMillis();
        assertTrue(TimeHelper.isRecent(now - TimeHelper.ONE_HOUR));
        assertFalse(TimeHelper.isRecent(0));
        assertFalse(TimeHelper.isExpired(now - TimeHelper.ONE_HOUR));
        assertTrue(TimeHelper.isExpired(now - TimeHelper.ONE_DAY - 1000));
        // -1 is treated as "no invitation" and counts as timed out. A timestamp of now does not.
        assertTrue("no invitation counts as timed out", TimeHelper.isTimeOut(-1));
        assertFalse(TimeHelper.isTimeOut(now));
        // Ten seconds have passed against a span of 500, so the test expects 0 rather than a
        // negative number.
        assertEquals(0, TimeHelper.getRemainingTime(now - 10000, 500));
        // The bound is kept well below 60000 so that time spent running the test does not make it
        // fail.
        assertTrue(TimeHelper.getRemainingTime(now, 60000) > 50000);
    }
}
