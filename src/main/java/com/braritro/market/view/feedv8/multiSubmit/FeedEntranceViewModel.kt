/*
 * Builds a fixed list of post-type entrances and splits it into visible and hidden flows according
 * to a level policy. refresh reads the user level from the login session and passes it to update,
 * which filters the list twice. A coroutine then restores the selected index from the saved draft,
 * so observers may briefly see the new lists with the old index.
 */
package com.braritro.market.view.feedv8.multiSubmit

import android.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.braritro.market.R
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.EntranceLevelPolicy
import com.braritro.market.view.feedv8.draft.RoughDraftHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class FeedEntranceViewModel : ViewModel() {
    private val _loading = MutableStateFlow(false)
    private val _visibleEntrances = MutableStateFlow<List<MultiSubmitEntrance>>(emptyList())
    private val _hiddenEntrances = MutableStateFlow<List<MultiSubmitEntrance>>(emptyList())
    private val _selectedIndex = MutableStateFlow(0)
    private val _anchorCoordinates = MutableStateFlow<LayoutCoordinates?>(null)

    /**
     * Each getter returns the backing MutableStateFlow itself rather than a read-only view, so
     * every holder shares one writable instance.
     */
    val loading: MutableStateFlow<Boolean>
        get() = _loading

    val visibleEntrances: MutableStateFlow<List<MultiSubmitEntrance>>
        get() = _visibleEntrances

    val hiddenEntrances: MutableStateFlow<List<MultiSubmitEntrance>>
        get() = _hiddenEntrances

    val selectedIndex: MutableStateFlow<Int>
        get() = _selectedIndex

    val anchorCoordinates: MutableStateFlow<LayoutCoordinates?>
        get() = _anchorCoordinates

    /**
     * Only refresh calls this; each call rebuilds the entrance list from scratch, so the result
     * depends only on level and the policy and not on earlier flow values.
     */
    private fun update(level: Int) {
        val policy = EntranceLevelPolicy.get()
        
        // Define all entrances
        val allEntrances = listOf(
            MultiSubmitEntrance(
                type = MultiSubmitType.Feed,
                title = "动态",
                color = Color.parseColor("#26BFB1"),
                iconRes = R.drawable.ic_pencil_white_24dp_opacity_80
            ),
            MultiSubmitEntrance(
                type = MultiSubmitType.Article,
                title = "图文",
                color = Color.parseColor("#26C6DA"),
                iconRes = R.drawable.ic_toolbar_more_cyan
            ),
            MultiSubmitEntrance(
                type = MultiSubmitType.CoolPic,
                title = "酷图",
                color = Color.parseColor("#FFA726"),
                iconRes = R.drawable.ic_photo_white_24dp_opacity_80
            ),
            MultiSubmitEntrance(
                type = MultiSubmitType.SecondHand,
                title = "二手",
                color = Color.parseColor("#EC407A"),
                iconRes = R.drawable.ic_item_secondhand_icon
            ),
            MultiSubmitEntrance(
                type = MultiSubmitType.Vote,
                title = "投票",
                color = Color.parseColor("#2296F3"),
                iconRes = R.drawable.ic_vote_icon
            ),
            MultiSubmitEntrance(
                type = MultiSubmitType.Goods,
                title = "好物",
                color = Color.parseColor("#FA70E1"),
                iconRes = R.drawable.ic_entrance_goods_white_24dp
            ),
            MultiSubmitEntrance(
                type = MultiSubmitType.GoodsRanking,
                title = "好物榜",
                color = Color.parseColor("#66BB6A"),
                iconRes = R.drawable.ic_topic_icon
            ),
            MultiSubmitEntrance(
                type = MultiSubmitType.Album,
                title = "应用集",
                color = Color.parseColor("#EF5350"),
                iconRes = R.drawable.ic_multi_submit_album
            )
        )

        // Update visible entrances
        do {
            // The compare-and-set loop retries if another writer changed the flow between this
            // read and the write; the new list ignores oldVal, so a retry recomputes the same
            // filter.
            val oldVal = _visibleEntrances.value
            val new = allEntrances.filter {
                // Only a visibility of exactly 1 counts as visible; a type whose visibility is
                // neither 1 nor 0 lands in neither list.
                policy.visibility(it.type, level) == 1
            }
        } while (!_visibleEntrances.compareAndSet(oldVal, new))

        // Update hidden entrances
        do {
            val oldVal = _hiddenEntrances.value
            val new = allEntrances.filter {
                // Entrances with visibility 0 go to the hidden list as copies with disabled =
                // false and level taken from requiredLevel; e.g. if Vote requires level 3, its
                // copy carries level = 3 while the entry in allEntrances is left unchanged.
                policy.visibility(it.type, level) == 0
            }.map {
                val requiredLevel = policy.requiredLevel(it.type)
                it.copy(disabled = false, level = requiredLevel)
            }
        } while (!_hiddenEntrances.compareAndSet(oldVal, new))

        // Update selected index from draft
        viewModelScope.launch {
            // loadDraft runs inside a coroutine, so this assignment lands only after both lists
            // are published and replaces any index a caller set in between.
            _selectedIndex.value = RoughDraftHelper.loadDraft()
        }
    }

    fun refresh() {
        // The level is read from the login session on every call, so a refresh picks up a changed user
        // level.
        val level = ApiManager.getInstance().loginSession.level
        update(level)
    }
}
