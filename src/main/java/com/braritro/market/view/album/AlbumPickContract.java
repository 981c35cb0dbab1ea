/*
 * Declares the view and presenter contract for an asynchronous list of mobile apps.
 */
package com.braritro.market.view.album;

import com.braritro.market.model.MobileApp;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

public class AlbumPickContract {
    public interface View extends AsyncListContract.View<List<MobileApp>> {
    }

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    abstract static class Presenter extends AsyncListPresenter<List<MobileApp>> {

        public Presenter(View view) {
            super(view);
        }
    }
}
