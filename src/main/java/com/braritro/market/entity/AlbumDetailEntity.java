/*
 * Plain serializable holder for one album's detail: scalar fields for the album and its author, a
 * user action object and a list of album rows. Unlike the sibling entities, it keeps its state in
 * typed fields rather than the shared key-value base, so values move only through these accessors
 * and Java serialization. Some fields, such as the like count, apk count and author details, have
 * getters but no setters here.
 */
package com.braritro.market.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable without a declared serialVersionUID lets the runtime derive one from
 * the class shape, so changing the fields can stop earlier serialized instances from being read.
 */
public class AlbumDetailEntity implements Serializable {

	private int albumId;
    /**
     * Kept apart from albumId; AlbumEntity reads a key with the same name as its apk id.
     */
    private int aid;
	private int displayorder;
	private long dateline;
	private int likenum;
	private int apknum;
	private int apktype;
	private String apkname;
	private String title;
    private int uid;
    private String username;
	private String userAvatar;
    private String url;
	private String pic;
	private String version;
	private int star;
    private String intro;
    private String note;

	/**
	 * Typed as the generic base, whereas ApkEntity wraps its user action in ActionEntity.
	 */
	private BaseEntity userAction;

	/**
	 * Each row is an AlbumEntity, so every row carries its own key-value data and its own user
	 * action.
	 */
	private List<AlbumEntity> apkRows;

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    /**
     * The getter name is camel-cased while the field is not; both refer to likenum.
     */
    public int getLikeNum() {
        return likenum;
    }

    public int getApkNum() {
        return apknum;
    }

    public int getApkType() {
        return apktype;
    }

    public void setApkType(int apktype) {
        this.apktype = apktype;
    }

    public String getApkName() {
        return apkname;
    }

    public void setApkName(String apkname) {
        this.apkname = apkname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getIntro() {
        return intro;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public BaseEntity getUserAction() {
		return userAction;
	}

	public List<AlbumEntity> getApkRows() {
		return apkRows;
	}

    public void setApkRows(List<AlbumEntity> apkRows) {
        this.apkRows = apkRows;
    }

}
