package com.kk.taurus.playerbase.utils;

import java.util.Locale;

/** Stand-in for PlayerBase's time formatting (the library is not served by any registry). */
public class TimeUtil {
    /** A length in milliseconds as "m:ss", or "h:mm:ss" from an hour on. */
    public static String getTimeSmartFormat(long timeMs) {
        long seconds = Math.max(0, timeMs) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
