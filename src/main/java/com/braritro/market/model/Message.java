/*
 * Holds one private message with the sender and partner fields as the API gives them. isSentFromMe
 * compares fromUid with the logged-in uid that DataManager holds. builder works on source.copy(),
 * so isNew can be changed without writing through the source reference.
 */
package com.braritro.market.model;

/**
 * A private message of a conversation.
 */
public class Message extends SimpleEntity {
    String uid;
    String fromUid;
    String fromUserAvatar;
    String messageUid;
    String messageUserName;
    String messageUserAvatar;
    String message;
    String messagePic;
    /**
     * Boxed, so it can be null, unlike isNew below, which reads 0 when it is never set.
     */
    Integer isLong;
    int isNew;
    /** A card sent as a message (a user, an app, an album...): a JSON object of its type, url, pic, title, sub_title, extra_pic and extra_text. */
    String messageCard;
    boolean showError;
    String ukey;
    String fromUserName;

    public String getUid() {
        return uid;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getFromUserAvatar() {
        return fromUserAvatar;
    }

    public String getMessageUid() {
        return messageUid;
    }

    public String getMessageUserName() {
        return messageUserName;
    }

    public String getMessageUserAvatar() {
        return messageUserAvatar;
    }

    public String getMessage() {
        return message;
    }

    public String getMessagePic() {
        return messagePic;
    }

    public Integer getIsLong() {
        return isLong;
    }

    public int getIsNew() {
        return isNew;
    }

    public String getMessageCard() {
        return messageCard;
    }

    public boolean isShowError() {
        return showError;
    }

    public String getUkey() {
        return ukey;
    }

    /**
     * Returns the same ukey as getUkey.
     */
    public String getUKey() {
        return ukey;
    }

    /** Whether the logged-in user sent it. */
    public boolean isSentFromMe() {
        // A null fromUid gives false before DataManager is reached. The uid is read on each call,
        // so the result follows a change of logged-in user.
        return fromUid != null && fromUid.equals(com.braritro.market.manager.DataManager.getInstance().getUid());
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public static Builder builder(Message source) {
        // The Builder holds the object that copy() returns, and build hands that same object back.
        return new Builder(source.<Message>copy());
    }

    public static final class Builder {
        private final Message message;

        Builder(Message message) {
            this.message = message;
        }

        public Builder setIsNew(int value) {
            message.isNew = value;
            return this;
        }

        public Message build() {
            return message;
        }
    }
}
