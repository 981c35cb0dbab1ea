package com.braritro.market.util;

import android.content.Context;

import com.braritro.market.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clock readings (timestamps are in seconds, as the server sends them) and the "x minutes ago"
 * text of a timestamp.
 */
public class DateUtils {

    public static long getTimeInMillis() {
        return System.currentTimeMillis();
    }

    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** The timestamp of today's midnight. */
    public static long getTodayStamp() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Under a minute: "just now"; then minutes, hours, days ago; after a month the date. */
    public static String getTimeDescription(Context context, long timestamp) {
        long seconds = getTimestamp() - timestamp;
        if (seconds < 60) return context.getString(R.string.time_just_now);
        if (seconds < 3600) return context.getString(R.string.time_minutes_ago, seconds / 60);
        if (seconds < 86400) return context.getString(R.string.time_hours_ago, seconds / 3600);
        if (seconds < 86400 * 30) return context.getString(R.string.time_days_ago, seconds / 86400);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timestamp * 1000));
    }
}
