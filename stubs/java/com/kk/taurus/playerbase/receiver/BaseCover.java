package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for PlayerBase (com.kk.taurus.playerbase), which no registry serves: a cover, a view
 * laid over the player, that is also a receiver of the player's events. Its own events (a close
 * request...) go to the listener that the player's receiver group sets. Covers are stacked by
 * level: low, medium, high.
 */
public abstract class BaseCover implements View.OnClickListener {
    public static final int COVER_LEVEL_LOW = 0;
    public static final int COVER_LEVEL_MEDIUM = 1 << 5;
    public static final int COVER_LEVEL_HIGH = 1 << 6;

    /** Where a cover's events go. */
    public interface OnReceiverEventListener {
        void onReceiverEvent(int eventCode, Bundle bundle);
    }

    private final Context mContext;
    private final View mCoverView;
    private OnReceiverEventListener mListener;

    public BaseCover(Context context) {
        mContext = context;
        mCoverView = onCreateCoverView(context);
    }

    protected abstract View onCreateCoverView(Context context);

    public final Context getContext() {
        return mContext;
    }

    public final View getView() {
        return mCoverView;
    }

    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        mListener = listener;
    }

    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (mListener != null) mListener.onReceiverEvent(eventCode, bundle);
    }

    public final void setCoverVisibility(int visibility) {
        mCoverView.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
    }

    /** The cover's place in the stack: higher levels lie above lower ones. */
    public int getCoverLevel() {
        return levelLow(0);
    }

    protected final int levelLow(int level) {
        return COVER_LEVEL_LOW + level;
    }

    protected final int levelMedium(int level) {
        return COVER_LEVEL_MEDIUM + level;
    }

    protected final int levelHigh(int level) {
        return COVER_LEVEL_HIGH + level;
    }
}
