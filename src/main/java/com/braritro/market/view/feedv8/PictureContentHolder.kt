package com.braritro.market.view.feedv8

import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitHost

/** A cool picture post: pictures with a few words; it needs at least one picture. */
class PictureContentHolder(host: MultiSubmitHost) : NormalFeedContentHolder(host) {
    override fun canSubmit(): Boolean = multiPart.imageUriList().isNotEmpty()
}
