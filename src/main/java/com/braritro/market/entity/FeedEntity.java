/*
 * Holds one feed row for the feed lists, filled field by field from JSON and Serializable. Nearly
 * every field is a plain value with a getter and setter. The one getter with logic is
 * getUserAction: it turns the map that Gson leaves in userAction into an ActionEntity the first
 * time it is read and keeps the result in the field.
 */
package com.braritro.market.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A feed, discovery or comment as the feed lists send it: the author, the message, counters,
 * the target app (t*), pictures, the latest replies and the viewer's actions (userAction).
 */
public class FeedEntity implements Serializable {

    /**
     * Java serialization checks this number when reading a serialized copy, and a mismatch fails
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private int uid;
    private String username;
    private String userAvatar;
    private String message;
    private int messagelength;
    private int issummary;
    private long dateline;
    /**
     * Kept apart from replyRowsCount and from the size of replyRows; nothing here keeps them
     * equal.
     */
    private int replynum;
    private int likenum;
    private int relatednum;
    private List<DiscoverEntity> relateddata;
    private List<ReplyEntity> replyRows;
    /**
     * Stored as sent; nothing ties it to the size of replyRows.
     */
    private int replyRowsCount;
    /** Filled by Gson as a plain entity; made an ActionEntity on first read. */
    private BaseEntity userAction;
    private String pic;
    /**
     * Separate from pic; neither is derived from the other here.
     */
    private String[] pics;
    private String tinfo;
    private String ttitle;
    private String tkey;
    private String tpic;
    private String turl;
    /**
     * status and info have getters but no setters, so their values come only from deserialization.
     */
    private int status;
    private String info;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessagelength() {
        return messagelength;
    }

    public void setMessagelength(int messagelength) {
        this.messagelength = messagelength;
    }

    public int getIssummary() {
        return issummary;
    }

    public void setIssummary(int issummary) {
        this.issummary = issummary;
    }

    public long getDateline() {
        return dateline;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getLikenum() {
        return likenum;
    }

    public void setLikenum(int likenum) {
        this.likenum = likenum;
    }

    public int getRelatednum() {
        return relatednum;
    }

    public void setRelatednum(int relatednum) {
        this.relatednum = relatednum;
    }

    public List<DiscoverEntity> getRelateddata() {
        return relateddata;
    }

    public void setRelateddata(List<DiscoverEntity> relateddata) {
        this.relateddata = relateddata;
    }

    public List<ReplyEntity> getReplyRows() {
        return replyRows;
    }

    public void setReplyRows(List<ReplyEntity> replyRows) {
        this.replyRows = replyRows;
    }

    public int getReplyRowsCount() {
        return replyRowsCount;
    }

    public void setReplyRowsCount(int replyRowsCount) {
        this.replyRowsCount = replyRowsCount;
    }

    public ActionEntity getUserAction() {
        // The converted entity replaces the field, so later reads return the same ActionEntity and
        // changes made to it stay on this feed. A null field stays null.
        if (userAction != null && !(userAction instanceof ActionEntity)) userAction = new ActionEntity(userAction);
        // The cast cannot fail: after the line above, the field holds either null or an
        // ActionEntity.
        return (ActionEntity) userAction;
    }

    /**
     * Values set here are already ActionEntity, so getUserAction returns them without conversion.
     */
    public void setUserAction(ActionEntity userAction) {
        this.userAction = userAction;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String[] getPics() {
        // Returns the array itself, not a copy, so a caller's writes to it change this entity.
        return pics;
    }

    public void setPics(String[] pics) {
        this.pics = pics;
    }

    public String getTinfo() {
        return tinfo;
    }

    public void setTinfo(String tinfo) {
        this.tinfo = tinfo;
    }

    public String getTtitle() {
        return ttitle;
    }

    public void setTtitle(String ttitle) {
        this.ttitle = ttitle;
    }

    public String getTkey() {
        return tkey;
    }

    public void setTkey(String tkey) {
        this.tkey = tkey;
    }

    public String getTpic() {
        return tpic;
    }

    public void setTpic(String tpic) {
        this.tpic = tpic;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
