/*
 * Base for topic screens. Subclasses choose the toolbar title and the presenter for the "all"
 * page. The network calls are final and shared: they fetch topic details and follow or unfollow a
 * tag, each delegating straight to DataManager.
 */
package com.braritro.market.view.topic;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Topic;
import com.braritro.market.network.Result;
import com.braritro.market.view.feed.FeedContract;

import rx.Observable;

public abstract class TopicPresenter {

    public abstract FeedContract.Presenter getAllPagePresenter(FeedContract.View view, String tag);

    public abstract String getToolbarTitle(Topic topic);

    /**
     * Subclasses may override this; by default the collapsing toolbar shows the bare topic title.
     */
    public String getCollapsingToolbarTitle(Topic topic) {
        return topic.getTitle();
    }

    /**
     * These calls are final, so every subclass uses the same DataManager requests.
     */
    public final Observable<Result<Topic>> getTopicDetail(String tag) {
        return DataManager.getInstance().getTopicDetail(tag);
    }

    public final Observable<Result<Integer>> followTag(String tag) {
        return DataManager.getInstance().followTag(tag);
    }

    public final Observable<Result<Integer>> unFollowTag(String tag) {
        return DataManager.getInstance().unFollowTag(tag);
    }
}
