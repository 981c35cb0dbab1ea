package com.bytedance.applog;

/** Stand-in for Pangle's event log SDK (not served by any registry): there is nothing to start. */
public class AppLog {

    public static void start() {
    }
}
