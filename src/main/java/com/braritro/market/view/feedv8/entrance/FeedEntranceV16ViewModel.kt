/*
 * Builds the two lists of submit entrances and a combined draft count, exposing each as a state
 * flow for the UI to collect. refresh reads the session level and runs update, which sets each
 * entry's new badge from stored flags, splits the entries by the level policy's visibility, and
 * starts an async count of both draft stores. dismissNewFlag writes the flag back under the same
 * key format that isNewFlagSet reads, and it does not touch the flows, so a cleared badge shows up
 * on the next refresh.
 */
package com.braritro.market.view.feedv8.entrance

import android.graphics.Color

import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.EntranceLevelPolicy
import com.braritro.market.view.anylist.ProductAlbumDraftHelper
import com.braritro.market.view.feedv8.draft.RoughDraftHelper
import com.braritro.market.view.feedv8.multiSubmit.MultiSubmitType

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FeedEntranceV16ViewModel : ViewModel() {

    val loading = MutableStateFlow(false)
    val primaryItems = MutableStateFlow<List<EntranceItem>>(emptyList())
    val secondaryItems = MutableStateFlow<List<EntranceItem>>(emptyList())
    val totalCount = MutableStateFlow(0)
    val anchorCoordinates = MutableStateFlow<LayoutCoordinates?>(null)

    /**
     * Visibility 1 puts an item in primaryItems and 0 puts it in secondaryItems; any other value
     * leaves it out of both. For example, if the policy returns 1 for Feed, 0 for Vote and 2 for
     * SecondHand at this level, then Feed is primary, Vote is secondary and SecondHand is hidden.
     */
    private fun update(userLevel: Int) {
        val policy = EntranceLevelPolicy.instance
        val rawItems = arrayListOf(
            EntranceItem(MultiSubmitType.Feed, "动态", Color.parseColor("#00000000"), R.drawable.v2_ic_action_quick_feed),
            EntranceItem(MultiSubmitType.Article, "图文", Color.parseColor("#00000000"), R.drawable.v2_ic_action_quick_article),
            EntranceItem(MultiSubmitType.Rating, "点评广场", Color.parseColor("#00000000"), R.drawable.v2_ic_action_quick_ratelist),
            EntranceItem(MultiSubmitType.SecondHand, "二手", Color.parseColor("#00000000"), R.drawable.v2_ic_action_quick_trade),
            EntranceItem(MultiSubmitType.CoolPic, "酷图", Color.parseColor("#00000000"), R.drawable.v2_ic_action_quick_coolpic),
            EntranceItem(MultiSubmitType.List, "清单", Color.parseColor("#00000000"), R.drawable.v2_ic_action_quick_list),
            EntranceItem(MultiSubmitType.Ladder, "天梯榜", Color.parseColor("#00000000"), R.drawable.v2_ic_action_quick_toplist),
            EntranceItem(MultiSubmitType.Vote, "投票", Color.parseColor("#00000000"), R.drawable.v8_ic_vote),
        )
        // New badges are set before the split, so items in both lists carry them.
        val dismissedItems = rawItems.map { it.copy(newFlag = isNewFlagSet(it.type)) }
        primaryItems.update { dismissedItems.filter { policy.getVisibility(it.type, userLevel) == 1 } }
        secondaryItems.update {
            // Secondary items are disabled and carry the level the policy gives for their type.
            dismissedItems.filter { policy.getVisibility(it.type, userLevel) == 0 }
                .map { it.copy(enabled = false, level = policy.getLevel(it.type)) }
        }

        // The sum is set later, so totalCount can still hold its old value right after update
        // returns.
        viewModelScope.launch {
            val draftCount = RoughDraftHelper.getDraftCount()
            val productAlbumCount = ProductAlbumDraftHelper.getDraftCount()
            totalCount.value = draftCount + productAlbumCount
        }
    }

    /**
     * A stored value wins; with none stored, only Rating, List and Ladder start with a badge.
     */
    private fun isNewFlagSet(type: MultiSubmitType): Boolean {
        val key = "EntranceItem.V16.${type.name}.New"
        return if (ApiManager.instance.contains(key)) {
            ApiManager.instance.getBoolean(key, false)
        } else {
            type == MultiSubmitType.Rating || type == MultiSubmitType.List || type == MultiSubmitType.Ladder
        }
    }

    fun refresh() {
        update(ApiManager.instance.loginSession.level)
    }

    fun dismissNewFlag(item: EntranceItem) {
        if (item.newFlag) {
            val key = "EntranceItem.V16.${item.type.name}.New"
            ApiManager.instance.edit().putBoolean(key, false).apply()
        }
    }
}
