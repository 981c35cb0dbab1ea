package com.braritro.market.app;

import rx.Subscriber;

/**
 * A subscriber that does nothing by itself: callers override only the callbacks that they need.
 */
public class EmptySubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(T t) {
    }
}
