package com.jalrolix.mocha.helper;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times and dates: the clock, day comparisons, ages from birthdays, and the display and server formats.
 */
public final class TimeHelper {
    public static final long ONE_SECOND = 1000L;
    public static final long ONE_MINUTE = 60 * ONE_SECOND;
    public static final long ONE_HOUR = 60 * ONE_MINUTE;
    public static final long ONE_DAY = 24 * ONE_HOUR;
    /** How long an invitation waits for an answer. */
    public static final long INVITE_TIMEOUT = 2 * ONE_MINUTE;
    private static final String DISPLAY_DATE = "dd/MM/yyyy";
    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String TIME = "HH:mm";

    private TimeHelper() {
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long now() {
        return getCurrentTime();
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static long parse(String pattern, String text) {
        if (TextUtils.isEmpty(text)) return -1;
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setLenient(false);
            return f.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    // ---- comparisons

    public static boolean isSameDay(long a, long b) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(long time) {
        return isSameDay(time, getCurrentTime());
    }

    public static boolean isToday(long time) {
        return isSameDay(time);
    }

    /** Less than a day ago. */
    public static boolean isRecent(long time) {
        long diff = getCurrentTime() - time;
        return diff >= 0 && diff < ONE_DAY;
    }

    /** A day or more ago. */
    public static boolean isExpired(long time) {
        return getCurrentTime() - time >= ONE_DAY;
    }

    /** An invitation sent at inviteTime got no answer in time (or there is none: inviteTime <= 0). */
    public static boolean isTimeOut(long inviteTime) {
        return inviteTime <= 0 || getCurrentTime() - inviteTime > INVITE_TIMEOUT;
    }

    /** Of a timeout (ms) that began at startTime, what is left (0 when over). */
    public static long getRemainingTime(long startTime, long timeout) {
        return Math.max(0, startTime + timeout - getCurrentTime());
    }

    // ---- birthdays and ages

    /** Full years from birthday to today; -1 without a birthday. */
    public static int getAge(long birthday) {
        if (birthday == -1) return -1;
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthday);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        return age;
    }

    public static int calculateAge(long birthday) {
        return getAge(birthday);
    }

    /** A birthday from the server (yyyy-MM-dd, or dd/MM/yyyy, or milliseconds); -1 when unreadable. */
    public static long parseBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) return -1;
        long time = parse(SERVER_DATE, birthday);
        if (time == -1) time = parse(DISPLAY_DATE, birthday);
        if (time == -1) {
            try {
                time = Long.parseLong(birthday.trim());
            } catch (NumberFormatException e) {
                time = -1;
            }
        }
        return time;
    }

    public static long parseBirthdayString(String birthday) {
        return parseBirthday(birthday);
    }

    public static long getBirthdayMillis(String birthday) {
        return parseBirthday(birthday);
    }

    public static String formatBirthday(long birthday) {
        return formatDisplayDate(birthday);
    }

    // ---- dates

    public static String formatDisplayDate(long time) {
        return format(DISPLAY_DATE, time);
    }

    public static long parseDisplayDate(String text) {
        return parse(DISPLAY_DATE, text);
    }

    public static String formatServerDate(long time) {
        return format(SERVER_DATE, time);
    }

    /** A server date (yyyy-MM-dd) as shown (dd/MM/yyyy); unreadable text as it is. */
    public static String convertServerDate(String serverDate) {
        long time = parse(SERVER_DATE, serverDate);
        return time == -1 ? serverDate : formatDisplayDate(time);
    }

    public static String formatDate(long time) {
        return formatDisplayDate(time);
    }

    public static String formatHour(long time) {
        return format(TIME, time);
    }

    public static String formatTime(long time) {
        return formatHour(time);
    }

    /** Time of day for today, else time and date. */
    public static String formatTime(long time, Resources res) {
        return isToday(time) ? formatHour(time) : format(TIME + " " + DISPLAY_DATE, time);
    }

    public static String formatDateTime(long time) {
        return format(TIME + " " + DISPLAY_DATE, time);
    }

    public static String formatDateTime(long time, Resources res) {
        return formatDateTime(time);
    }

    public static String formatCallHours(long time, Resources res) {
        return formatHour(time);
    }

    /** Header of a day's group in a list: the date. */
    public static String formatHeaderTime(long time) {
        return formatDisplayDate(time);
    }

    /** Separator between days of a chat: "Today", "Yesterday" or the date, with the time. */
    public static String formatSeparatorTime(long time, Resources res) {
        return formatTimeDisplay(time, getCurrentTime(), res);
    }

    /** A time relative to now ("5 minutes ago"), or its date once older than a week. */
    public static String formatTimeDisplay(long time, long currentTime, Resources res) {
        if (currentTime - time >= 7 * ONE_DAY) return formatDateTime(time);
        return DateUtils.getRelativeTimeSpanString(time, currentTime, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    public static String formatLastTime(long fromDate, long toDate, Resources res) {
        return formatTimeDisplay(fromDate, toDate, res);
    }

    /** Age of a feed item, with deltaServer = server clock minus the device's. */
    public static String formatFeedTime(Context context, long stamp, long deltaServer) {
        return formatTimeDisplay(stamp, getCurrentTime() + deltaServer, context.getResources());
    }

    // ---- durations

    /** Seconds as mm:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(long seconds) {
        if (seconds < 0) seconds = 0;
        long h = seconds / 3600, m = (seconds % 3600) / 60, s = seconds % 60;
        if (h > 0) return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static String formatDuration(int seconds) {
        return formatDuration((long) seconds);
    }
}
