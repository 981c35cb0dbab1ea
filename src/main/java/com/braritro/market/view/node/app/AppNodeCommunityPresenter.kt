package com.braritro.market.view.node.app

import android.app.Activity
import com.braritro.market.AppHolder
import com.braritro.market.manager.DataManager
import com.braritro.market.util.RxUtils
import com.braritro.market.view.rating.RatingActionHelper
import com.braritro.market.view.rating.RatingState
import com.braritro.market.widget.ToastUtils
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** The actions of an app's community: follow or unfollow the app, and rate it. */
class AppNodeCommunityPresenter(private val viewModel: AppNodeViewModel) {

    fun follow(apkId: String?, oldValue: Boolean, newValue: Boolean) = send(apkId, oldValue, newValue)

    fun unfollow(apkId: String?, oldValue: Boolean, newValue: Boolean) = send(apkId, oldValue, newValue)

    /** The request follows the app when newValue is true; a failure puts oldValue back. */
    private fun send(apkId: String?, oldValue: Boolean, newValue: Boolean) {
        val id = apkId ?: return
        (if (newValue) DataManager.getInstance().followAppForum(id) else DataManager.getInstance().unfollowAppForum(id))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(RxUtils.checkResultToData())
            .subscribe({}, {
                viewModel.isFollowed.set(oldValue)
                ToastUtils.showError(AppHolder.getApplication(), it)
            })
    }

    /** The composer of a rating of the app. */
    fun openRating(viewModel: AppNodeViewModel, activity: Activity) {
        val app = viewModel.app.get() ?: return
        RatingActionHelper.startAction(activity, app, RatingState.Ratable)
    }
}
