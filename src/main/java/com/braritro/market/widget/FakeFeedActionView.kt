/*
 * Builds a horizontal row of three equal-width actions (like, comment, share) from one item
 * layout, and keeps a Holder for each item both in a map keyed by container id and in the item
 * view's tag. A caller sets a key with bind, which redraws the like item from a liked-state map
 * that all instances share, and makes this view the like item's click listener. A like click flips
 * the stored state for that key, moves this view's own count, and redraws with animation; every
 * click routed here then reaches the extra listener.
 */
package com.braritro.market.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.braritro.market.R
import com.braritro.market.util.ThemeUtils
import com.braritro.market.ThemeManager
import extensions.LayoutUtils
import extensions.runWithAnimation
import kotlin.random.Random

class FakeFeedActionView : LinearLayout, View.OnClickListener {

    private class Holder(
        val parent: View,
        val imageView: ImageView,
        val textView: TextView,
        val feedItem: FeedItem
    )

    class FeedItem(
        @StringRes
        val title: Int,
        @DrawableRes
        val icon: Int?,
        @IdRes
        val containerId: Int
    )

    /**
     * Starts at a random value from 0 to 99 and belongs to this view instance; it is not kept per
     * bound key, unlike the liked flag.
     */
    private var likeCount = Random.nextInt(100)

    private val holders: SparseArray<Holder> = SparseArray()

    private var extraListener: ((View) -> Boolean)? = null

    /**
     * Key into likedStates for the content currently shown; stays 0 until bind is called.
     */
    private var dataHashCode = 0

    private fun findHolder(@IdRes id: Int): Holder? {
        // Fall back to the holder stored in the item view's tag
        return holders[id] ?: findViewById<View>(id)?.let { it.getTag(R.id.view_holder) as Holder }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        orientation = HORIZONTAL
        // Items are created only while no holder exists, so the three children are added once.
        if (holders.size() == 0) {
            val layoutInflater = LayoutInflater.from(context)
            addView(createItemView(layoutInflater, likeItem))
            addView(createItemView(layoutInflater, commentItem))
            addView(createItemView(layoutInflater, shareItem))
        }
    }

    private fun createItemView(inflater: LayoutInflater, feedItem: FeedItem): View {
        // With attachToRoot false the inflated view still gets this LinearLayout's params, which
        // the cast needs; a weight of 1 on each of the three children splits the row width evenly.
        val feedItemView = inflater.inflate(R.layout.feed_action_item, this, false)
        val layoutParams = feedItemView.layoutParams as? LayoutParams
        layoutParams?.weight = 1f
        // The container id is the key for holders, for the findViewById fallback in findHolder,
        // and for the v.id test in onClick.
        feedItemView.id = feedItem.containerId
        LayoutUtils.adjustLayout(feedItemView)
        val imageView = feedItemView.findViewById<ImageView>(R.id.image_view)
        val textView = feedItemView.findViewById<TextView>(R.id.text_view)
        val holder = Holder(feedItemView, imageView!!, textView!!, feedItem)
        feedItemView.setTag(R.id.view_holder, holder)
        bindFeedItem(holder)

        holders.put(feedItem.containerId, holder)
        return feedItemView
    }

    private fun bindFeedItem(holder: Holder) {
        with(holder.feedItem) {
            holder.textView.setText(title)
            // An item without an icon hides its image view entirely.
            if (icon == null) {
                holder.imageView.visibility = GONE
            } else {
                holder.imageView.setImageResource(icon)
            }
        }
    }

    private fun updateLikeState(
        likeHolder: Holder,
        hasLiked: Boolean,
        likeNum: Int,
        isToggle: Boolean = false
    ) {
        // Only the click path passes isToggle true, so bind redraws without runWithAnimation.
        if (isToggle)
            likeHolder.imageView.runWithAnimation {
                applyLikeState(likeHolder, likeNum, hasLiked, this)
            }
        else
            applyLikeState(likeHolder, likeNum, hasLiked, this)
    }

