/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout), which no registry serves: wraps an
 * activity's window content; a drag that starts within the edge size of the left edge and
 * travels a third of the width finishes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private Activity mActivity;
    private View mContent;
    private boolean mEnabled = true;
    private int mEdgeSize;
    private float mDownX;
    private boolean mDragging;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
    }

    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.removeView(mContent);
        addView(mContent);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isGestureEnabled() {
        return mEnabled;
    }

    public void setEdgeSize(int size) {
        mEdgeSize = size;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!mEnabled || mContent == null) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = e.getX();
            mDragging = mDownX <= mEdgeSize;
        }
        return mDragging && e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getX() - mDownX > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!mDragging) return super.onTouchEvent(e);
        float dx = Math.max(0, e.getX() - mDownX);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mContent.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A drag past a third of the width finishes the activity at once, and a shorter
                // one snaps back with no animation; the library slides the content out or back
                // before finishing.
                if (dx > getWidth() / 3f && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    mActivity.finish();
                } else {
                    mContent.setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
