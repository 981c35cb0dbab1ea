/*
 * Tracks one APK install by key and path. It records when the object was made and holds a state
 * that starts at STATE_WAIT and is moved by setState.
 */
package com.braritro.market.model;

/**
 * An install of an APK file: keyed by the MD5 of its path, with where it was started from and its
 * progress (DataManager keeps these states).
 */
public class InstallState {
    public static final int STATE_WAIT = 5;
    public static final int STATE_INSTALLING = 6;
    public static final int STATE_SUCCESS = 7;
    public static final int STATE_FAILURE = 8;

    private final String key;
    private final String path;
    private String apkFilePath;
    private String from;
    private Extra extra;
    private final long startTime;
    private int state = STATE_WAIT;

    public InstallState(String key, String path) {
        this.key = key;
        this.path = path;
        // Starts equal to path, and no setter changes it here.
        this.apkFilePath = path;
        // Taken once, at construction, as epoch milliseconds.
        this.startTime = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }

    public String getApkFilePath() {
        return apkFilePath;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public Extra getExtra() {
        return extra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Only 7 counts as complete, so a failed install (8) reads as incomplete just like a waiting
     * one. Use getState to tell them apart.
     */
    public boolean isComplete() {
        return state == STATE_SUCCESS;
    }
}
