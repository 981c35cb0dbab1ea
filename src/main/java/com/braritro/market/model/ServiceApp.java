package com.braritro.market.model;

import java.util.List;

/**
 * An app of the market: package, names, versions and counters.
 */
public class ServiceApp extends SimpleEntity {
    String apkId;
    String packageName;
    String appName;
    String apkSubTitle;
    String apkType;
    String introduce;
    String remark;
    String reviewer;
    String cover;
    String bgColor;
    String version;
    int versionCode;
    String apkSize;
    String downloadUrl;
    int followCount;
    int commentStatus;
    int isDownloadApp;
    int isForumApp;
    List<Entity> recommendRows;
    List<UserInfo> recentFollowList;
    ApkEvent event;
    /** The statistics data that the server hands with the app, reported when the app's card is seen. */
    String extraTpgaData;
    UserProfile developerProfile;
    List<Entity> relatedRows;
    String commentCount;
    String targetId;
    UserAction userAction;

    public String getApkId() {
        return apkId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getApkSubTitle() {
        return apkSubTitle;
    }

    public String getApkType() {
        return apkType;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getRemark() {
        return remark;
    }

    public String getReviewer() {
        return reviewer;
    }

    public String getCover() {
        return cover;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkSize() {
        return apkSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getCommentStatus() {
        return commentStatus;
    }

    public int getIsDownloadApp() {
        return isDownloadApp;
    }

    public int getIsForumApp() {
        return isForumApp;
    }

    public List<Entity> getRecommendRows() {
        return recommendRows;
    }

    public List<UserInfo> getRecentFollowList() {
        return recentFollowList;
    }

    public ApkEvent getEvent() {
        return event;
    }

    public String getExtraTpgaData() {
        return extraTpgaData;
    }

    /** The developer's profile, with whether the viewer follows them (isFollow -1: not a user). */
    public UserProfile getDeveloperProfile() {
        return developerProfile;
    }

    /** Other apps of the developer and apps that the app's users also took. */
    public List<Entity> getRelatedRows() {
        return relatedRows;
    }

    public String getCommentCount() {
        return commentCount;
    }

    /** The id that the app's comments (feeds of type comment) carry as their tid. */
    public String getTargetId() {
        return targetId;
    }

    /** The viewer's follow of the app. */
    public UserAction getUserAction() {
        return userAction;
    }
}
