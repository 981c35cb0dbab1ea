/*
 * Turns each draft list from RoughDraftHelper into a list of RoughDraft via RoughDraft.of, for
 * observers to collect, and passes clear and delete requests to the same helper, deleting by draft
 * id.
 */
package com.braritro.market.view.feedv8.draft

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

class RoughDraftViewModel : ViewModel() {
    var isPaused: Boolean = false

    // Drafts are only emitted while the view model is not paused
    val filteredDrafts: Flow<List<RoughDraft>> = RoughDraftHelper.getDrafts()
        .map { l ->
            l.map(RoughDraft::of)
        }.filter {
            // This flag is checked on each emission, so lists that arrive while paused are dropped
            // rather than held.
            !isPaused
        }

    fun clearDrafts() {
        RoughDraftHelper.clearDrafts()
    }

    fun deleteDraft(draft: RoughDraft) {
        RoughDraftHelper.deleteDraft(draft.id)
    }
}
