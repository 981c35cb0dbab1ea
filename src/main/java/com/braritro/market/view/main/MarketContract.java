/*
 * Binds the market list screen to the shared async-list view and presenter, with results typed as
 * Result<List<Entity>>. The view also supplies the first and last item keys that requests use for
 * paging.
 */
package com.braritro.market.view.main;

import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

public interface MarketContract {

    interface View extends AsyncListContract.View<Result<List<Entity>>> {

        String findFirstItem();

        String findLastItem();

    }

    abstract class Presenter extends AsyncListPresenter<Result<List<Entity>>> {

        public Presenter(View view) {
            super(view);
        }
    }
}
