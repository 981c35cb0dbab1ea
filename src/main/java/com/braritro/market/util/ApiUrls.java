package com.braritro.market.util;

import com.braritro.market.network.Result;

import rx.Observable;
import rx.functions.Func1;

/** The schedulers and mappers of the API calls under the names that the goods lists use. */
public final class ApiUrls {
    private ApiUrls() {
    }

    /** Work on the io threads, answers on the main thread. */
    public static <T> Observable.Transformer<T, T> scheduler() {
        return RxSchedulers.ioToMain();
    }

    /** A result's data, or its error. */
    public static <T> Func1<Result<T>, T> mapper() {
        return RxUtils.checkResultToData();
    }

    /** A result's data (its error fails the stream), asked for on the io threads. */
    public static <T> Observable.Transformer<Result<T>, T> apiCommonToData() {
        return RxUtils.apiCommonToData();
    }

    /** Work on the io threads, answers on the main thread (for the views that show them). */
    public static <T> Observable.Transformer<T, T> mainScheduler() {
        return RxSchedulers.ioToMain();
    }

    /** A request sent from the io threads; its answer comes on the main thread. */
    public static <T> Observable.Transformer<T, T> ioScheduler() {
        return RxSchedulers.ioToMain();
    }

    /** The page that answers what the server saw of a request (its headers, address and time). */
    public static String httpInfoUrl() {
        return com.braritro.market.manager.ApiManager.getInstance().getApiConfig().getBaseUrl() + "v6/debug/httpInfo";
    }
}
