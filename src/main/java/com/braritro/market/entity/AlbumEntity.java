/*
 * Key-value view over one album row that reads album, author and linked apk fields under fixed
 * keys through the shared base accessors. The user action is held in a plain field instead of the
 * map, so it is set separately from the wrapped data. The package status and status text setters
 * write back into the same map the getters read, which lets callers annotate a row locally.
 */
package com.braritro.market.entity;

import java.io.Serializable;

public class AlbumEntity extends BaseEntity {

    /**
     * Lives outside the key-value map, so it is not part of the json passed to the constructor.
     */
    private BaseEntity userAction;

    public AlbumEntity(){
        super();
    }

    public AlbumEntity(Serializable json) {
        super(json);
    }

    /**
     * Returns null for null input instead of wrapping it, so callers can pass an absent payload
     * straight through.
     */
    public static AlbumEntity valueOf(Serializable json){
        return json == null ? null : new AlbumEntity(json);
    }

    public void setUserAction(BaseEntity userAction) {
        this.userAction = userAction;
    }

    public BaseEntity getUserAction(){
        return this.userAction;
    }

    public int getId() {
        return getInt("id");
    }

    public int getFeedId() {
        return getInt("feedid");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getLogo() {
        return getString("logo");
    }

    public int getUid() {
        return getInt("uid");
    }

    public String getUsername() {
        return getString("username");
    }

    public String getUserAvatar() {
        return getString("userAvatar");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getIntro() {
        return getString("intro");
    }

    public int getLikeNum() {
        return getInt("likenum");
    }

    public void setLikeNum(int likenum) {
        putInt("likenum", likenum);
    }

    public int getApknum() {
        return getInt("apknum");
    }

    public String getAlbumSummary() {
        return getString("albumSummary");
    }

    public String getNote() {
        return getString("note");
    }

    public String getPic() {
        return getString("pic");
    }

    public int getPackageStatus() {
        // Passes -1 as the fallback, which keeps a missing status apart from a stored zero.
        return getInt("packageStatus", -1);
    }

    public void putPackageStatus(int packageStatus) {
        putInt("packageStatus", packageStatus);
    }

    public String getStatusText() {
        return getString("statusText", "");
    }

    public void putStatusText(String statusText) {
        putString("statusText", statusText);
    }

    public int getApkId() {
        // Reads the key aid, not id, so this value differs from getId.
        return getInt("aid");
    }

    public String getApkUrl() {
        return getString("url");
    }

    public String getApkName() {
        return getString("apkname");
    }

    public String getSourceName() {
        return getString("sourceName");
    }

}
