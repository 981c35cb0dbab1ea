package com.braritro.market.model;

/**
 * The unread counts that the API answers after a conversation is read; AppNotification takes
 * them over.
 */
public class NotifyCount {
    /** The private messages that the user has not read yet. */
    int message;
    /** The comments mentioning the user that the user has not read yet. */
    int atcommentme;

    public int getMessage() {
        return message;
    }

    public int getAtCommentMe() {
        return atcommentme;
    }
}
