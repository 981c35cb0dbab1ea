package com.braritro.market.view.user;

import android.os.Bundle;

import com.braritro.market.view.feed.FeedListFragment;

/**
 * A user's comments with ratings on apps; the host sets a UserRatingPresenter.
 */
public class UserRatingFragment extends FeedListFragment {

    public static UserRatingFragment newInstance() {
        UserRatingFragment fragment = new UserRatingFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
