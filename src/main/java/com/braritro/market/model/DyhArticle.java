package com.braritro.market.model;

import java.util.List;

/**
 * An article of a subscription (dyh).
 */
public class DyhArticle extends SimpleEntity {
    String userName;
    int replyNum;
    List<FeedReply> replyMeRows;
    /** The channel (看看号) the article comes from, where it was first published, when. */
    String dyhShortName;
    String showFromInfo;
    Long creatDate;

    public String getUserName() {
        return userName;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public List<FeedReply> getReplyMeRows() {
        return replyMeRows;
    }

    public String getDyhShortName() {
        return dyhShortName;
    }

    public String getShowFromInfo() {
        return showFromInfo;
    }

    public Long getCreatDate() {
        return creatDate;
    }
}
