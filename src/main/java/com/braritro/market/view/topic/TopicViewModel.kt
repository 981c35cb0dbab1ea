/*
 * Holds the observable header state for data binding: follow state, order type and list type, and
 * each setter notifies its binding id. followState starts from the topic's userAction, and the
 * displayed follower count moves by one when the local state differs from that flag.
 * getPresentText builds a comma-separated presenter line only for live topics.
 */
package com.braritro.market.view.topic

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import com.braritro.market.AppHolder
import com.braritro.market.R
import com.braritro.market.model.Topic
import com.braritro.market.util.UserUtils

class TopicViewModel(val topic: Topic) : BaseObservable() {

    @get:Bindable
    var followState: Boolean = false
        set(value) {
            field = value
            // followState, followText (the header bindings' ids)
            notifyPropertyChanged(266)
            notifyPropertyChanged(182)
        }

    @get:Bindable
    var orderType: Int = TopicViewPresenter.FilterArgs.FILTER_BY_RECENT_REPLY.ordinal
        set(value) {
            field = value
            notifyPropertyChanged(140)
        }

    @get:Bindable
    var listType: String = "all"
        set(value) {
            field = value
            notifyPropertyChanged(112)
        }

    @Bindable
    fun getFollowText(): String {
        // The text is the adjusted follower count followed by a fixed suffix, so it changes
        // whenever followState changes.
        return "${getFollowCount()}关注"
    }

    @Bindable
    fun getCommentText(): String {
        return "${topic.commentNum}讨论"
    }

    @Bindable
    fun getFollowCount(): Int {
        // For example, if the topic says followed with followNum 10 and the user unfollows
        // locally, 9 shows; if it is not followed and the user follows locally, 11 shows.
        val followState = topic.userAction != null && topic.userAction.follow == 1
        return if (followState && !this.followState) {
            topic.followNum - 1
        } else if (!followState && this.followState) {
            topic.followNum + 1
        } else {
            topic.followNum
        }
    }

    fun getPresentText(): String? {
        if(topic.isLive <= 0) {
            return null
        }
        if(topic.livePresenterNames == null) {
            return null
        }
        return with(StringBuilder()) {
            // Trailing empty entries are dropped, so "a,b," gives [a, b], and if nothing is left
            // the method returns null.
            val list = topic.livePresenterNames?.split(",".toRegex())?.asReversed()?.dropWhile(String::isEmpty)?.asReversed() ?: emptyList()
            if (list.isEmpty()) {
                return null
            }
            for(i in 0 until list.size - 1) {
                append(UserUtils.getUserNameSpan(list[i]))
                append(", ")
            }
            append(UserUtils.getUserNameSpan(list[list.size - 1]))
            // The formatted resource string is the last expression of the with block, so it
            // becomes the return value.
            AppHolder.getApplication().getString(R.string.str_topic_detail_presenter, toString())
        }
    }

    init {
        // This runs through the setter, so the first assignment also sends the follow
        // notifications.
        followState = topic.userAction != null && topic.userAction.follow == 1
    }
}
