/*
 * Shows a feed list whose RecyclerView gets a 40dp top padding once the activity is created.
 * Clipping to padding is turned off, so items scroll through that top strip instead of being cut
 * at its edge.
 */
package com.braritro.market.view.main;

import android.os.Bundle;

import com.braritro.market.util.DisplayUtils;
import com.braritro.market.view.feed.FeedListFragment;

public class PaddingFeedListFragment extends FeedListFragment {

    public static PaddingFeedListFragment newInstance() {

        Bundle args = new Bundle();

        PaddingFeedListFragment fragment = new PaddingFeedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getRecyclerView().setClipToPadding(false);
        getRecyclerView().setPadding(0, DisplayUtils.dp2px(getActivity(), 40), 0, 0);
    }

}
