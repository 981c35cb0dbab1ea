package com.braritro.market.view.main;

import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

/**
 * A list of albums: its presenters request pages anchored at the first and last albums shown.
 */
public interface AlbumListContract {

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
