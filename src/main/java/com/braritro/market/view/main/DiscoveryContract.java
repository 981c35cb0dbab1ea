/*
 * Declares a deprecated discovery list contract: a view that shows Result-wrapped entity lists and
 * reports its first and last item, plus an abstract presenter built from that view.
 */
package com.braritro.market.view.main;

import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

@Deprecated
public interface DiscoveryContract{

        interface View extends AsyncListContract.View<Result<List<Entity>>> {
            String findFirstItem();

            String findLastItem();
        }

        abstract class Presenter extends AsyncListPresenter<Result<List<Entity>>> {
            public Presenter(View view) {
                super(view);
            }
        }

        String TYPE_DATE_TITLE = "date_title";
    }
