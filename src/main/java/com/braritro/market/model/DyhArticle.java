package com.braritro.market.model;

import java.util.List;

/**
 * An article of a subscription (dyh).
 */
public class DyhArticle extends SimpleEntity {
    String userName;
    int replyNum;
    List<FeedReply> replyMeRows;

    public String getUserName() {
        return userName;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public List<FeedReply> getReplyMeRows() {
        return replyMeRows;
    }
}
