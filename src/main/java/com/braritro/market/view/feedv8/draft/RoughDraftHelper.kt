package com.braritro.market.view.feedv8.draft

import androidx.lifecycle.LifecycleOwner
import com.braritro.market.ThemeManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The composer's drafts in the draft store: their list and count, and the editor of a screen's draft. */
object RoughDraftHelper {

    private val dao: DraftDao get() = DraftDataBase.getInstance(ThemeManager.getApplication()).draftDao()

    /** The draft editor of a composer screen, kept while the screen lives. */
    fun create(owner: LifecycleOwner): DraftEditor = getDraftEditor(owner)

    fun getDraftEditor(owner: LifecycleOwner): DraftEditor = DraftEditor.getOrCreate(dao, ThemeManager.getAppScope(), owner)

    fun getDrafts(): Flow<List<DraftEntity>> = dao.getDraftsByType(RoughDraftConverter.TYPE)

    fun draftCountFlow(): Flow<Int> = getDrafts().map { it.size }

    fun getDraftCountFlow(): Flow<Int> = draftCountFlow()

    suspend fun getDraftCount(): Int = getDrafts().first().size

    /** How many drafts there are, once the store is read. */
    suspend fun loadDraft(): Int = getDraftCount()

    fun deleteDraft(id: String) {
        ThemeManager.getAppScope().launch {
            dao.delete(DraftEntity("", "", "", "").apply { this.id = id.toLongOrNull() ?: return@launch })
        }
    }

    fun clearDrafts() {
        ThemeManager.getAppScope().launch { dao.deleteByType(RoughDraftConverter.TYPE) }
    }
}
