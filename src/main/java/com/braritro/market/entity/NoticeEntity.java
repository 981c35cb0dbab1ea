/*
 * Read-only notice record. The first getters read one notice's own fields, and the Count getters
 * read per-category counters from the same store. Both groups go through inherited typed getters
 * keyed by lowercase names.
 */
package com.braritro.market.entity;

/**
 * 消息通知，包含消息内容及各类消息计数
 */
public class NoticeEntity extends BaseEntity {
    public int getId() {
        return getInt("id");
    }

    public int getUid() {
        return getInt("uid");
    }

    public int getFromUid() {
        return getInt("fromuid");
    }

    public String getFromUsername() {
        return getString("fromusername");
    }

    public String getType() {
        return getString("type");
    }

    public int getIsNew() {
        return getInt("isnew");
    }

    public String getNote() {
        return getString("note");
    }

    public long getDateline() {
        return getLong("dateline");
    }

    public String getUrl() {
        return getString("url");
    }

    /**
     * Counter keys carry no Count suffix. They match the names of PullMessageEntity's public
     * counter fields.
     */
    public int getNotificationCount() {
        return getInt("notification");
    }

    /**
     * Here the key message holds a count read as int, not message text.
     */
    public int getMessageCount() {
        return getInt("message");
    }

    public int getAtMeCount() {
        return getInt("atme");
    }

    public int getAtCommentMeCount() {
        return getInt("atcommentme");
    }

    public int getCommentMeCount() {
        return getInt("commentme");
    }

    public int getBadgeCount() {
        return getInt("badge");
    }
}
