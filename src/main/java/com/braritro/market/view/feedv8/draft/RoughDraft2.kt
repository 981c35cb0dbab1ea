package com.braritro.market.view.feedv8.draft

import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig

/**
 * A draft of the composer: the part being written and the screen settings it was written with.
 * id is its row in the draft store ("0" before it is stored); time is when it was last saved.
 */
data class RoughDraft2(
    val id: String,
    val multiPart: FeedMultiPart,
    val uiConfig: FeedUIConfig,
    val time: Long = System.currentTimeMillis(),
) {
    val draftId: String get() = id

    /** The draft's text, by which an empty draft is told apart. */
    val content: String get() = multiPart.message().orEmpty()

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(draftId: String, multiPart: FeedMultiPart, uiConfig: FeedUIConfig, time: Long = System.currentTimeMillis()) =
            RoughDraft2(draftId, multiPart, uiConfig, time)
    }
}
