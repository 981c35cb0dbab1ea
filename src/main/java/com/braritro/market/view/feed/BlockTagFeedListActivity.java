/*
 * Shows the folded feeds of a tag in a FeedListFragment under a fixed title. The extras EXTRA_TAG
 * and EXTRA_TYPE are read when the fragment is created. A presenter built around them then
 * requests each page, passing the page number with the fragment's first and last items.
 */
package com.braritro.market.view.feed;

import android.os.Bundle;

import com.braritro.market.R;
import com.braritro.market.manager.DataManager;
import com.braritro.market.model.Entity;
import com.braritro.market.network.Result;
import com.braritro.market.view.base.ToolbarActivity;

import java.util.List;

import rx.Observable;

/**
 * The folded feeds of a topic (type TYPE_TAG_LIST) or of a phone topic (TYPE_PHONE_TAG_LIST),
 * opened from the topic's menu.
 */
public class BlockTagFeedListActivity extends ToolbarActivity<FeedListFragment> {

    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_TYPE = "extra_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.str_feed_folded_title));
    }

    @Override
    public FeedListFragment onCreateFragment() {
        return FeedListFragment.newInstance();
    }

    @Override
    protected void onFragmentCreated(final FeedListFragment fragment) {
        super.onFragmentCreated(fragment);
        // Either extra may be null; it is passed to the request as it is.
        final String tag = getIntent().getStringExtra(EXTRA_TAG);
        final String type = getIntent().getStringExtra(EXTRA_TYPE);
        fragment.setPresenter(new FeedContract.Presenter(fragment) {
            @Override
            protected Observable<Result<List<Entity>>> onCreateRequest(boolean isRefresh, int page) {
                // Each page request carries the tag, the type, the page number and the fragment's
                // current first and last items.
                return DataManager.getInstance().getBlockTagFeedList(tag, type, page,
                        fragment.findFirstItem(), fragment.findLastItem());
            }
        });
    }
}
