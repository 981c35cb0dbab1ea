package com.braritro.market.view.search;

import android.os.Bundle;

import com.braritro.market.view.base.ToolbarActivity;
import com.braritro.market.view.feed.FeedListFragment;

/**
 * The feeds found for a keyword (EXTRA_KEYWORD), of a type (EXTRA_SEARCH_TYPE: SEARCH_TYPES'
 * index; all feeds by default).
 */
public class SearchResultActivity extends ToolbarActivity<FeedListFragment> {
    public static final String EXTRA_KEYWORD = "keyword";
    public static final String EXTRA_SEARCH_TYPE = "searchType";
    /** The feed types that the search types stand for; "all" takes every type. */
    public static final String[] SEARCH_TYPES = {"all", "feed", "discovery", "picture"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(EXTRA_KEYWORD));
    }

    @Override
    public FeedListFragment onCreateFragment() {
        return FeedListFragment.newInstance();
    }

    @Override
    protected void onFragmentCreated(FeedListFragment fragment) {
        int type = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, 0);
        fragment.setPresenter(new SearchFeedPresenter(fragment, getIntent().getStringExtra(EXTRA_KEYWORD),
                SEARCH_TYPES[type < SEARCH_TYPES.length ? type : 0]));
    }
}
