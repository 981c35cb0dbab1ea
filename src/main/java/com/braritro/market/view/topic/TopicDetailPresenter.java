/*
 * Topic presenter for ordinary tags. It titles the toolbar "#<title># " and builds its "all" list
 * from TopicDetailListPresenter.
 */
package com.braritro.market.view.topic;

import android.content.Context;

import com.braritro.market.model.Topic;
import com.braritro.market.view.feed.FeedContract;

class TopicDetailPresenter extends TopicPresenter {

    /**
     * The context is not used or stored.
     */
    public TopicDetailPresenter(Context context) {

    }

    @Override
    public String getToolbarTitle(Topic topic) {
        return String.format("#%s# ", topic.getTitle());
    }

    @Override
    public FeedContract.Presenter getAllPagePresenter(FeedContract.View view, String tag) {
        return new TopicDetailListPresenter(view, tag, TopicDetailListPresenter.LIST_TYPE_ALL);
    }
}
