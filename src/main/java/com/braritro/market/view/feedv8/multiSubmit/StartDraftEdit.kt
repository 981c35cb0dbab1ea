package com.braritro.market.view.feedv8.multiSubmit

internal suspend fun SubmitFeedV8Fragment.startDraftEdit() {
    // The editor's result is kept as a string in draftEditId.
    this.draftEditorOf().startEditFrom(multiPart, uiConfig).toString().also {
        draftEditId = it
    }
}
