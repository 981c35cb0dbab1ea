/*
 * Draws a feed's counts and action buttons and sends likes itself. Every setter ends in
 * `update()`, which does nothing until `inflate` has run, and `inflate` does not call it. So flags
 * and the feed set before `inflate` appear only after some later setter. The like state is copied
 * out of the feed and then changed on each answer to a like request, while the reply and favorite
 * counts are read straight from the feed.
 */
package com.braritro.market.view.feed.reply

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braritro.market.R
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Feed
import com.braritro.market.util.RxSchedulers
import com.braritro.market.widget.ToastUtils2
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.model.LikeResult

/**
 * The action row under a feed's detail: like (sent at once, its count updated), replies and
 * favorites with their counts, share and more. Each action is shown or hidden by its flag.
 */
class FeedReplyActionView {

    /**
     * Assigned only by `inflate`.
     */
    lateinit var view: View
        private set
    private lateinit var likeView: TextView
    private lateinit var replyView: TextView
    private lateinit var favoriteView: TextView
    private lateinit var shareView: View
    private lateinit var moreView: View
    /**
     * All display flags start on, so every action shows until a setter turns it off.
     */
    private var visibleActions = true
    private var showShare = true
    private var showFavorite = true
    private var showMore = true
    private var showCount = true

    /** The viewer's like and the like count, as the feed gave them and as likes change them. */
    private var liked = false
    /**
     * Setting `feed` overwrites both, which drops any like made since.
     */
    private var likeNum = 0

    var feed: Feed? = null
        set(value) {
            field = value
            // A feed without `userAction` counts as not liked.
            liked = value?.userAction?.like == 1
            likeNum = value?.likeNum ?: 0
            update()
        }

    fun inflate(inflater: LayoutInflater, parent: ViewGroup): View {
        view = inflater.inflate(R.layout.feed_reply_action_view, parent, false)
        likeView = view.findViewById<TextView>(R.id.like_view)!!
        replyView = view.findViewById<TextView>(R.id.reply_view)!!
        favoriteView = view.findViewById<TextView>(R.id.favorite_view)!!
        shareView = view.findViewById<View>(R.id.share_view)!!
        moreView = view.findViewById<View>(R.id.more_view)!!
        // Like is the only action wired here.
        likeView.setOnClickListener { toggleLike() }
        return view
    }

    fun setVisibleActions(visible: Boolean) { visibleActions = visible; update() }
    fun setShowShare(show: Boolean) { showShare = show; update() }
    fun setShowFavorite(show: Boolean) { showFavorite = show; update() }
    fun setShowMore(show: Boolean) { showMore = show; update() }
    fun setShowCount(show: Boolean) { showCount = show; update() }

    private fun update() {
        // Before `inflate`, the lateinit views would throw, so the call is skipped.
        if (!::view.isInitialized) return
        // Hiding the row hides everything. The like and reply buttons have no flag of their own,
        // so they show whenever the row does.
        view.visibility = if (visibleActions) View.VISIBLE else View.GONE
        favoriteView.visibility = if (showFavorite) View.VISIBLE else View.GONE
        shareView.visibility = if (showShare) View.VISIBLE else View.GONE
        moreView.visibility = if (showMore) View.VISIBLE else View.GONE
        // Visibility still applies without a feed; only the texts wait for one.
        val feed = feed ?: return
        val res = view.resources
        // With counts off, only the text before the first space is kept: a text formatted as "Like
        // 12" becomes "Like". A text with no space stays whole.
        fun count(id: Int, n: Int) = if (showCount) res.getString(id, n) else res.getString(id, n).substringBefore(' ')
        likeView.text = count(R.string.feed_action_like, likeNum)
        likeView.isSelected = liked
        replyView.text = count(R.string.feed_action_reply, feed.replyNum)
        favoriteView.text = count(R.string.feed_action_favorite, feed.favoriteNum)
    }

    private fun toggleLike() {
        val feed = feed ?: return
        // A logged-out tap does nothing.
        if (!DataManager.getInstance().isLogin) return
        // `liked` changes only once the server answers, so a second tap before then sends the same
        // request again.
        val like = !liked
        val request = if (like) DataManager.getInstance().likeFeed(feed.id) else DataManager.getInstance().unlikeFeed(feed.id)
        // A server-reported failure is thrown inside the stream, so it reaches `onError` and shows
        // a toast; otherwise the payload goes on.
        request.map { it.checkResult()?.let { e -> throw e }; it.data }
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : EmptySubscriber<Any?>() {
                override fun onError(e: Throwable) {
                    ToastUtils2.showError(view.context, e)
                }

                override fun onNext(t: Any?) {
                    liked = like
                    // The server's count wins when the payload is a `LikeResult`. Otherwise the
                    // count moves by one: 5 becomes 6 on a like.
                    likeNum = (t as? LikeResult)?.count ?: (likeNum + if (like) 1 else -1)
                    update()
                }
            })
    }
}
