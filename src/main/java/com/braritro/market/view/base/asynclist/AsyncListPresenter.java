package com.braritro.market.view.base.asynclist;

import rx.Observable;

/**
 * A presenter of an async list: it builds the request of each page, which its view runs and
 * shows.
 */
public abstract class AsyncListPresenter<T> implements AsyncListContract.Presenter {

    private final AsyncListContract.View<T> mView;

    public AsyncListPresenter(AsyncListContract.View<T> view) {
        mView = view;
    }

    /** The request of a page; page is 1 for a refresh. */
    protected abstract Observable<T> onCreateRequest(boolean isRefresh, int page);

    /** The request of a page, for list views outside this package. */
    public final Observable<T> createRequest(boolean isRefresh, int page) {
        return onCreateRequest(isRefresh, page);
    }

    @Override
    public void reloadData() {
        mView.reloadData();
    }

    @Override
    public void loadMore() {
        mView.loadMore();
    }

    @Override
    public boolean isRefreshing() {
        return mView.isRefreshing();
    }

    @Override
    public boolean isLoadingMore() {
        return mView.isLoadingMore();
    }

    /** Stops the view's running request (a new one follows, as when the presenter is replaced). */
    public void cancelLoadData() {
        mView.cancelLoadData();
    }

    /** Restores what the presenter kept (null on a first start). */
    public void onInitPresenterState(android.os.Bundle savedInstanceState) {
    }

    /** Keeps what the presenter needs after the screen is recreated. */
    public void onSaveInstanceState(android.os.Bundle outState) {
    }
}
