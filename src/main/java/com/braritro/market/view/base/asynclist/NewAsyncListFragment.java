package com.braritro.market.view.base.asynclist;

import androidx.databinding.DataBindingComponent;

import com.braritro.market.binding.FragmentBindingComponent;
import com.braritro.market.view.base.refresh.RefreshRecyclerFragment;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A list page that loads its data in pages of type T. Each page is the request of
 * onCreateRequest (by default the presenter's), run off the main thread; onRequestResponse shows
 * it and says whether it brought data, which decides whether another page is asked for.
 */
public abstract class NewAsyncListFragment<T> extends RefreshRecyclerFragment implements AsyncListContract.View<T> {

    private AsyncListContract.Presenter mPresenter;
    private DataBindingComponent mComponent;
    private Subscription mSubscription;
    private int mPage;
    private boolean mDataLoaded;

    @Override
    public void setPresenter(AsyncListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public AsyncListContract.Presenter getPresenter() {
        return mPresenter;
    }

    /** The binding component of the list's holders. */
    public DataBindingComponent getComponent() {
        if (mComponent == null) mComponent = new FragmentBindingComponent(this);
        return mComponent;
    }

    /** The request of a page; page is 1 for a refresh. */
    @SuppressWarnings("unchecked")
    protected Observable<T> onCreateRequest(boolean isRefresh, int page) {
        return mPresenter instanceof AsyncListPresenter
                ? ((AsyncListPresenter<T>) mPresenter).onCreateRequest(isRefresh, page) : null;
    }

    /** Shows a loaded page; returns whether it brought data. */
    protected abstract boolean onRequestResponse(boolean isRefresh, T data);

    protected void onRequestFailure(boolean isRefresh, Throwable error) {
        setEmptyData(error.getMessage(), 0);
    }

    /** Called after each request ends, successful (checkHasData) or not. */
    public void onLoadDataReset(boolean checkHasData, boolean hasData, int size) {
        setLoadingState(false, false);
    }

    /** Loads the first page unless it was loaded already. */
    public void initData() {
        if (!mDataLoaded && !isRefreshing()) reloadData();
    }

    public boolean isDataLoaded() {
        return mDataLoaded;
    }

    /** The last page loaded, 1 after a refresh. */
    public int getPage() {
        return mPage;
    }

    /** Sets the last page loaded, so that the next page asked for is the one after it. */
    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public void reloadData() {
        request(true);
    }

    @Override
    public void loadMore() {
        if (!isRefreshing()) request(false);
    }

    @Override
    protected void onRefresh() {
        reloadData();
    }

    @Override
    protected void onLoadMore() {
        loadMore();
    }

    /** Stops the running request; the list keeps what it shows. */
    @Override
    public void cancelLoadData() {
        if (mSubscription != null) mSubscription.unsubscribe();
        setLoadingState(false, false);
    }

    private void request(final boolean refresh) {
        Observable<T> observable = onCreateRequest(refresh, refresh ? 1 : mPage + 1);
        if (observable == null) {
            setLoadingState(false, false);
            return;
        }
        if (mSubscription != null) mSubscription.unsubscribe();
        setLoadingState(refresh, !refresh);
        if (!mDataLoaded) setContentShown(false);
        mSubscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (getView() == null) return;
                    mDataLoaded = true;
                    boolean hasData = onRequestResponse(refresh, data);
                    if (refresh) {
                        mPage = 1;
                        setHasMore(hasData);
                    } else if (hasData) {
                        mPage++;
                    } else {
                        setHasMore(false);
                    }
                    setContentShown(true);
                    onLoadDataReset(true, hasData, getAdapter() == null ? 0 : getAdapter().getItemCount());
                }, error -> {
                    if (getView() == null) return;
                    onRequestFailure(refresh, error);
                    setContentShown(true);
                    onLoadDataReset(false, false, 0);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) mSubscription.unsubscribe();
    }
}
