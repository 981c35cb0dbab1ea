package com.braritro.market.view.feed.reply

import com.braritro.market.model.FeedReply

/** A reply of a feed was liked or its like taken back. */
class ReplyLikeEvent(val reply: FeedReply, val isLiked: Boolean)

/** A reply of a feed was set on top of its replies (followed) or taken off. */
class FollowEvent(val item: FeedReply, val isFollowed: Boolean)
