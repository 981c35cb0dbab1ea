package com.netease.htprotect;

/** Stand-in for NetEase's HTProtect settings (not served by any registry): the app's channel. */
public class HTProtectConfig {

    private String channel;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
