/*
 * Every method writes to android.util.Log. The aliases (debug, logDebug, info, warn, warning,
 * error, logError and the rest) funnel into d, i, w and e, which use the fixed tag unless a tag is
 * passed. Object messages go through text, so a Throwable prints its stack trace and anything else
 * its String.valueOf form, with null becoming "null".
 */
package com.braritro.market.util;

import android.util.Log;

/**
 * The newer code's log: messages (or throwables) at a level, under the tag "AppLogger" or a
 * given one.
 */
public final class AppLogger {

    private static final String TAG = "AppLogger";

    private AppLogger() {
    }

    /**
     * Passing an IOException, for example, logs its full stack trace rather than only its message.
     */
    private static String text(Object message) {
        if (message instanceof Throwable) return Log.getStackTraceString((Throwable) message);
        return String.valueOf(message);
    }

    public static void log(Object message) {
        Log.d(TAG, text(message));
    }

    public static void d(Object message) {
        Log.d(TAG, text(message));
    }

    /** A debug line made of the format and its arguments. */
    public static void d(String format, Object... args) {
        // String.format throws when the arguments don't match the format, such as "%d" given a
        // string, so a bad call fails here instead of logging.
        Log.d(TAG, String.format(format, args));
    }

    public static void debug(Object message) {
        d(message);
    }

    public static void logDebug(Object message) {
        d(message);
    }

    public static void i(Object message) {
        Log.i(TAG, text(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void info(Object message) {
        i(message);
    }

    public static void logInfo(Object message) {
        i(message);
    }

    public static void w(Object message) {
        Log.w(TAG, text(message));
    }

    public static void warn(Object message) {
        w(message);
    }

    public static void warning(Object message) {
        w(message);
    }

    public static void logWarning(Object message) {
        w(message);
    }

    public static void e(Object message) {
        Log.e(TAG, text(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * Log itself appends the throwable's stack trace after the message.
     */
    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void error(Object message) {
        e(message);
    }

    public static void error(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }

    public static void logError(Object message) {
        e(message);
    }

    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void logException(Throwable throwable) {
        e(throwable);
    }
}
