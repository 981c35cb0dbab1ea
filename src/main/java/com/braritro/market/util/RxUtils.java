package com.braritro.market.util;

import com.braritro.market.network.ClientException;
import com.braritro.market.network.Result;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Operators for the API's Observables: checking a Result, taking its data, and the schedulers.
 */
public class RxUtils {

    public static void unsubscribe(Subscription... subscriptions) {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /** Work on the io threads, answers on the main thread. */
    public static <T> Observable.Transformer<T, T> applyIOSchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return applyIOSchedulers();
    }

    /** Passes a successful Result on; a failed one fails with its ClientException. */
    public static <T> Func1<Result<T>, Result<T>> checkResult() {
        return result -> {
            ClientException error = result.checkResult();
            if (error != null) {
                throw new RuntimeException(error.getMessage(), error);
            }
            return result;
        };
    }

    /** The data of a successful Result; a failed one fails with its ClientException. */
    public static <T> Func1<Result<T>, T> checkResultToData() {
        return result -> RxUtils.<T>checkResult().call(result).getData();
    }

    public static <T> Func1<Result<T>, Observable<T>> flatCheckResultToData() {
        return result -> {
            ClientException error = result.checkResult();
            return error != null ? Observable.<T>error(error) : Observable.just(result.getData());
        };
    }

    /** A null that the source emits makes it run again (three times at most), then it fails. */
    public static <T> Observable.Transformer<T, T> retryWhenEmitNull() {
        return observable -> observable
                .flatMap(t -> t != null ? Observable.just(t) : Observable.<T>error(new NullEmittedException()))
                .retry((count, error) -> count <= 3 && error instanceof NullEmittedException);
    }

    private static class NullEmittedException extends RuntimeException {
        NullEmittedException() {
            super("the source emitted null");
        }
    }

    /** Checks the Result and takes its data, on the io threads. */
    public static <T> Observable.Transformer<Result<T>, T> apiCommonToData() {
        return observable -> observable.subscribeOn(Schedulers.io()).map(RxUtils.<T>checkResultToData());
    }

    /** Checks the Result and takes its data, answering on the main thread. */
    public static <T> Observable.Transformer<Result<T>, T> apiCommonToMain() {
        return observable -> observable.compose(RxUtils.<T>apiCommonToData()).observeOn(AndroidSchedulers.mainThread());
    }
}
