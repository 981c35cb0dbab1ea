package com.netease.nis.quicklogin;

/**
 * Stand-in for NetEase's one-pass phone login (QuickLogin, a sign-in service that no registry
 * serves). It keeps the privacy box's state; it signs no one in.
 */
public class QuickLogin {

    private static final QuickLogin INSTANCE = new QuickLogin();

    private boolean privacyState;

    public static QuickLogin getInstance() {
        return INSTANCE;
    }

    public void setPrivacyState(boolean checked) {
        privacyState = checked;
    }
}
