/*
 * Reply record over the inherited store. Plain getters read ids, names and text. Derived getters
 * pass uid and username pairs to UserUtils.getUserSpan, and pass the dateline with the AppHelper
 * context to DateUtils. A reply can also carry a FeedEntity stored under the feedEntity key.
 */
package com.braritro.market.entity;

import com.braritro.market.app.AppHelper;
import com.braritro.market.util.DateUtils;
import com.braritro.market.util.UserUtils;

/**
 * 评论
 */
public class ReplyEntity extends BaseEntity {
    public int getId() {
        return getInt("id");
    }

    public int getReplyId() {
        return getInt("rid");
    }

    public int getUid() {
        return getInt("uid");
    }

    public String getUsername() {
        return getString("username");
    }

    public String getMessage() {
        return getString("message");
    }

    public String getUserAvatar() {
        return getString("userAvatar");
    }

    /**
     * The r-prefixed keys rid, ruid and rusername feed getReplyUserSpan separately from the
     * author's uid and username.
     */
    public int getReplyUid() {
        return getInt("ruid");
    }

    public String getReplyUsername() {
        return getString("rusername");
    }

    public String getUserSpan() {
        return UserUtils.getUserSpan(getUid(), getUsername());
    }

    public String getReplyUserSpan() {
        return UserUtils.getUserSpan(getReplyUid(), getReplyUsername());
    }

    public String getTimeDescription() {
        // The dateline is read as long only here and has no getter of its own.
        return DateUtils.getTimeDescription(AppHelper.getContext(),
                getLong("dateline"));
    }

    public void setFeedEntity(FeedEntity apk) {
        putObject("feedEntity", apk);
    }

    public FeedEntity getFeedEntity() {
        // Casts whatever is stored under feedEntity, so storing another type there through other
        // code throws ClassCastException here.
        return (FeedEntity) getObject("feedEntity");
    }
}
