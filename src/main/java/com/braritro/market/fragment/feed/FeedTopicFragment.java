/*
 * Topic tab of the feed list that keeps the comment bar open as a composer for new posts, with the
 * topic wrapped in '#' marks as its hint.
 */
package com.braritro.market.fragment.feed;

import android.os.Bundle;
import android.view.View;

import com.braritro.market.util.UiUtils;

public class FeedTopicFragment extends FeedListFragment {

    private String mDefaultTopic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For example, a topicName of "Apps" gives the hint "#Apps#".
        mDefaultTopic = "#" + getArguments().getString("topicName") + "#";
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCommentBar.setVisibility(View.VISIBLE);
        mListView.setPadding(0, UiUtils.getPixels(4), 0, UiUtils.getPixels(48));

        mCommentBar.setEditorHint(mDefaultTopic);
        mCommentBar.setCommentType("new");
        mCommentBar.setReplyId(0);
        mCommentBar.registerStateListener(FeedTopicFragment.this);
    }

    @Override
    protected void onClearBtnClick() {
        // Doesn't call super, so the bar stays open; it returns to a new-post state with empty
        // text and the topic hint.
        mCommentBar.setCommentType("new");
        mCommentBar.setReplyId(0);
        mCommentBar.getEditor().setText(null);
        mCommentBar.setEditorHint(mDefaultTopic);
        mCommentBar.setClearBtnVisible(false);
    }
}
