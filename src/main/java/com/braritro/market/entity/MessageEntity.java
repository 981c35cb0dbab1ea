/*
 * Read-only view of a private message. Each getter reads one field from the inherited store by a
 * lowercase key such as fromuid or dateline. Ids come back as int and the timestamp as long.
 */
package com.braritro.market.entity;

/**
 * 私信实体
 */
public class MessageEntity extends BaseEntity {
    public int getId() {
        return getInt("id");
    }

    public String getUkey() {
        return getString("ukey");
    }

    public int getFromUid() {
        return getInt("fromuid");
    }

    public String getFromUsername() {
        return getString("fromusername");
    }

    public int getUid() {
        return getInt("uid");
    }

    public String getUsername() {
        return getString("username");
    }

    public int getIsLast() {
        return getInt("islast");
    }

    public int getIsNew() {
        return getInt("isnew");
    }

    /**
     * Reads the singular key message, despite the plural getter name.
     */
    public String getMessages() {
        return getString("message");
    }

    public long getDateline() {
        return getLong("dateline");
    }
}
