package com.braritro.market.util

import com.braritro.market.network.Result
import rx.Observable

/** The common handling of the API's answers. */
object ApiUrls {
    /** A list request's answer as its data (a failed Result fails), worked off the main thread and answered on it. */
    @JvmStatic
    fun <T> apiCommonToData(): Observable.Transformer<Result<T>, T> =
        Observable.Transformer { it.map(RxUtils.checkResultToData<T>()).compose(RxSchedulers.ioToMain()) }
}
