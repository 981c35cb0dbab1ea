package com.netease.htprotect.callback;

/** Stand-in for NetEase's HTProtect init callback (not served by any registry). */
public interface HTPCallback {
    void onReceive(int code, String message);
}
