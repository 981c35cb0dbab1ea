/*
 * Topic presenter for phone topics. It titles the toolbar "来自 <title> 的动态" and builds its "all"
 * list from PhoneDetailListPresenter.
 */
package com.braritro.market.view.topic;

import android.content.Context;

import com.braritro.market.model.Topic;
import com.braritro.market.view.feed.FeedContract;

class PhoneTopicPresenter extends TopicPresenter {

    /**
     * The context is not used or stored.
     */
    public PhoneTopicPresenter(Context context) {

    }

    @Override
    public String getToolbarTitle(Topic topic) {
        return String.format("来自 %s 的动态", topic.getTitle());
    }

    @Override
    public FeedContract.Presenter getAllPagePresenter(FeedContract.View view, String tag) {
        return new PhoneDetailListPresenter(view, tag, TopicDetailListPresenter.LIST_TYPE_ALL);
    }
}
