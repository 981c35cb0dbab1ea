/*
 * Shows a notification row for a like on a feed. bind fills the title from the feed type name and
 * shows the liker's remark name when one exists. It also stores the feed and a fresh retry state
 * in the binding. After that it sets the message text by hand and reworks its URL spans. onClick
 * reads the stored feed to open its url or a chat with the liker, so it relies on bind having
 * stored one.
 */
package com.braritro.market.view.notification

import android.text.style.URLSpan
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemNotificationFeedLikeBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.util.ChatRetryState
import com.braritro.market.util.SpanUtils
import com.braritro.market.util.text.TextFormatter
import com.braritro.market.view.contact.remark.UserRemarkHelper
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener
import com.braritro.market.ThemeManager

@StabilityInferred(parameters = 0)
class FeedLikeViewHolder constructor(
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemNotificationFeedLikeBinding, Feed>(itemView, component, onItemClick) {

    companion object {
        /**
         * This is the layout resource for this row.
         */
        val getLayoutRes: Int = R.layout.item_notification_feed_like
    }

    override fun bind(feed: Feed) {
        val feedTypeName = feed.feedTypeName
        binding?.titleView?.text = context.getString(R.string.feed_liked_title, feedTypeName)
        binding?.clickListener = this
        binding?.feed = feed
        // Each bind sets a new ChatRetryState instance, replacing the one a recycled row held.
        binding?.setRetryState(ChatRetryState())
        // A null likeUid is looked up as "". An empty remark result falls back to likeUserName, so
        // a liker with no remark shows their plain user name.
        binding.likeUserNameView.text = UserRemarkHelper.getRemarkNameByStringUid(feed.likeUid ?: "").let {
            if (it.isEmpty()) feed.likeUserName else it
        }
        // Pending bindings are flushed here, before messageView is filled by hand below.
        binding.executePendingBindings()

        // A non-empty messageTitle wins. A null or empty one falls back to message, which is then
        // formatted with the theme text color.
        binding.messageView.text = TextFormatter.format((feed.messageTitle ?: "").let {
            if (it.isEmpty()) feed.message else it
        }, ThemeManager.getInstance().textColor)
        // This runs after the text is set, so it works on the formatted result that is now in
        // messageView.
        SpanUtils.replaceUrlSpans(binding.messageView.text!!, URLSpan::class.java)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // Tapping the content area opens the feed's url. Tapping the avatar opens a chat with
            // the liker, using their uid and avatar.
            R.id.content_view -> {
                ActionManagerCompat.openUrl(
                    context, binding?.feed?.url,
                    null, null
                )
            }
            R.id.avatarContainer -> {
                UserActionHelper.openChat(
                    view, binding?.feed?.likeUid,
                    binding?.feed?.likeAvatar
                )
            }
        }
    }
}
