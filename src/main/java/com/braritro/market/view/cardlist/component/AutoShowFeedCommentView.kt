/*
 * When the reply feature check passes, watches for list items that stay mostly visible while
 * scrolling rests, then, for a logged-in user, reveals the first such feed item's hidden comment
 * view with an animation and a statistics event.
 */
package com.braritro.market.view.cardlist.component

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.transition.TransitionManager
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.StatisticHelper
import com.braritro.market.model.Feed
import com.braritro.market.view.cardlist.EntityListFragment
import com.braritro.market.view.feed.reply.component.ReplyStrings
import kotlinx.coroutines.launch

fun EntityListFragment.addAutoShowFeedCommentView() {
    if (!ReplyStrings.isEnabled()) {
        return
    }

    lifecycleScope.launch {
        val controller = RecyclerViewItemFullVisibleController(recyclerView)
        controller.onFullVisibleRange { range ->
            if (!ApiManager.getInstance().accountManager.isLogin) {
                return@onFullVisibleRange
            }

            val items = dataList
            // Takes the lowest position holding a Feed, e.g. range 3..6 with feeds at 4 and 6
            // gives 4; getOrNull keeps the -1 sentinel from throwing.
            val targetPosition = range.find { items.getOrNull(it) is Feed }
            if (targetPosition != null) {
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(targetPosition)
                if (viewHolder is CommentViewHolder) {
                    val commentView = viewHolder.feedCommentView
                    if (commentView != null && commentView.visibility != View.VISIBLE) {
                        StatisticHelper.getHelper().logEvent("列表评论条-展示")
                        TransitionManager.beginDelayedTransition((commentView.parent as ViewGroup))
                        commentView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
