/*
 * Holds an app's forum: package, introduction, md5 list of download urls, comment and follow
 * counts, screenshots and the viewer's action. The same values are exposed both as getX methods
 * and as field-named methods. Only isDownloadApp, getDownloadUrlMd5, the two count-as-text methods
 * and userAction add logic: a flag test, a bounds check, string conversion and a null fallback.
 */
package com.braritro.market.model;

import java.util.List;

/**
 * An app's forum.
 */
public class AppForum extends SimpleEntity {
    String packageName;
    String introduce;
    List<String> downloadUrlMd5;
    int isDownloadApp;
    int commentCount;
    int followCount;
    List<String> thumbList;
    UserAction userAction;

    public String getPackageName() {
        return packageName;
    }

    public String getIntroduce() {
        return introduce;
    }

    /** Whether the market offers the app's download (isDownloadApp 1). */
    public boolean isDownloadApp() {
        // Any value other than 1, such as 0 or 2, reads as false.
        return isDownloadApp == 1;
    }

    public String packageName() {
        return packageName;
    }

    /** The md5 of the download url at index, or null. */
    public String getDownloadUrlMd5(int index) {
        // Returns null when the list is absent or index is past its end; with two entries, index 1
        // returns the second and index 2 returns null.
        return downloadUrlMd5 != null && index < downloadUrlMd5.size() ? downloadUrlMd5.get(index) : null;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public String introduce() {
        return introduce;
    }

    public String commentCount() {
        // The count as text, so 12 gives "12".
        return String.valueOf(commentCount);
    }

    public String followCount() {
        return String.valueOf(followCount);
    }

    public String logo() {
        return getLogo();
    }

    public String title() {
        return getTitle();
    }

    /** The viewer's follow of the forum. */
    public UserAction userAction() {
        // When no userAction was set, a new default one is built on each call, so callers never
        // get null here.
        return userAction != null ? userAction : UserAction.newBuilder().build();
    }

    /** The app's screenshots. */
    public List<String> thumbList() {
        return thumbList;
    }
}
