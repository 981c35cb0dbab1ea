package com.braritro.market.view.feedv8.multiSubmit

/**
 * The composer entered (isEditMode) or left edit mode on the page of type; the page's content
 * holders then start their drafts and lookups (runIfEditable).
 */
class MultiSubmitEditEvent(val isEditMode: Boolean, val type: MultiSubmitType) {
    /** Whether the event switches editing on. */
    fun isEditTarget(): Boolean = isEditMode
}

/** The composer shows the page of type; an open post-type sheet closes with it as its result. */
class MultiSubmitReadyEvent(val type: MultiSubmitType)

/** A post-type sheet opened by the composer picked type. */
class EntranceItemSelectedEvent(val type: MultiSubmitType)
