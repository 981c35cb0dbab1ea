/*
 * Keeps one draft editor per lifecycle owner and tracks a draft in a database through two ids: the
 * draft being edited and the row that holds its latest content. startEditFrom inserts the first
 * row and sets both ids, and setEditing later overwrites that row. When the owner is destroyed,
 * saveEditingDraft runs and the editor detaches from the owner. Database writes are launched on
 * the given scope, so they finish after these methods return.
 */
package com.braritro.market.view.feedv8.draft

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.braritro.market.extend.DraftTextUtils
import com.braritro.market.model.FeedMultiPart
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.util.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 记录当前对于 RoughDraft2 的编辑过程
 */
class DraftEditor private constructor(
    private val multiDraftDao: DraftDao,
    private val globalScope: CoroutineScope,
    private var owner: LifecycleOwner?
) {
    /**
     * The draft this session edits: an existing draft passed to startEditFrom, or else the newly
     * inserted row.
     */
    private var draftId: Long = 0L
    /**
     * Row holding the current content; it equals draftId unless editing started from an existing
     * draft.
     */
    private var savedDraftId: Long = 0L
    private var editingDraft: RoughDraft2? = null
    /**
     * Nothing here resets this flag once it is set, so only the first saveEditingDraft call on an
     * editor deletes anything.
     */
    private var processingSaveAction = false

    /**
     * 编辑中的草稿 id 与存档草稿 id 是否不同
     */
    val isDraftIdChanged: Boolean
        get() = savedDraftId != draftId

    /**
     * 用于需要草稿的入口时，设定编辑中的草稿
     */
    fun setEditing(roughDraft: RoughDraft2) {
        AppLogger.log("DraftLog setEditing")
        editingDraft = roughDraft
        // The update only happens when the draft's parsed id matches draftId. It is written into
        // the savedDraftId row, not the row whose id the draft carries.
        val id = roughDraft.id.toLongOrNull()
        if (id != null && id == draftId) {
            RoughDraftConverter.toDraftEntity(roughDraft)?.also {
                it.id = savedDraftId
                globalScope.launch {
                    multiDraftDao.update(it)
                    AppLogger.log("DraftLog 更新草稿" + savedDraftId)
                }
            }
        }
    }

    /**
     * 是否要存储编辑中的草稿
     * <p>
     * 生命周期可能会引起 process save action 重复调用，process save action 方法要多次调用不发生错误
     *
     * @param save            是否要保存到磁盘中
     * @param removeIfFromBox 如果原本草稿箱里有编过的草稿，编完了不用了，是否要从草稿箱删除
     */
    fun saveEditingDraft(save: Boolean, removeIfFromBox: Boolean) {
        AppLogger.log("DraftLog setEditingDraftSaveToDisk processSaveAction: $processingSaveAction, save:$save, removeIfFromBox:$removeIfFromBox, owner:$owner")
        if (!processingSaveAction) {
            processingSaveAction = true
            val editingDraftText = editingDraft
            //直接关闭，或者内容为空文本时，删除
            if (!save || editingDraftText == null || DraftTextUtils.isEmptyText(editingDraftText.content)) {
                globalScope.launch {
                    multiDraftDao.delete(DraftEntity("", "", "", "").apply { id = savedDraftId })
                    AppLogger.log("DraftLog 删除草稿" + savedDraftId)
                }
            }
            // Example: startEditFrom with draftId 7 and an insert that returns 12. Here 7 is the
            // original boxed draft, so it is deleted only when the caller asks for it.
            if (removeIfFromBox && draftId != savedDraftId && draftId != 0L) {
                globalScope.launch {
                    multiDraftDao.delete(DraftEntity("", "", "", "").apply { id = draftId })
                    AppLogger.log("DraftLog 删除草稿" + draftId)
                }
            }
        }
    }

    suspend fun startEditFrom(multiPart: FeedMultiPart, uiConfig: FeedUIConfig, draftId: Long = 0L): Long {
        val roughDraft = RoughDraft2("0", multiPart, uiConfig)
        val draftEntity = requireNotNull(RoughDraftConverter.toDraftEntity(roughDraft))
        AppLogger.log("DraftLog startEditFrom")
        // With draftId 0 and an insert that returns 5, both ids become 5. With draftId 7 and an
        // insert that returns 12, draftId stays 7 and savedDraftId becomes 12. Either way the
        // edited draft's id is returned.
        return if (draftId == 0L) {
            this.draftId = multiDraftDao.insert(draftEntity)
            savedDraftId = this.draftId
            AppLogger.log("DraftLog 没有有旧的草稿，新编写内容放入 草稿" + savedDraftId)
            editingDraft = roughDraft
            this.draftId
        } else {
            this.draftId = draftId
            savedDraftId = multiDraftDao.insert(draftEntity)
            AppLogger.log("DraftLog 有旧的草稿" + this.draftId + "，新编写内容放入 草稿" + savedDraftId)
            editingDraft = roughDraft
            return this.draftId
        }
    }

    fun setOwner(newOwner: LifecycleOwner?) {
        // The old owner is unhooked and removed from owners before the new one is registered, so
        // an owner never maps to two editors.
        owner?.lifecycle?.removeObserver(lifecycleObserver)
        newOwner?.lifecycle?.addObserver(lifecycleObserver)
        owner?.also { owners.remove(it) }
        newOwner?.also { owners[it] = this }
        owner = newOwner
    }

    private val lifecycleObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // The target state is DESTROYED only for ON_DESTROY, so this runs once at the end of
            // the owner's lifecycle.
            if (event.targetState == Lifecycle.State.DESTROYED) {
                // End of the cycle
                saveEditingDraft(true, false)

                // Detach from the owner and drop it from owners
                setOwner(null)
            }
        }
    }

    companion object {
        /**
         * Lets getOrCreate return the same editor for an owner until that owner is destroyed or
         * reassigned.
         */
        private val owners = HashMap<LifecycleOwner, DraftEditor>()

        fun getOrCreate(multiDraftDao: DraftDao, globalScope: CoroutineScope, owner: LifecycleOwner): DraftEditor {
            return owners[owner] ?: DraftEditor(multiDraftDao, globalScope, owner).also { owners[owner] = it }
        }
    }

    /**
     * This block must stay below lifecycleObserver, because property initializers run in order and
     * setOwner needs the observer to exist.
     */
    init {
        this.setOwner(owner)
    }
}
