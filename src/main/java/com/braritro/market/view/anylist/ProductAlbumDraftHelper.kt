/*
 * Reads, saves and deletes product album drafts in the shared draft table, always querying by the
 * type "ProductAlbum" and converting rows through ProductAlbumDraft. One-shot reads take the
 * query's current result, while getDraftListFlow maps the live query for observers. Deletes,
 * clearing and async saves are launched on the app scope without waiting for them to finish.
 */
package com.braritro.market.view.anylist

import com.braritro.market.ThemeManager
import com.braritro.market.view.feedv8.draft.DraftDao
import com.braritro.market.view.feedv8.draft.DraftDataBase
import com.braritro.market.view.feedv8.draft.DraftEntity
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * 产品相册草稿辅助类
 * 使用 DraftDao + DraftEntity 统一存储
 */
object ProductAlbumDraftHelper {

    private val repository: DraftDao =
        DraftDataBase.getInstance(ThemeManager.getApplication()).draftDao()

    /**
     * Failures in coroutines launched here are only printed, so remove, removeById, clearAll and
     * saveDraftAsync never report errors to callers.
     */
    private val appScope = ThemeManager.getAppScope() + CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
    }

    private val draftCountFlow = MutableStateFlow(0)

    init {
        // Runs for as long as the app scope lives, setting draftCountFlow to the number of rows in
        // each emission.
        repository.getDraftsByType("ProductAlbum")
            .onEach { draftCountFlow.value = it.size }
            .launchIn(appScope)
    }

    suspend fun getDraftCount(): Int {
        return repository.getDraftsByType("ProductAlbum").first().size
    }

    suspend fun getDraftList(): List<ProductAlbumDraft> {
        return repository.getDraftsByType("ProductAlbum")
            .first()
            .mapNotNull { ProductAlbumDraft.fromEntity(it) }
    }

    fun getDraftListFlow(): Flow<List<ProductAlbumDraft>> {
        return repository.getDraftsByType("ProductAlbum")
            .map { entities ->
                entities.mapNotNull { ProductAlbumDraft.fromEntity(it) }
            }
    }

    suspend fun saveDraft(draft: ProductAlbumDraft): Long {
        // A draft with no entity returns 0 and writes nothing.
        val entity = draft.toEntity() ?: return 0L
        // An id of 0 marks a draft that was never stored: it is inserted and the new id returned;
        // otherwise the row is updated and its own id returned.
        return if (entity.id == 0L) {
            repository.insert(entity)
        } else {
            repository.update(entity)
            entity.id
        }
    }

    fun remove(draft: ProductAlbumDraft) {
        appScope.launch {
            repository.delete(DraftEntity("", "", "", "").apply {
                // A non-numeric draft id becomes 0; only the id is set on the entity.
                id = draft.id.toLongOrNull() ?: 0L
            })
        }
    }

    fun removeById(draftId: Long) {
        appScope.launch {
            repository.delete(DraftEntity("", "", "", "").apply {
                id = draftId
            })
        }
    }

    fun clearAll() {
        appScope.launch {
            repository.deleteByType("ProductAlbum")
        }
    }

    fun saveDraftAsync(draft: ProductAlbumDraft, callback: ((Long) -> Unit)?) {
        appScope.launch {
            val id = saveDraft(draft)
            // Not called if saveDraft throws.
            callback?.invoke(id)
        }
    }
}
