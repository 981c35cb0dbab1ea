package com.braritro.market.util;

import android.util.Log;

/**
 * Formatted log lines: String.format(format, args) when args are given, the text as it is
 * otherwise.
 */
public final class LogUtils {

    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
    }

    public static void v(String format, Object... args) {
        Log.v(TAG, format(format, args));
    }

    public static void verbose(String format, Object... args) {
        v(format, args);
    }

    public static void d(String format, Object... args) {
        Log.d(TAG, format(format, args));
    }

    public static void debug(String format, Object... args) {
        d(format, args);
    }

    public static void e(String format, Object... args) {
        Log.e(TAG, format(format, args));
    }

    public static void wtf(String format, Object... args) {
        Log.wtf(TAG, format(format, args));
    }
}
