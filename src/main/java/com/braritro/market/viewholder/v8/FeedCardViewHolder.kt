/*
 * Builds the author head of a feed card from the view_feed_header layout. create inflates it,
 * bindFeed fills it for one feed and sets its clicks, and the caller takes the view from getView
 * to place it.
 */
package com.braritro.market.viewholder.v8

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.imageloader.ImageLoader
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.util.DateUtils

/**
 * The head of a feed's card in a list row: the author's avatar and name, when the feed came out
 * and its type; a tap on the author opens the user's page.
 */
class FeedCardViewHolder private constructor(private val view: View) {

    fun getView(): View = view

    fun bindFeed(feed: Feed) {
        val context = view.context
        view.findViewById<TextView>(R.id.feed_user_name)!!.text = feed.userName
        view.findViewById<TextView>(R.id.feed_user_timestamp)!!.text =
            feed.dateline?.let { DateUtils.getTimeDescription(context, it) }
        view.findViewById<TextView>(R.id.feed_user_info)!!.text = feed.feedTypeName
        val avatar = view.findViewById<ImageView>(R.id.feed_user_avatar)!!
        ImageLoader.getInstance().displayImage(context, feed.userAvatar, avatar, R.drawable.ic_avatar_placeholder_48dp)
        // One listener opens the poster's profile from both the avatar and the name. Binding again
        // replaces it, so a reused head opens the latest feed's user.
        val openUser = View.OnClickListener { UserActionHelper.openUserProfile(context, feed.uid) }
        avatar.setOnClickListener(openUser)
        view.findViewById<View>(R.id.feed_user_name)!!.setOnClickListener(openUser)
    }

    companion object {
        /**
         * Inflates without attaching to the parent, which only supplies layout parameters; the
         * component is not used.
         */
        @JvmStatic
        fun create(@Suppress("UNUSED_PARAMETER") component: DataBindingComponent?, parent: ViewGroup): FeedCardViewHolder =
            FeedCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_feed_header, parent, false))
    }
}
