/*
 * Declares the view and presenter contract for an asynchronous list of album items, binding both
 * to the async-list base types with List<AlbumItem>.
 */
package com.braritro.market.view.album;

import com.braritro.market.model.AlbumItem;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

public class AlbumItemListContract {

    public interface View extends AsyncListContract.View<List<AlbumItem>> {
    }

    /** The album page's list (AlbumItemListFragment). */
    public interface ItemListView extends View {
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    abstract static class Presenter extends AsyncListPresenter<List<AlbumItem>> {

        public Presenter(View view) {
            super(view);
        }
    }
}
