package com.braritro.market.view.feedv8

import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost

/** A second-hand post: what is sold, described in the text, with its pictures; it needs both. */
class SecondHandContentHolder(host: MultiSubmitHost) : NormalFeedContentHolder(host) {
    override fun canSubmit(): Boolean = !multiPart.message().isNullOrBlank() && multiPart.imageUriList().isNotEmpty()
}
