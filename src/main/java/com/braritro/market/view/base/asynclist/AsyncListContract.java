package com.braritro.market.view.base.asynclist;

/**
 * A list page that loads its data in pages: the view shows them, the presenter says what to
 * request for each page.
 */
public interface AsyncListContract {

    interface View<T> {
        void setPresenter(Presenter presenter);

        /** Requests the first page again. */
        void reloadData();

        /** Requests the next page. */
        void loadMore();

        boolean isRefreshing();

        boolean isLoadingMore();

        /** Stops the request that is running, if any. */
        default void cancelLoadData() {
        }
    }

    interface Presenter {
        void reloadData();

        void loadMore();

        boolean isRefreshing();

        boolean isLoadingMore();
    }

    /** Marks a listener that a list page hands its loads to. */
    interface AsyncListListener {
    }
}
