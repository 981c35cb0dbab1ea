/*
 * Shows a toolbar row for a feed's target, with a secondary button whose label and colors follow
 * the follow state. onViewCreated subscribes to two view-model flows and writes into the binding;
 * bindData then uses the feed's targetRow to set the button's visibility and click action and the
 * row's background. Colors come from ThemeManager each time they are applied, so the current
 * night-mode setting decides them.
 */
package com.braritro.market.view.feed.reply.component

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.binding.ContextBindingComponent
import com.braritro.market.databinding.ToolbarTargetRowBinding
import com.braritro.market.extend.viewScope
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedTarget
import com.braritro.market.util.ResourceUtils
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.widget.ActionButton
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import viewpart.BaseViewPart

class TargetRowToolbarViewPart(private val viewModel: FeedDetailV13ViewModel) : BaseViewPart<ToolbarTargetRowBinding, Feed>() {

    override fun createBinding(inflater: LayoutInflater, viewGroup: ViewGroup?): ToolbarTargetRowBinding = DataBindingUtil.inflate(
        inflater,
        R.layout.toolbar_target_row,
        viewGroup,
        false,
        ContextBindingComponent(inflater.context)
    )

    override fun onViewCreated() {
        super.onViewCreated()
        // Collected in the view's scope, so they end when the view leaves its window (its screen
        // is destroyed). filterNotNull means nothing is bound until a feed exists.
        viewModel.feedFlow()
            .filterNotNull()
            .onEach { binding.setFeed(it) }
            .launchIn(binding.root.viewScope)
        // Only changes of the following flag restyle the button, so a run of states that all
        // report following causes one update.
        viewModel.uiStateFlow().map { it.isFollowing() }
            .distinctUntilChanged()
            .onEach { isFollowing ->
                binding.secondaryButton.text = if (isFollowing) "已关注" else "关注"
                // Night mode is read on each emission, giving four color choices from the two
                // flags.
                val buttonColor: Int = if (ThemeManager.getInstance().isNightMode) {
                    if (isFollowing) {
                        ThemeManager.getInstance().nightFollowedColor()
                    } else {
                        ThemeManager.getInstance().nightUnfollowedColor()
                    }
                } else {
                    if (isFollowing) {
                        ResourceUtils.getColor(context, R.color.text_color_hint)
                    } else {
                        ThemeManager.getInstance().unfollowedColor()
                    }
                }
                binding.secondaryButton.setTextColor(buttonColor)
                binding.secondaryButton.backgroundTintList = ColorStateList.valueOf(buttonColor)
            }
            .launchIn(binding.root.viewScope)
    }

    override fun bindData(data: Feed) {
        super.bindData(data)
        // Applies the pending data-binding values now, so the direct view changes below are not
        // overwritten by a later binding pass.
        binding.executePendingBindings()

        // With no targetRow, the method returns here, and the button's visibility, listener and
        // the row background are left as they were.
        val targetRow: FeedTarget = data.targetRow ?: return

        binding.secondaryButton.visibility = if (viewModel.followConfig().isTargetVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The listener keeps the targetRow from this bind. openTarget takes no argument, so it
        // acts on the view model's own state. Target types other than "product" and "topic" do
        // nothing on click.
        binding.secondaryButton.setOnClickListener {
            when (targetRow.targetType) {
                "product", "topic" -> {
                    viewModel.openTarget()
                }
                else -> {
                    // ignored
                }
            }
        }
        if (ThemeManager.getInstance().isNightMode) {
            binding.rootLayout.setBackgroundColor(ThemeManager.getInstance().nightColor)
        } else {
            binding.rootLayout.setBackgroundColor(ThemeManager.getInstance().contentBackgroundColor)
        }
    }

}
