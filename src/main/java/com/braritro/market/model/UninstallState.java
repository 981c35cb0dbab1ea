/*
 * Tracks one pending uninstall. Key, package and title are fixed at construction, and only the
 * state changes afterwards.
 */
package com.braritro.market.model;

/**
 * An uninstall of a package, keyed like its service task (DataManager keeps these states).
 */
public class UninstallState {
    public static final int STATE_WAIT = 1;
    public static final int STATE_UNINSTALLING = 2;

    private final String key;
    private final String packageName;
    private final String title;
    /**
     * A new uninstall starts waiting. setState takes any int, though only the two constants above
     * are defined.
     */
    private int state = STATE_WAIT;

    public UninstallState(String key, String packageName, String title) {
        this.key = key;
        this.packageName = packageName;
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
