/*
 * Fetches feed pages of one type, given at construction, for a FeedContract view, and accepts only
 * posts of type "feed" into it. A refresh sends no cursor and tells the view to clear its data.
 * Load-more sends the view's last feed id.
 */
package com.braritro.market.view.feed;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.model.Feed;
import com.braritro.market.network.Result;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class MultiFeedPresenter extends FeedContract.Presenter {

    private String feedType;
    private FeedContract.View mView;

    public MultiFeedPresenter(FeedContract.View view, String feedType) {
        super(view);
        this.mView = view;
        this.feedType = feedType;
    }

    @Override
    public boolean filter(Feed feed) {
        // A null feed is rejected, and so is any type other than "feed", whatever feedType this
        // presenter loads.
        return feed != null && feed.getFeedType().equals("feed");
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(final boolean isRefresh, int page) {
        String feedId;
        if (isRefresh) {
            feedId = null;
        } else {
            feedId = mView.findLastItem();
        }
        // observeOn comes before map so clearAllData runs on the main thread when the result
        // arrives, and the view clears its old list when it handles this page.
        return DataManager.getInstance().getFeedListByType(feedType, page, null, feedId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Result<List<Entity>>, Result<List<Entity>>>() {
                    @Override
                    public Result<List<Entity>> call(Result<List<Entity>> listResult) {
                        if (isRefresh) {
                            mView.clearAllData();
                        }
                        return listResult;
                    }
                });
    }
}
