package main.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import main.R;

public class TimeUtil {
    /**
     * The server's time format, for example "20240131235959123" (yyyyMMddHHmmssSSS), in UTC or in
     * the device's zone.
     */
    public static String formatUnixtimestampForApiRequest(long time, boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        if (utc) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(time);
    }

    /**
     * The time of day for today's messages, "Yesterday" and the time for yesterday's, else the date
     * and time.
     */
    public static String getFormattedHumanReadableTimeForMessages(Context context, long time, long now) {
        String timeOfDay = DateFormat.getTimeFormat(context).format(time);
        switch (daysAgo(time, now)) {
            case 0:
                return timeOfDay;
            case 1:
                return context.getString(R.string.time_yesterday) + " " + timeOfDay;
            default:
                return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH) + " " + timeOfDay;
        }
    }

    /**
     * "Today", "Yesterday", else the weekday and date; rows of one day share one header.
     */
    public static String getRecentDateHeader(Context context, long time, long now) {
        switch (daysAgo(time, now)) {
            case 0:
                return context.getString(R.string.time_today);
            case 1:
                return context.getString(R.string.time_yesterday);
            default:
                return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE);
        }
    }

    /**
     * 0 for today (or later), 1 for yesterday, 2 for anything older, in the device's zone.
     */
    private static int daysAgo(long time, long now) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        if (time >= day.getTimeInMillis()) {
            return 0;
        }
        day.add(Calendar.DAY_OF_YEAR, -1);
        return time >= day.getTimeInMillis() ? 1 : 2;
    }
}
