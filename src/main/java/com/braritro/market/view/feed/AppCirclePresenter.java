/*
 * Presenter for a circle feed that pages by the id of the last shown item and accepts only posted
 * feeds whose type is "feed". On refresh it sends no anchor id. Once the response arrives on the
 * main thread, it asks the view to clear its data before the result is handled.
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

public class AppCirclePresenter extends FeedContract.Presenter {

    private FeedContract.View mView;

    @Override
    public boolean filter(Feed feed) {
        // The fragment calls this to decide whether a newly posted feed is inserted at the top of
        // its list.
        return feed != null && feed.getFeedType().equals("feed");
    }

    public AppCirclePresenter(FeedContract.View view) {
        super(view);
        mView = view;
    }

    @Override
    protected Observable<Result<List<Entity>>> onCreateRequest(final boolean isRefresh, int page) {
        // A refresh starts from the top with a null id; a load-more continues after the last item.
        String id = isRefresh ? null : mView.findLastItem();
        return DataManager.getInstance().getCircleFeedList(page, null, id).observeOn(AndroidSchedulers.mainThread()).map(new Func1<Result<List<Entity>>, Result<List<Entity>>>() {
            @Override
            public Result<List<Entity>> call(Result<List<Entity>> result) {
                // Runs on the main thread because of observeOn; in the fragment shown,
                // clearAllData only sets a flag, so old items are dropped when this result is
                // applied, not here.
                if (isRefresh) {
                    mView.clearAllData();
                }
                return result;
            }
        });
    }
}
