/*
 * Lists the feeds and replies a user has liked. The activity creates an UserLikeListFragment, then
 * gives it an UserLikeListPresenter built from the "uid" intent extra. The fragment drops an item
 * from its data list when a like-change event names that item's id.
 */
package com.braritro.market.view.user;

import android.os.Bundle;

import com.braritro.market.event.FeedLikeEvent;
import com.braritro.market.model.Entity;
import com.braritro.market.util.FeedUtils;
import com.braritro.market.view.base.ToolbarActivity;
import com.braritro.market.view.feed.FeedAndFeedReplyListFragment;

import java.util.List;

public class UserLikeListActivity extends ToolbarActivity<FeedAndFeedReplyListFragment> {
    /**
     * Intent extra key for the user id; it is read in onFragmentCreated.
     */
    public static final String EXTRA_UID = "uid";

    @Override
    public FeedAndFeedReplyListFragment onCreateFragment() {
        return UserLikeListFragment.newInstance();
    }

    @Override
    protected void onFragmentCreated(FeedAndFeedReplyListFragment feedAndFeedReplyListFragment) {
        super.onFragmentCreated(feedAndFeedReplyListFragment);
        // The presenter can be built only after the fragment exists, because the fragment serves
        // as its view. A missing extra gives a null uid.
        UserLikeListPresenter userFeedListPresenter = new UserLikeListPresenter(feedAndFeedReplyListFragment, getIntent().getStringExtra(EXTRA_UID));
        feedAndFeedReplyListFragment.setPresenter(userFeedListPresenter);
    }

    public static class UserLikeListFragment extends FeedAndFeedReplyListFragment {

        public static UserLikeListFragment newInstance() {
            Bundle args = new Bundle();
            UserLikeListFragment fragment = new UserLikeListFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onLikeChange(FeedLikeEvent event) {
            List<Entity> dataList = getDataList();
            int index = FeedUtils.findFeedIndexById(dataList, event.getId());
            if (index >= 0) {
                getDataList().remove(index);
            }
        }
    }
}
