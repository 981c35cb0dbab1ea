/*
 * Starts a rough-draft edit from the fragment's current multipart content and UI config, then
 * stores the returned id as a string in draftId.
 */
package com.braritro.market.view.feedv8.multiSubmit

import com.braritro.market.view.feedv8.draft.RoughDraftHelper

internal suspend fun SubmitFeedV8Fragment.startDraftEdit() {
    RoughDraftHelper.create(this).startEditFrom(getMultiPart(), getUiConfig()).toString().also {
        draftId = it
    }
}
