package com.braritro.market.view.search;

import com.braritro.market.view.feed.FeedContract;

/**
 * Search results: feed lists whose presenter searches one keyword.
 */
public interface SearchFeedContract {

    abstract class Presenter extends FeedContract.Presenter {
        public Presenter(FeedContract.View view) {
            super(view);
        }

        public abstract String getKeyword();
    }
}
