/*
 * Supplies ViewPager2 with one fragment per multi-submit tab, taking the tab list, count and
 * stable ids from MultiSubmitViewModel. The pager asks for count, ids and fragments, and
 * createFragmentForType maps each tab's type to its editor fragment with a per-type config. When
 * the tab list changes, applyDataSetChanged diffs the previous and current id lists and dispatches
 * the changes, so tabs whose ids survive keep their fragments.
 */
package com.braritro.market.view.feedv8.multiSubmit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DiffUtil
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.FeedUIConfig
import com.braritro.market.util.AppLogger
import com.braritro.market.view.album.albumV13.AlbumCreateEntranceFragment
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.feedv8.isGoodsV2Enabled
import com.braritro.market.view.feedv8.draft.MultiSubmitDraftFragment
import com.braritro.market.view.goodsRanking.CreateRankingFragment

class MultiSubmitPageAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val viewModel: MultiSubmitViewModel
) : FragmentStateAdapter(fm, lifecycle) {

    /**
     * Overridden together with getItemId so FragmentStateAdapter can tell whether a saved
     * fragment's id still belongs to a tab after the list changes; both must read the same id set
     * from the view model.
     */
    override fun containsItem(itemId: Long): Boolean {
        return viewModel.containsItemId(itemId)
    }

    override fun createFragment(position: Int): Fragment {
        return createFragmentForType(viewModel.getItemAtPosition(position).type)
    }

    override fun getItemCount(): Int {
        return viewModel.getTabCount()
    }

    override fun getItemId(position: Int): Long {
        return viewModel.getItemIdAt(position)
    }

    /**
     * The diff is correct only if getPreviousItemIds returns the ids the adapter last dispatched;
     * otherwise the dispatched removals and moves no longer match what the pager holds. Example:
     * old [A, B, C] and new [A, C, D] yield a removal of B and an insertion of D, while A and C
     * keep their fragments.
     */
    fun applyDataSetChanged() {
        val idsOld = viewModel.getPreviousItemIds()
        val idsNew = viewModel.getTabItemIds()
        AppLogger.log("applyDataSetChanged idsOld:$idsOld idsNew:$idsNew")
        val calculateDiff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // Items carry nothing beyond their id, so equal ids also mean equal contents and no
            // change events are dispatched.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return areItemsTheSame(oldItemPosition, newItemPosition)
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return idsOld[oldItemPosition] == idsNew[newItemPosition]
            }

            override fun getNewListSize(): Int {
                return idsNew.size
            }

            override fun getOldListSize(): Int {
                return idsOld.size
            }
        }, true)
        // The true argument above turns on move detection, so a reordered tab is dispatched as a
        // move rather than a removal plus an insertion.
        calculateDiff.dispatchUpdatesTo(this)
    }

    /**
     * Called from createFragment; the draft state and the goods preference are read when the
     * fragment is built, so later changes to them do not reach a fragment already created.
     */
    private fun createFragmentForType(type: MultiSubmitType): Fragment {
        // Most branches dereference this with !!, so a null application throws there; Draft,
        // GoodsRanking, Album, Goods and the fallback branch do not use it.
        val application = ThemeManager.getApplication()
        return when (type) {
            MultiSubmitType.Draft -> {
                // With a saved draft the tab opens an editor restored from it; without one it
                // shows MultiSubmitDraftFragment.
                val draft = viewModel.getDraftState().value
                if (draft != null) {
                    SubmitFeedV8Fragment.newInstanceFromDraft(draft)
                } else {
                    MultiSubmitDraftFragment()
                }
            }
            MultiSubmitType.Feed -> {
                val uiConfig = FeedConfigFactory.feedBuilder(application!!)
                    .relativeInfoPickable(true)
                    .isLargeCoverModeVisible(true)
                    .openKeyboardWhenInit(false)
                    .build()
                val feedMultiPart = FeedConfigFactory.feedPartBuilder()
                    .isLargeCoverMode(true)
                    .build()
                SubmitFeedV8Fragment.newInstance(uiConfig!!, feedMultiPart!!)
            }
            MultiSubmitType.Article -> {
                val uiConfig = FeedConfigFactory.articleBuilder(application!!)
                    .relativeInfoPickable(true)
                    .openKeyboardWhenInit(false)
                    .build()
                val feedMultiPart = FeedConfigFactory.feedPartBuilder().build()
                SubmitFeedV8Fragment.newInstance(uiConfig!!, feedMultiPart!!)
            }
            MultiSubmitType.GoodsRanking -> CreateRankingFragment()
            MultiSubmitType.SecondHand -> {
                val uiConfig = FeedConfigFactory.secondHandBuilder(application!!)
                    .openKeyboardWhenInit(false)
                    .locateWhenInit(false)
                    .locationName("地点")
                    .build()
                val feedMultiPart = FeedConfigFactory.secondHandPartBuilder().build()
                SubmitFeedV8Fragment.newInstance(uiConfig!!, feedMultiPart!!)
            }
            MultiSubmitType.CoolPic -> {
                val uiConfig = FeedConfigFactory.coolPicBuilder(application!!)
                    .openKeyboardWhenInit(false)
                    .isLargeCoverModeVisible(false)
                    .build()
                val feedMultiPart = FeedConfigFactory.coolPicPartBuilder()
                    .isLargeCoverMode(true)
                    .build()
                SubmitFeedV8Fragment.newInstance(uiConfig!!, feedMultiPart!!)
            }
            MultiSubmitType.Question -> {
                val questionApplication = application!!
                val baseConfig = FeedUIConfig.builder()
                    .editTitleHint("输入你想问的问题并以问号结尾")
                    .relativeInfoPickable(true)
                    .openKeyboardWhenInit(false)
                    .build()
                val uiConfig = FeedConfigFactory.questionConfig(questionApplication, baseConfig)
                val feedMultiPart = FeedConfigFactory.questionPart("", null)
                SubmitFeedV8Fragment.newInstance(uiConfig, feedMultiPart)
            }
            MultiSubmitType.Album -> AlbumCreateEntranceFragment()
            MultiSubmitType.Goods -> {
                // The goods preference picks between two base configs; either one is then rebuilt
                // with the keyboard kept closed on open.
                val baseConfig = if (ApiManager.getInstance().preferences.isGoodsV2Enabled) {
                    FeedConfigFactory.goodsNewConfig()
                } else {
                    FeedConfigFactory.goodsConfig()
                }
                val uiConfig = baseConfig.newBuilder().openKeyboardWhenInit(false).build()
                val feedMultiPart = FeedConfigFactory.goodsPart()
                SubmitFeedV8Fragment.newInstance(uiConfig!!, feedMultiPart)
            }
            MultiSubmitType.Vote -> {
                val uiConfig = FeedConfigFactory.voteBuilder(application!!)
                    .openKeyboardWhenInit(false)
                    .relativeInfoPickable(true)
                    .build()
                val feedMultiPart = FeedConfigFactory.votePartBuilder().build()
                SubmitFeedV8Fragment.newInstance(uiConfig!!, feedMultiPart!!)
            }
            else -> {
                // Rating, Video, List and Ladder reach this branch; colors is indexed by ordinal,
                // so it needs at least 14 entries because Ladder has ordinal 13.
                FakeFragment.newInstance(type.name, FakeFragment.colors[type.ordinal])
            }
        }
    }
}
