package com.braritro.market.util;

import com.braritro.market.network.Result;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The schedulers of the API calls, as Transformers for compose(), and the Result mappers.
 */
public class RxSchedulers {

    /** Work on the io threads. */
    public static <T> Observable.Transformer<T, T> io() {
        return observable -> observable.subscribeOn(Schedulers.io());
    }

    /** Answers on the main thread. */
    public static <T> Observable.Transformer<T, T> main() {
        return observable -> observable.observeOn(AndroidSchedulers.mainThread());
    }

    /** Work on the io threads, answers on the main thread. */
    public static <T> Observable.Transformer<T, T> ioToMain() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return ioToMain();
    }

    public static <T> Observable.Transformer<T, T> transformer() {
        return ioToMain();
    }

    public static <T> Observable.Transformer<T, T> defaultTransformer() {
        return ioToMain();
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /** A result's data; a failed result throws its error. */
    public static <T> Func1<Result<T>, T> unwrapData() {
        return resultToData();
    }

    /** The data of a successful Result; a failed one fails with its ClientException. */
    public static <T> Func1<Result<T>, T> resultToData() {
        return RxUtils.checkResultToData();
    }

    public static <T> Func1<Result<T>, T> resultData() {
        return RxUtils.checkResultToData();
    }

    public static <T> Func1<Result<T>, T> responseToData() {
        return RxUtils.checkResultToData();
    }

    public static <T> Func1<Result<T>, T> responseMapper() {
        return RxUtils.checkResultToData();
    }

    /** The data of a Result, failing with its error when the Result tells of one. */
    public static <T> rx.functions.Func1<com.braritro.market.network.Result<T>, T> mapper() {
        return RxUtils.checkResultToData();
    }

    /** The data of a Result (UserProfileSettingViewModel); a failed Result fails with its error. */
    public static <T> Func1<Result<T>, T> unwrapResult() {
        return RxUtils.checkResultToData();
    }

    /** The data of a Result, answered on the main thread; a failed Result fails with its error. */
    public static <T> Observable.Transformer<Result<T>, T> applyApiResult() {
        return observable -> observable.map(RxUtils.<T>checkResultToData()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
