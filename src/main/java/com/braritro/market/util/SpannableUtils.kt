package com.braritro.market.util

import android.text.SpannableStringBuilder
import com.braritro.market.model.Feed

/** The texts of a feed as the pages show them. */
object SpannableUtils {
    /** The feed's title (its messageTitle) into builder. */
    fun applyFeedSpans(builder: SpannableStringBuilder, feed: Feed) {
        builder.append(feed.messageTitle.orEmpty())
    }
}
