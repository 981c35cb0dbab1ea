package com.braritro.market.view.feed.reply.component

import com.braritro.market.manager.AppSettings

/** The reply bars of the feed lists: whether a fully seen feed shows its comment bar (remote setting "autoShowComment"). */
object ReplyStrings {
    fun isEnabled(): Boolean = AppSettings.getInstance().isEnabled("autoShowComment")

    /** The hint of the reply bar above a feed's replies. */
    fun getReplyCountText(): String = com.braritro.market.AppHolder.getApplication().getString(com.braritro.market.R.string.feed_reply_action_hint)
}
