/*
 * Holds the editable title, message and extra picture for one feed; each bindable getter returns
 * the locally set value when there is one and otherwise falls back to the feed's own field.
 * setFeed replaces the feed, recomputes ownership from the current login session and notifies
 * every bound id, while each setter notifies only its own id. The getCached getters return just
 * the local values, with no fallback.
 */
package com.braritro.market.view.goodsList

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.braritro.market.manager.ApiManager
import com.braritro.market.model.Feed

class GoodsListDetailViewModel : BaseObservable() {
    @Bindable
    private var feed: Feed? = null
    @Bindable
    private var title: String? = null
    @Bindable
    private var extraPic: String? = null
    /**
     * True only when a user is logged in and their uid equals the feed's uid; it is recomputed on
     * every setFeed.
     */
    private var isOwner: Boolean = false
    @Bindable
    private var message: String? = null

    @Bindable
    fun getExtraPic(): String? {
        // Example: with extraPic null and feed.extraPic "a" this returns "a"; after
        // setExtraPic("b") it returns "b" whatever the feed holds.
        return extraPic ?: feed?.extraPic
    }

    fun getFeed(): Feed? {
        return feed
    }

    /**
     * Stays null until setExtraPic stores a non-null value, even when the feed has a picture.
     */
    fun getCachedExtraPic(): String? {
        return extraPic
    }

    @Bindable
    fun getFeedId(): String? {
        return feed?.getId()
    }

    fun getCachedMessage(): String? {
        return message
    }

    fun getCachedTitle(): String? {
        return title
    }

    @Bindable
    fun getMessage(): String? {
        return message ?: feed?.message
    }

    @Bindable
    fun getTitle(): String? {
        return title ?: feed?.title
    }

    fun setFeed(value: Feed?) {
        this.feed = value
        // The session is read on each call, so ownership reflects the login state at the moment
        // the feed is set.
        val userSession = ApiManager.getInstance().getUserSession()
        isOwner = if (userSession.isLogin()) {
            userSession.getUid() == this.feed?.uid
        } else {
            false
        }
        // A new feed can change every derived getter, so all ids are notified; ItemGoodsListEditHeaderBinding
        // names message 62, extraPic 149 and title 148.
        notifyPropertyChanged(146)
        notifyPropertyChanged(145)
        notifyPropertyChanged(139)
        notifyPropertyChanged(62)
        notifyPropertyChanged(142)
        notifyPropertyChanged(140)
        notifyPropertyChanged(149)
        notifyPropertyChanged(148)
    }

    /**
     * Only the local override changes; the feed keeps its own value, which reappears if this is
     * set back to null.
     */
    fun setExtraPic(value: String?) {
        this.extraPic = value
        notifyPropertyChanged(149)
    }

    fun setMessage(value: String?) {
        this.message = value
        notifyPropertyChanged(62)
    }

    fun setTitle(value: String?) {
        this.title = value
        notifyPropertyChanged(148)
    }
}
