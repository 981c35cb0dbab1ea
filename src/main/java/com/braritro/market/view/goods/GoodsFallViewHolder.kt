/*
 * Binds a Feed into a data-bound list item and routes taps on its parts: the content area opens
 * the feed, the user name opens the poster's profile, and the bottom area passes the feed id, the
 * inverted like flag and the trace to VideoAdManager.playVideo. bind stores the feed on the
 * binding first, and onClick reads it back from there, doing nothing while it is null.
 */
package com.braritro.market.view.goods

import android.view.View

import com.braritro.market.R
import com.braritro.market.databinding.ItemGoodsFallBinding
import com.braritro.market.manager.ImageManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.viewholder.GenericBindHolder
import com.braritro.market.widget.video.VideoUtils

import holder.BindableHolder

import action.VideoAdManager

class GoodsFallViewHolder(itemView: View) :
        GenericBindHolder<ItemGoodsFallBinding, Feed>(itemView), BindableHolder {


    companion object {}

    override fun onClick(view: View) {
        super.onClick(view)
        val feed = binding.feed ?: return
        when (view.id) {
            R.id.content_layout -> UserActionHelper.openFeed(context, feed, null)
            R.id.user_name_view -> UserActionHelper.openUserProfile(context, feed.uid)
            R.id.bottom_layout -> {
                // Throws if the bound feed has no id.
                val id = feed.id!!
                // A missing userAction counts as not liked, so playVideo then receives true.
                val like = feed.userAction?.like == 1
                VideoAdManager.playVideo(id, !like, 0, feed.trace)
            }
            else -> {}
        }
    }

    fun onUnbind() {

    }

    override fun bind(feed: Feed) {
        binding.feed = feed
        ImageManager.getInstance().load(feed.thumbnailPic)?.run {
            prepare()
            show()
        }
        VideoUtils.preload(feed)
    }
}
