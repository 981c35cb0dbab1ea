/*
 * Pairs a favorites list presenter with its view. The view must supply the ids of its first and
 * last favorite so that presenters can request pages relative to them.
 */
package com.braritro.market.view.collection;

import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

public interface FavoriteContract {

    abstract class Presenter extends AsyncListPresenter<Result<List<Entity>>> {
        public Presenter(View view) {
            super(view);
        }
    }

    interface View extends AsyncListContract.View<Result<List<Entity>>> {
        String findFirstItem();
        String findLastItem();
    }

}
