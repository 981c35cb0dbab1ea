package com.braritro.market.view.product

import android.app.Activity
import com.braritro.market.manager.ActionManager
import com.braritro.market.manager.ActionManagerCompat
import com.braritro.market.manager.DataManager
import com.braritro.market.model.Product
import com.braritro.market.util.RxUtils
import com.braritro.market.view.feedv8.FeedConfigBuilders
import com.braritro.market.view.feedv8.FeedConfigFactory
import com.braritro.market.view.rating.RatingActionHelper
import com.braritro.market.widget.ToastUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** The actions of a product's node page: its discussion, its ratings, rating it and wanting it. */
class ProductPresenter(private val viewModel: ProductViewModel) {

    /** The composer of a post on the product. */
    fun openDiscussion(activity: Activity, product: Product) {
        val config = FeedConfigBuilders.forProduct(FeedConfigFactory.feedBuilder(activity), activity, product).build()
        val part = FeedConfigBuilders.multiPart(FeedConfigFactory.feedPartBuilder(), product).build()
        ActionManager.startSubmitFeedActivity(activity, config, part)
    }

    /** The product's rating page (its users' and owners' ratings). */
    fun openRating(viewModel: ProductViewModel, activity: Activity) {
        ActionManagerCompat.openRatingPage(activity, viewModel.product)
    }

    /** The composer of a rating of the product, its first item at star stars (0: none chosen). */
    fun showRatingDialog(viewModel: ProductViewModel, activity: Activity, star: Int, fromCard: Boolean) {
        val product = viewModel.product
        val part = RatingActionHelper.ratingPart(product).newBuilder().ratingScore1(star).build()
        ActionManager.startSubmitFeedActivity(activity, RatingActionHelper.ratingConfig(product), part)
    }

    /** Wants the product (or no longer); the page shows the new state and count when it went through. */
    fun updateWish(id: String, oldValue: Boolean, newValue: Boolean) {
        DataManager.getInstance().wishProduct(id, newValue)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(RxUtils.checkResultToData())
            .subscribe({ viewModel.updateWish(newValue, it) },
                { ToastUtils.showError(com.braritro.market.AppHolder.getApplication(), it) })
    }
}
