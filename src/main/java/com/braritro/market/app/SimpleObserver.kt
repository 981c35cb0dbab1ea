package com.braritro.market.app

import rx.Observer

/** An observer that ignores what it is not told to handle. */
open class SimpleObserver<T> : Observer<T> {
    override fun onCompleted() {}

    override fun onError(e: Throwable?) {}

    override fun onNext(t: T) {}
}
