/*
 * Binds the top reply bar of a feed detail page and routes its clicks. bindTo makes this holder
 * the binding's click listener, so taps on the image, @ and emotion buttons reach onClick. A tap
 * on the container goes to the companion's onReplyClick instead. Each path logs a statistics event
 * first, then acts on the view model's feed only if the user is logged in.
 */
package com.braritro.market.view.feed.reply.component

import android.app.Activity
import android.view.View
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.databinding.FeedReplyActionBinding
import com.braritro.market.log.LogManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.AccountManager
import com.braritro.market.manager.SettingsRouter
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Feed
import com.braritro.market.model.FeedDraft
import com.braritro.market.util.ContextUtils
import com.braritro.market.view.feed.reply.FeedDetailV13ViewModel
import com.braritro.market.viewholder.BindingViewHolder

class FeedUserReplyActionViewHolder(
    itemView: View, component: DataBindingComponent?,
    private val viewModel: FeedDetailV13ViewModel,
) : BindingViewHolder(itemView, component, null) {

    /**
     * Each branch logs an event, then checks login against the current activity and opens a draft
     * built from the feed, in a mode that matches the button. When there is no current activity,
     * only the event is logged.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        val feed = viewModel.feed
        // Built on every click, including clicks on ids the branches below do not handle.
        val draft = FeedDraft.fromFeed(feed)
        when (view.id) {
            R.id.button_image -> {
                StatisticHelper.getInstance().logEvent("顶部评论条-图片")
                ThemeManager.getCurrentActivity()?.let { activity: Activity ->
                    try {
                        if (SettingsRouter.isLoggedIn(activity)) {
                            // The draft opens on the activity resolved from this holder's context,
                            // not on the activity used for the login check.
                            ActionManagerCompat
                                .openDraft(ContextUtils.getActivity(context), draft, "photo")
                        }
                    } catch (e: RuntimeException) {
                        LogManager.getInstance().error("checkLogin", e)
                    }
                }
            }
            R.id.button_at -> {
                StatisticHelper.getInstance().logEvent("顶部评论条-艾特")
                ThemeManager.getCurrentActivity()?.let { activity: Activity ->
                    try {
                        if (SettingsRouter.isLoggedIn(activity)) {
                            // Same flow as the image button, with mode "at".
                            ActionManagerCompat
                                .openDraft(ContextUtils.getActivity(context), draft, "at")
                        }
                    } catch (e: RuntimeException) {
                        LogManager.getInstance().error("checkLogin", e)
                    }
                }
            }
            R.id.button_emotion -> {
                StatisticHelper.getInstance().logEvent("顶部评论条-表情")
                ThemeManager.getCurrentActivity()?.let { activity: Activity ->
                    try {
                        if (SettingsRouter.isLoggedIn(activity)) {
                            // Same flow again, with mode "emotion".
                            ActionManagerCompat
                                .openDraft(ContextUtils.getActivity(context), draft, "emotion")
                        }
                    } catch (e: RuntimeException) {
                        LogManager.getInstance().error("checkLogin", e)
                    }
                }
            }
        }
    }

    /**
     * Like onClick, reads the feed from the view model and ignores data.
     */
    override fun bindTo(data: Any?) {
        val feed = viewModel.feed
        val binding = getViewBinding<FeedReplyActionBinding>()
        // Routes the binding's button clicks to onClick above.
        binding.clickListener = this
        val avatarUrl = AccountManager.getInstance().avatar
        // Shows the signed-in account's avatar in moreIcon and also passes ic_feed_solid_24dp to
        // the loader.
        ThemeManager.getImageLoader()
            .loadImage(context, avatarUrl, binding.moreIcon, R.drawable.ic_feed_solid_24dp)
        // The feed is captured when bindTo runs, so the reply opens for the feed that was current
        // at bind time.
        binding.container.setOnClickListener {
            onReplyClick(this, feed, it)
        }
        // The count text comes from ReplyStrings with no feed argument.
        binding.countText.text = ReplyStrings.getReplyCountText()
    }

    companion object {

        /**
         * Unlike the button branches, this login check uses the holder's context rather than the
         * current activity, and no exception is caught here.
         */
        private fun onReplyClick(holder: FeedUserReplyActionViewHolder, feed: Feed, view: View) {
            StatisticHelper.getInstance()
                .logEvent("顶部评论条-发回复")
            val context = holder.context
            if (SettingsRouter.isLoggedIn(context)) {
                SettingsRouter.openReply(ContextUtils.getActivity(context), feed)
            }
        }
    }
}
