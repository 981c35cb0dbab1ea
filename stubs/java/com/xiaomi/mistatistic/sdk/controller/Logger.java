package com.xiaomi.mistatistic.sdk.controller;

import android.util.Log;

/** Stand-in for the logger of Xiaomi's statistics SDK (not served by any registry). */
public class Logger {

    public void info(String message) {
        Log.i("MiStat", message);
    }
}
