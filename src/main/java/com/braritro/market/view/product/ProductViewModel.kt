package com.braritro.market.view.product

import androidx.databinding.BaseObservable
import com.braritro.market.event.ProductFollowEvent
import com.braritro.market.model.Product
import com.braritro.market.model.UserAction
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The state of a product's node page: the product (changes notify all), whether the viewer rated
 * it (property 239) and wants to buy it, and how many want it (property 333).
 */
class ProductViewModel(product: Product) : BaseObservable() {
    var product: Product = product
        private set

    /** The page's title: the product's name. */
    val taggedTitle: String get() = product.title.orEmpty()

    /** 2 shows detailTitle in place of the "详细数据" label of the rating card. */
    var dataType: Int = 1
    var detailTitle: String = ""

    val isRated: Boolean get() = product.ratingFeed != null || (product.userAction?.rating ?: 0f) > 0f

    var isWished: Boolean = false
        private set

    var ratingCount: Int = product.followNum
        private set

    fun updateProduct(data: Product) {
        product = data
        notifyChange()
    }

    fun updateWish(wished: Boolean, count: Int) {
        isWished = wished
        ratingCount = count
        notifyPropertyChanged(333)
    }

    fun updateRated() = notifyPropertyChanged(239)

    /** A follow of this product went through: the product takes its new state and count. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProductFollowed(event: ProductFollowEvent) {
        if (event.id != product.id) return
        updateProduct(product.builder().setFollowNum(event.followNum)
            .setUserAction(UserAction.newBuilder(product.userAction).follow(if (event.follow) 1 else 0).build()).build())
    }

    fun register() = EventBus.getDefault().register(this)

    fun unregister() = EventBus.getDefault().unregister(this)
}
