/*
 * Shows who posted a feed and when. `bind` fills the views, taking the author's user record first
 * and the feed's own fields when that record is missing or lacks a field. It also keeps the
 * author's uid for the tap handler. The root view is its own click listener, and `bind` finds its
 * views under it, so `bind` must come after `onCreateView`.
 */
package com.braritro.market.view.feed.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.braritro.market.R
import com.braritro.market.ThemeManager
import com.braritro.market.manager.ActionManager
import com.braritro.market.model.Feed
import com.braritro.market.model.UserInfo
import com.braritro.market.util.DateUtils
import viewpart.BaseViewPart2

/**
 * The author row of a goods feed's detail (feed_goods_detail_user): avatar, name and when it was
 * posted; a tap opens the author's page.
 */
class DetailViewPart(
    @Suppress("UNUSED_PARAMETER") component: DataBindingComponent,
    @Suppress("UNUSED_PARAMETER") viewModel: FeedDetailV13ViewModel
) : BaseViewPart2() {
    /**
     * Stays null until `bind` runs, or when neither the user nor the feed has a uid; then a tap
     * opens nothing.
     */
    private var uid: String? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?): View =
        inflater.inflate(R.layout.feed_goods_detail_user, parent, false).also { it.setOnClickListener(this) }

    fun bind(feed: Feed, user: UserInfo?) {
        // Each field falls back on its own: with a user that has a name but no uid, the name is
        // the user's and the uid is the feed's.
        uid = user?.uid ?: feed.uid
        view.findViewById<TextView>(R.id.user_name_view)!!.text = user?.userName ?: feed.userName
        // A feed with no dateline is described as time 0.
        view.findViewById<TextView>(R.id.time_view)!!.text = DateUtils.getTimeDescription(context, feed.dateline ?: 0L)
        ThemeManager.getInstance().loadImage(context, user?.userAvatar ?: feed.userAvatar,
            view.findViewById<ImageView>(R.id.avatar_view), R.drawable.ic_avatar_placeholder_48dp)
    }

    override fun onClick(view: View) {
        // The whole row is the click target, set in `onCreateView`, so any tap on it lands here.
        uid?.let { ActionManager.startUserSpaceActivity(context, it) }
    }
}
