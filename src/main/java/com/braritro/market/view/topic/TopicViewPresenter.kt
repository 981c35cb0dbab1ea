/*
 * Sends follow or unfollow requests for one tag through DataManager and reports the outcome to the
 * TopicView, while list-type and order-menu calls go straight to the view. Only one follow request
 * runs at a time: isPostingFollow is set before subscribing and cleared in both onNext and
 * onError, so calls made while a request is pending are dropped. FilterArgs holds the sort orders
 * with their labels.
 */
package com.braritro.market.view.topic

import android.view.View
import com.braritro.market.R
import com.braritro.market.app.EmptySubscriber
import com.braritro.market.manager.DataManager
import com.braritro.market.util.RxUtils

class TopicViewPresenter(
    val tag: String,
    val view: TopicView
) {

    companion object {
        const val LIST_TYPE_ALL = "all"
        const val LIST_TYPE_LIVE = "live"
        const val LIST_TYPE_HOT = "hot"
        const val LIST_TYPE_NEWEST = "newest"
    }

    /**
     * True from the start of a follow or unfollow request until its result or error arrives.
     */
    var isPostingFollow = false

    /**
     * isFollowTag is the current state: true sends unFollowTag, false sends followTag. Success
     * reports the flipped state with a null error, and failure reports the unchanged state with
     * the error. For example, unfollowing (true) reports false on success and true on error.
     */
    fun followTag(isFollowTag: Boolean) {
        if (isPostingFollow) {
            return
        }
        isPostingFollow = true
        if (isFollowTag) {
            DataManager.getInstance()
                .unFollowTag(tag)
                .compose(RxUtils.apiCommonToData())
                .subscribe(object : EmptySubscriber<Int>() {
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        isPostingFollow = false
                        view.onFollowTagResult(isFollowTag, e)
                    }

                    override fun onNext(t: Int?) {
                        super.onNext(t)
                        isPostingFollow = false
                        view.onFollowTagResult(!isFollowTag, null)
                    }
                })
        } else {
            DataManager.getInstance()
                .followTag(tag)
                .compose(RxUtils.apiCommonToData())
                .subscribe(object : EmptySubscriber<Int>() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        isPostingFollow = false
                        view.onFollowTagResult(isFollowTag, e)
                    }

                    override fun onNext(t: Int?) {
                        super.onNext(t)
                        isPostingFollow = false
                        view.onFollowTagResult(!isFollowTag, null)
                    }
                })
        }
    }

    fun setListType(type: String) {
        view.onListTypeChange(type)
    }

    fun showOrderMenu(target: View) {
        view.showOrderMenu(target)
    }

    enum class FilterArgs(
        val blockStatus: Int = 0,
        val listType: String = "lastupdate_desc",
        val fromAuthor: Int = 0,
        val textId: Int
    ) {
        FILTER_BY_RECENT_REPLY(0, "lastupdate_desc", 0, R.string.str_order_by_recent_reply),
        FILTER_BY_DATELINE_DESC(0, "dateline_desc", 0, R.string.str_order_by_dataline_desc),
        FILTER_BY_POPULAR(0, "popular", 0, R.string.str_order_by_popular);

        /**
         * Ids start at 100 and follow declaration order: 100, 101, 102.
         */
        fun validId() = 100 + ordinal
    }
}
