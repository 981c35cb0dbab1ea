package com.braritro.market.view.feedv8.draft

/** A row of the draft list: the stored draft with what the list shows of it. */
data class RoughDraft(val id: String, val title: String, val content: String, val time: Long, val draft: RoughDraft2?) {
    companion object {
        fun of(entity: DraftEntity): RoughDraft {
            val draft = RoughDraftConverter.toRoughDraft(entity)
            return RoughDraft(entity.id.toString(), entity.title, entity.content, draft?.time ?: 0L, draft)
        }
    }
}
