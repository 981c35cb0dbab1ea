package com.braritro.market.view.feedv8.util

/**
 * Whether a post is being sent from the composer: set while it sends, so that a second tap doesn't
 * send it twice; reset when a page enters edit mode.
 */
object SubmitStateHelper {
    @Volatile
    var isSubmitting: Boolean = false

    fun reset() {
        isSubmitting = false
    }
}
