package com.braritro.market.model;

/**
 * An app's forum.
 */
public class AppForum extends SimpleEntity {
    String packageName;
    String introduce;
    String downloadUrlMd5;
    int isDownloadApp;
    int commentCount;
    int followCount;

    public String getPackageName() {
        return packageName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getDownloadUrlMd5() {
        return downloadUrlMd5;
    }

    public int getIsDownloadApp() {
        return isDownloadApp;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getFollowCount() {
        return followCount;
    }
}
