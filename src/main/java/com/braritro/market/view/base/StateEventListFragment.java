package com.braritro.market.view.base;

import androidx.databinding.ObservableArrayList;
import androidx.recyclerview.widget.RecyclerView;

import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;
import com.braritro.market.view.base.refresh.RefreshRecyclerFragment;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A list page of the v2 screens whose data (of type T) its presenter loads page by page and the
 * page shows as rows of type E: onLoadData shows a loaded page (a reload starts from an empty
 * list), onLoadError a failed one.
 */
public abstract class StateEventListFragment<T, E> extends RefreshRecyclerFragment implements AsyncListContract.View<T> {

    protected final ObservableArrayList<E> dataList = new ObservableArrayList<>();
    private AsyncListContract.Presenter presenter;
    private Subscription subscription;
    private boolean dataLoaded;
    private int page;

    public ObservableArrayList<E> getDataList() {
        return dataList;
    }

    @Override
    public void setPresenter(AsyncListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public AsyncListContract.Presenter getPresenter() {
        return presenter;
    }

    /** Sets the list's adapter; what is no adapter (a screen's presenter) leaves the list as it is. */
    public void setListAdapter(Object adapter) {
        if (adapter instanceof RecyclerView.Adapter) setAdapter((RecyclerView.Adapter<?>) adapter);
    }

    public void setNoMoreData(boolean noMoreData) {
        setHasMore(!noMoreData);
    }

    public void updateContentUi() {
        updateContentUI();
    }

    protected boolean isDataLoaded() {
        return dataLoaded;
    }

    /** Shows a loaded page; returns whether more pages are to be asked for. */
    protected abstract boolean onLoadData(boolean isReload, T data);

    protected void onLoadError(boolean isReload, Throwable error) {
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

    @SuppressWarnings("unchecked")
    private void request(boolean reload) {
        if (!(presenter instanceof AsyncListPresenter)) {
            setLoadingState(false, false);
            return;
        }
        if (subscription != null) subscription.unsubscribe();
        setLoadingState(reload, !reload);
        subscription = ((AsyncListPresenter<T>) presenter).createRequest(reload, reload ? 1 : page + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (getView() == null) return;
                    dataLoaded = true;
                    if (reload) dataList.clear();
                    page = reload ? 1 : page + 1;
                    boolean more = onLoadData(reload, data);
                    setHasMore(more);
                    setLoadingState(false, false);
                    setContentShown(true);
                }, error -> {
                    if (getView() == null) return;
                    onLoadError(reload, error);
                    setLoadingState(false, false);
                    setContentShown(true);
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.unsubscribe();
    }
}
