package com.braritro.market.event

import com.braritro.market.manager.DataManager
import com.braritro.market.model.Product
import com.braritro.market.util.RxUtils
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** A product's follow went through: whether it is followed now, and its follower count. */
class ProductFollowEvent(val id: String, val follow: Boolean, val followNum: Int)

/** A count after a toggle: one less when it was on, one more when it was off. */
fun handleOnStateChange(count: Int, wasOn: Boolean): Int = if (wasOn) (count - 1).coerceAtLeast(0) else count + 1

/**
 * The requests of a product's header: follow and like (or dislike). Each answers whether it was
 * sent; its callbacks run on the main thread.
 */
object ProductEventRequester {
    /** Follows or unfollows; a success tells the pages (ProductFollowEvent), then done runs (null on success). */
    @JvmStatic
    fun requestFollow(id: String, follow: Boolean, done: (Throwable?) -> Boolean): Boolean {
        if (id.isEmpty()) return false
        DataManager.getInstance().followProduct(id, follow)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(RxUtils.checkResultToData())
            .subscribe({ count ->
                EventBus.getDefault().post(ProductFollowEvent(id, follow, count))
                done(null)
            }, { done(it) })
        return true
    }

    /** Sets the viewer's like (1), dislike (-1) or neither (0); onSuccess gets the product's new counts. */
    @JvmStatic
    fun requestChangeLikeState(id: String, likeState: Int, onError: (Throwable) -> Boolean, onSuccess: (Product?) -> Boolean): Boolean {
        if (id.isEmpty()) return false
        DataManager.getInstance().likeProduct(id, likeState)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(RxUtils.checkResultToData())
            .subscribe({ onSuccess(it) }, { onError(it) })
        return true
    }
}
