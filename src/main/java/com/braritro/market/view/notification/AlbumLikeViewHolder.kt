/*
 * Shows a notification row for someone liking an album and sends taps on the row's card or avatar
 * to a URL opener or a chat. bind sets a fixed title literal, fills the info line from a string
 * resource, shows or hides the recommend badge and stores the album in the binding. onClick later
 * reads the album back from the binding, so a tap depends on bind having run for this row.
 */
package com.braritro.market.view.notification

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.databinding.ItemNotificationAlbumLikeBinding
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Album
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.viewholder.OnItemClickListener

@StabilityInferred(parameters = 0)
class AlbumLikeViewHolder constructor(
    itemView: View,
    component: DataBindingComponent,
    onItemClick: OnItemClickListener?
) : GenericBindHolder<ItemNotificationAlbumLikeBinding, Album>(itemView, component, onItemClick) {

    companion object {}

    override fun bind(feed: Album) {
        binding?.titleView?.setText("赞了你的应用集")
        binding?.clickListener = this
        val content = context.getString(R.string.rpc_like_notification_content)
        // The resource's placeholders are filled in this order: first userName, then totalApkNum.
        val text = String.format(content, feed.userName, feed.totalApkNum)
        binding?.infoView?.text = text
        // A recommend value of 1 or more shows the badge. Zero or a negative value uses GONE, so
        // the badge takes no space.
        binding?.recommendView?.visibility = if (feed.recommend > 0) View.VISIBLE else View.GONE
        binding?.album = feed
        // Applies the listener and album to the views immediately rather than on a later frame.
        binding?.executePendingBindings()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        // If bind has not run, this is null, and the safe calls pass null on to openUrl and
        // openChat.
        val entity = binding?.album
        when (view.id) {
            R.id.card_view -> {
                ActionManagerCompat.openUrl(context, entity?.url, null, null)
            }
            R.id.avatarContainer -> {
                UserActionHelper.openChat(view, entity?.likeUid, entity?.likeAvatar)
            }
        }
    }
}
