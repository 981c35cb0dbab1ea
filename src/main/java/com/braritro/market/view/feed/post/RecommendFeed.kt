/*
 * Folds, unfolds or recommends a feed by awaiting an Rx request from a coroutine tied to the
 * activity's lifecycle, then toasts the outcome. Each request runs in runCatching inside an IO
 * context, so errors come back as a Result that is handled after returning to the lifecycle
 * scope's dispatcher.
 */
package com.braritro.market.view.feed.post

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.braritro.market.extend.await
import com.braritro.market.manager.ApiManager
import com.braritro.market.manager.UserActionHelper
import com.braritro.market.model.Feed
import com.braritro.market.util.RxSchedulers
import com.braritro.market.view.feed.FeedFoldHelper
import com.braritro.market.widget.ToastUtils2
import event.FeedChangedEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Observable
import org.greenrobot.eventbus.EventBus

object RecommendFeed {
    /**
     * A true confirmFold folds the feed and false unfolds it; either way, success posts a
     * FeedChangedEvent carrying this feed's id.
     */
    fun foldFeed(activity: AppCompatActivity, feed: Feed, confirmFold: Boolean) {
        activity.lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                runCatching {
                    Observable.just(confirmFold)
                    .flatMap {
                        // The branch reads the captured confirmFold, not the value emitted by
                        // just.
                        if (confirmFold) FeedFoldHelper.getInstance().fold(feed)
                        else FeedFoldHelper.getInstance().unfold(feed)
                    }
                    .subscribeOn(RxSchedulers.mainThread())
                    .await()
                }
            }.onSuccess {
                ToastUtils2.showToast(activity, it)
                EventBus.getDefault().post(FeedChangedEvent(feed.id, true))
            }.onFailure {
                ToastUtils2.showError(activity, it)
            }
        }
    }

    fun recommendFeed(activity: AppCompatActivity, feedId: String) {
        // When the login check fails, no request is sent and nothing is shown.
        if (!UserActionHelper.checkLogin(activity)) return
        activity.lifecycleScope.launchWhenCreated {
            withContext(Dispatchers.IO) {
                runCatching {
                    ApiManager.getInstance().recommend(feedId)
                    .subscribeOn(RxSchedulers.mainThread())
                    .await()
                }
            }.onSuccess {
                ToastUtils2.showToast(activity, it)
            }.onFailure {
                ToastUtils2.showError(activity, it)
            }
        }
    }
}
