/*
 * Loads the user's favorites of one type for a feed list and keeps only the feed-type entries.
 * Each request sends the page offset along with the first and last favorite ids that the view
 * currently holds.
 */
package com.braritro.market.view.collection;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.util.EntityUtils;
import com.braritro.market.view.feed.FeedContract;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FavoriteFeedPresenter extends FeedContract.Presenter {

    private FeedContract.View mView;
    private String mType;

    public FavoriteFeedPresenter(FeedContract.View view, String type) {
        super(view);
        mView = view;
        mType = type;
    }

    @Override
    public Observable<Result<List<Entity>>> onCreateRequest(boolean refresh, int lastItem) {
        return DataManager.getInstance()
                .getFavoriteList(mType, lastItem, mView.findFirstItem(), mView.findLastItem())
                .map(new Func1<Result<List<Entity>>, Result<List<Entity>>>() {
                    @Override
                    public Result<List<Entity>> call(Result<List<Entity>> listResult) {
                        List<Entity> list = listResult.getData();
                        if (list != null) {
                            // The loop iterates from the end so that each removal leaves the
                            // indices still to visit untouched. For example, with 4 items,
                            // removing index 2 does not affect 0 or 1.
                            for (int i = list.size() - 1; i >= 0; i--) {
                                Entity entity = list.get(i);
                                if (!EntityUtils.isFeedType(entity.getEntityType())) {
                                    list.remove(i);
                                }
                            }
                        }

                        return listResult;
                    }
                });
    }
}
