package com.braritro.market.view.feed;

import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.asynclist.AsyncListContract;
import com.braritro.market.view.base.asynclist.AsyncListPresenter;

import java.util.List;

/**
 * A feed list: the view shows feeds and gives the paging cursors (the ids of its first and last
 * feeds), the presenter requests each page and says which posted feeds the list takes.
 */
public interface FeedContract {

    interface View extends AsyncListContract.View<Result<List<Entity>>> {
        String findFirstItem();

        String findLastItem();

        /** The next page that comes in replaces everything shown. */
        void clearAllData();

        /** The last page loaded, 0 before the first. */
        int getPage();
    }

    abstract class Presenter extends AsyncListPresenter<Result<List<Entity>>> {

        private final View mView;

        public Presenter(View view) {
            super(view);
            mView = view;
        }

        public int getPage() {
            return mView.getPage();
        }

        /** Whether a feed that the user just posted goes to the top of this list. */
        public boolean filter(Feed feed) {
            return false;
        }
    }
}
