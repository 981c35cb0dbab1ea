/*
 * Stand-in for ActionBar-PullToRefresh 0.9 (uk.co.senab.actionbarpulltorefresh), which no
 * registry serves at that version: a layout that watches its pullable children; a downward drag
 * on one that is scrolled to its top shows a header bar ("ptr_text"), and a drag past the
 * options' distance starts a refresh until setRefreshComplete().
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    private final TextView mHeaderView;
    private final int mTouchSlop;
    private int[] mPullableIds = new int[0];
    private OnRefreshListener mListener;
    private Options mOptions = new Options();
    private View mPulledView;
    private float mDownY;
    private boolean mPulling;
    private boolean mRefreshing;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The header is a plain TextView added at the top inside this layout; the library shows
        // its header, with a progress bar, over the action bar instead.
        mHeaderView = new TextView(context);
        int id = context.getResources().getIdentifier("ptr_text", "id", context.getPackageName());
        if (id != 0) mHeaderView.setId(id);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(0xFFFFFFFF);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mHeaderView.setPadding(pad, pad, pad, pad);
        mHeaderView.setVisibility(GONE);
    }

    void setup(int[] pullableIds, OnRefreshListener listener, Options options) {
        mPullableIds = pullableIds;
        mListener = listener;
        mOptions = options == null ? new Options() : options;
        if (mHeaderView.getParent() == null) {
            addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mHeaderView.setText(refreshing ? "Loading…" : "");
        mHeaderView.setVisibility(refreshing ? VISIBLE : GONE);
        mHeaderView.bringToFront();
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    private View pullableViewAt(float x, float y) {
        for (int id : mPullableIds) {
            View v = findViewById(id);
            if (v != null && v.getVisibility() == VISIBLE && x >= v.getLeft() && x < v.getRight()
                    && y >= v.getTop() && y < v.getBottom()) {
                return v;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mRefreshing || mListener == null) return false;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mPulledView = pullableViewAt(e.getX(), e.getY());
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPulledView != null && e.getY() - mDownY > mTouchSlop && !mPulledView.canScrollVertically(-1)) {
                    mPulling = true;
                }
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mPulling) return super.onTouchEvent(e);
        float distance = getHeight() * mOptions.refreshScrollDistance;
        boolean far = e.getY() - mDownY >= distance;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mHeaderView.setText(far ? "Release to refresh" : "Pull to refresh");
                mHeaderView.setVisibility(VISIBLE);
                mHeaderView.bringToFront();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                // A refresh starts only when the finger is lifted past the distance; by default
                // the library starts it as soon as the pull reaches that distance.
                if (far && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    setRefreshing(true);
                    mListener.onRefreshStarted(mPulledView);
                } else {
                    setRefreshing(false);
                }
                return true;
        }
        return true;
    }
}