    /**
     * Comment and share containers, which this view does not listen to itself, so callers can
     * attach their own clicks; each read looks them up again and throws if either is missing.
     */
    val supportClickViews: List<View>
        get() = listOf(
            findHolder(commentItem.containerId)!!.parent,
            findHolder(shareItem.containerId)!!.parent
        )

    override fun onClick(v: View) {
        // Example: not liked with likeCount 5 becomes liked with 6; liked with likeCount 0 would
        // drop to -1 and is clamped back to 0.
        if (v.id == likeItem.containerId) {
            val hasLiked = likedStates.get(dataHashCode, false)
            if (hasLiked) {
                likeCount--
                if (likeCount < 0) {
                    likeCount = 0
                }
            } else {
                likeCount++
            }
            // Stored under the current key, so any view bound to the same key later reads the new
            // state.
            likedStates.put(dataHashCode, !hasLiked)
            updateLikeState(findHolder(likeItem.containerId)!!, !hasLiked, likeCount, true)
        }

        // Runs after the like handling for every click routed here, including the like item; its
        // Boolean result is not used.
        extraListener?.invoke(v)
    }

    fun setExtraListener(mExtraListener: (View) -> Boolean) {
        extraListener = mExtraListener
    }

    fun bind(dataHashCode: Int) {
        // Must be called before clicks, because onClick reads and writes likedStates under this
        // key.
        this.dataHashCode = dataHashCode

        val likeHolder = findHolder(likeItem.containerId)
        val commentHolder = findHolder(commentItem.containerId)
        val shareHolder = findHolder(shareItem.containerId)

        if (likeHolder != null) {
            updateLikeState(
                likeHolder,
                likedStates.get(dataHashCode, false),
                likeCount
            )
            // Only the like container is wired to this view's onClick.
            likeHolder.parent.setOnClickListener(this)
        }

        commentHolder?.textView?.text = ""

        shareHolder?.textView?.text = ""
    }

    companion object {

        @DrawableRes
        private val likedIconRes = R.drawable.feed_ic_fav_on

        private val likeItem = FeedItem(
            R.string.text_feed_action_liked,
            R.drawable.selector_action_liked,
            R.id.feed_action_container_liked
        )

        private val commentItem = FeedItem(
            R.string.text_feed_action_comment,
            R.drawable.selector_action_comment,
            R.id.feed_action_container_comment
        )

        private val shareItem = FeedItem(
            R.string.text_feed_action_share, R.drawable.selector_action_share,
            R.id.feed_action_container_share
        )

        /**
         * One map for the whole process, from key to liked flag; getLikedStates returns this same
         * array, so changes a caller makes show up in every view.
         */
        private val likedStates = SparseBooleanArray()

        fun getLikedStates(): SparseBooleanArray {
            return likedStates
        }

        private fun applyLikeState(holder: Holder, likeNum: Int, hasLiked: Boolean, v: FakeFeedActionView) {
            // A count of 3 shows "3", while 0 shows an empty label instead of a number.
            holder.textView.text = if (likeNum > 0) "$likeNum" else ""
            // When liked, the icon is likedIconRes and the icon and label use the theme accent
            // colour; otherwise the icon comes from another view's like style and both use the
            // secondary text colour.
            val iconRes = if (hasLiked) likedIconRes
            else FeedActionView2.likeStyle.iconRes!!
            holder.imageView.setImageResource(iconRes)
            holder.imageView.setColorFilter(
                if (hasLiked) ThemeManager.getTheme().accentColor
                else ThemeUtils.getThemeColor(v.context, R.attr.text_color_secondary)
            )
            holder.textView.setTextColor(
                if (hasLiked) ThemeManager.getTheme().accentColor
                else ThemeUtils.getThemeColor(v.context, R.attr.text_color_secondary)
            )
        }
    }

}
