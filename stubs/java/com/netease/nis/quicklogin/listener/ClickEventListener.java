package com.netease.nis.quicklogin.listener;

/** Stand-in for NetEase QuickLogin's click listener (a sign-in SDK no registry serves): which view of its page was tapped (code) and its result. */
public interface ClickEventListener {
    void onClick(int code, int result);
}
