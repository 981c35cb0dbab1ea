/*
 * Holds the tab list for a multi-type submit screen and the state its pages read. When the draft
 * count from RoughDraftHelper changes, the collector started in init rebuilds the tabs from the
 * user's level and whether any draft exists. Each rebuild stores the new ids and the ids from just
 * before it, so callers can compare the two lists. Tab selection and scroll offset live in one
 * TabState flow that changes only through updateTabState, and the accessors index the current tab
 * list by that state. The loaded draft and an enabled flag are plain state set from outside.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.EntranceLevelPolicy
import com.braritro.market.view.feedv8.draft.RoughDraft2
import com.braritro.market.view.feedv8.draft.RoughDraftHelper
import com.braritro.market.view.feedv8.tablayout.TabState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update

class MultiSubmitViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * Ids of the tabs after the last rebuild, read by getTabItemIds.
     */
    private var tabItemIds = emptyList<Long>()
    /**
     * Ids of the tab list as it stood just before the last rebuild.
     */
    private var previousItemIds = emptyList<Long>()

    private val draftState = MutableStateFlow<RoughDraft2?>(null)
    private val enabledState = MutableStateFlow(false)
    private val enabledFlow: StateFlow<Boolean> = enabledState

    private fun buildTabItems(
        userLevel: Int,
        enableDraft: Boolean
    ): List<MultiSubmitItem> {
        val entrancePolicy = EntranceLevelPolicy.getInstance()
        val allItems = mutableListOf<MultiSubmitItem>()
        allItems.add(MultiSubmitItem("动态", MultiSubmitType.Feed))
        allItems.add(MultiSubmitItem("图文", MultiSubmitType.Article))
        allItems.add(MultiSubmitItem("酷图", MultiSubmitType.CoolPic))
        allItems.add(MultiSubmitItem("二手", MultiSubmitType.SecondHand))
        allItems.add(MultiSubmitItem("投票", MultiSubmitType.Vote))
        allItems.add(MultiSubmitItem("好物", MultiSubmitType.Goods))
        allItems.add(MultiSubmitItem("好物榜", MultiSubmitType.GoodsRanking))
        allItems.add(MultiSubmitItem("应用集", MultiSubmitType.Album))

        // Keeps only the types whose entrance level for this user level equals 1, in the order
        // they were added above.
        val filteredItems = allItems.filter {
            entrancePolicy.getEntranceLevel(
                it.type,
                userLevel
            ) == 1
        }

        val finalItems = mutableListOf<MultiSubmitItem>()
        // The draft tab is placed first, so every other type's index shifts by one; with drafts
        // and two allowed types the list has three entries, and indexOfType for the first allowed
        // type returns 1.
        if (enableDraft) {
            finalItems.add(MultiSubmitItem("草稿", MultiSubmitType.Draft))
        }
        finalItems.addAll(filteredItems)
        return finalItems
    }

    fun getCurrentItem(): MultiSubmitItem {
        // Throws if the list is still empty, as before the first rebuild, or if the selected index
        // is past its end.
        return tabItems.value[tabState.value.selectedIndex]
    }

    fun getCurrentType(): MultiSubmitType {
        return tabItems.value[tabState.value.selectedIndex].type
    }

    private val tabItems = MutableStateFlow(emptyList<MultiSubmitItem>())

    fun getTabCount(): Int {
        return tabItems.value.count()
    }

    private val tabState = MutableStateFlow(TabState(0, 0, 0f, 0))
    private val tabStateFlow = tabState.asStateFlow()

    private fun toItemIds(items: List<MultiSubmitItem>) = items.map { getItemId(it) }

    // The draft tab's id follows the loaded draft so the tab is rebuilt when the draft changes.
    private fun getItemId(item: MultiSubmitItem): Long {
        return if (item.type == MultiSubmitType.Draft) {
            // The id is read from draftState at call time, so setDraft changes the id reported for
            // the same tab list, and with no draft the tab falls back to its ordinal.
            draftState.value?.draftId?.let {
                "draftId:$it".hashCode().toLong()
            } ?: item.type.ordinal.toLong()
        } else {
            item.type.ordinal.toLong()
        }
    }

    private fun updateTabItemList(
        userLevel: Int,
        enableDraft: Boolean
    ) {
        TraceLogger.log("updateTabItemList")
        val previousTabItems = tabItems.value
        // The previous ids are taken before tabItems is replaced; taking them after the assignment
        // would make both id lists equal.
        previousItemIds = toItemIds(previousTabItems)
        val currentTabItems = buildTabItems(userLevel = userLevel, enableDraft = enableDraft)
        tabItemIds = toItemIds(currentTabItems)
        tabItems.value = currentTabItems
    }

    init {
        // mapLatest drops a rebuild that has not finished when a newer count arrives, and
        // buffer(1) lets the count flow run one value ahead; a count of zero removes the draft
        // tab.
        RoughDraftHelper.draftCountFlow().mapLatest { draftCount ->
            val enableDraft = draftCount > 0
            val userLevel = ApiManager.getInstance().userSession.level
            updateTabItemList(userLevel = userLevel, enableDraft = enableDraft)
        }.buffer(1).launchIn(viewModelScope)
    }

    fun getTabItemIds(): List<Long> {
        return tabItemIds
    }

    fun getPreviousItemIds(): List<Long> {
        return previousItemIds
    }

    fun getDraftState() = draftState

    fun getTabItems() = tabItems

    fun updateTabState(transform: (TabState) -> TabState) {
        tabState.update { transform(it) }
    }

    fun getTabStateFlow(): StateFlow<TabState> = tabStateFlow

    fun indexOfType(type: MultiSubmitType): Int {
        return tabItems.value.indexOfFirst { it.type == type }
    }

    fun getEnabledFlow() = enabledFlow

    /** A tap on a page may switch to edit mode once the pages are there. */
    val canNavigateToEdit: Boolean get() = tabItems.value.isNotEmpty()

    fun isFirstTab(): Boolean {
        // The first tab is judged only by an offset of exactly zero, not by selectedIndex.
        return tabState.value.offset == 0f
    }

    fun getItem(index: Int): MultiSubmitItem {
        return tabItems.value[index]
    }

    fun setDraft(draft: RoughDraft2) {
        draftState.value = draft
    }

    fun setEnabled(enable: Boolean) {
        enabledState.value = enable
    }

    fun containsItemId(itemId: Long): Boolean {
        // Ids are computed with the current draft, so an id taken before setDraft may no longer
        // match the draft tab.
        return tabItems.value.any { getItemId(it) == itemId }
    }

    fun getItemAtPosition(position: Int): MultiSubmitItem {
        return tabItems.value[position]
    }

    fun getItemIdAt(position: Int): Long {
        return getItemId(tabItems.value[position])
    }
}
