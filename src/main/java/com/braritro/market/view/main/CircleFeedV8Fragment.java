package com.braritro.market.view.main;

import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.util.RxUtils;
import com.braritro.market.view.cardlist.EntityListFragment;

import java.util.List;

import rx.Observable;

/** The home's circle page: the feeds of the users that the logged-in user follows. */
public class CircleFeedV8Fragment extends EntityListFragment {

    public static CircleFeedV8Fragment newInstance() {
        return new CircleFeedV8Fragment();
    }

    /** A refresh sends the first shown feed as anchor, a further page the last. */
    @Override
    protected Observable<List<Entity>> onCreateRequest(boolean isRefresh, int page) {
        Entity anchor = isRefresh ? findFirstEntity() : findLastEntity();
        String anchorId = anchor == null ? null : anchor.getId();
        return DataManager.getInstance().getCircleFeedList(page, isRefresh ? anchorId : null, isRefresh ? null : anchorId)
                .map(RxUtils.<List<Entity>>checkResultToData());
    }
}
