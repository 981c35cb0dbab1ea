/* Stand-in for the vivo media SDK's log (no registry serves the SDK): the system log; verbose and debug dumps off. */
package com.vivo.media.common.util;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static boolean getIsVerbose() {
        return false;
    }

    public static boolean getIsDebug() {
        return false;
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
