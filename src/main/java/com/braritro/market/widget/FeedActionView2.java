package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braritro.market.model.Feed;

/**
 * The row of a feed's actions in the newer lists: its likes, replies and shares, with their
 * counts. Disabled, the row shows the counts and takes no clicks.
 */
public class FeedActionView2 extends LinearLayout {

    private final TextView mLikeView;
    private final TextView mReplyView;
    private final TextView mShareView;
    private Feed mFeed;

    public FeedActionView2(Context context) {
        this(context, null);
    }

    public FeedActionView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mLikeView = addAction();
        mReplyView = addAction();
        mShareView = addAction();
    }

    private TextView addAction() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setFeed(Feed feed) {
        mFeed = feed;
        mLikeView.setText(feed == null ? "" : "赞 " + feed.getLikeNum());
        mReplyView.setText(feed == null ? "" : "回复 " + feed.getReplyNum());
        mShareView.setText(feed == null ? "" : "分享 " + feed.getShareNum());
    }

    public Feed getFeed() {
        return mFeed;
    }

    public void setActionEnabled(boolean enabled) {
        for (TextView view : new TextView[]{mLikeView, mReplyView, mShareView}) view.setEnabled(enabled);
    }

    public TextView getLikeView() {
        return mLikeView;
    }

    public TextView getReplyView() {
        return mReplyView;
    }

    public TextView getShareView() {
        return mShareView;
    }
}
