package com.braritro.market.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A sheet that slides up from the bottom: it comes in to its initial offset (setInitTranslationY),
 * is dragged up to the top or down, and slides out (dismiss, or a drag past a third of its
 * height). Every move reports the sheet's offset from the top, in pixels, to the callback's onDrag.
 */
public class SlideUpView extends FrameLayout {

    public interface Callback {
        void onShow();

        default void onDrag(int percent) {
            onSlide(percent);
        }

        /** The sheet's offset from the top as it moves (0: fully up), unless onDrag is overridden. */
        default void onSlide(int translationY) {
        }

        void onDismiss();
    }

    private Callback mCallback;
    private int mInitTranslationY;
    private boolean mShown;
    private boolean mDismissing;
    private float mDownY;
    private float mDownTranslationY;
    private boolean mDragging;
    private final int mTouchSlop;

    public SlideUpView(Context context) {
        this(context, null);
    }

    public SlideUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** A callback that hears the sheet's translation as it slides (onSlide; 0: fully up). */
    public abstract static class SlideUpCallback implements Callback {
        @Override
        public abstract void onSlide(int translationY);

        @Override
        public void onDrag(int translationY) {
            onSlide(translationY);
        }
    }

    /** Slides the sheet fully up. */
    public void expand() {
        if (mShown && !mDismissing) slideTo(0, null);
    }

    public void setInitTranslationY(int translationY) {
        mInitTranslationY = translationY;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mShown && getHeight() > 0) {
            mShown = true;
            setTranslationY(getHeight());
            slideTo(Math.min(mInitTranslationY, getHeight()), new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mCallback != null) mCallback.onShow();
                }
            });
        }
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        if (mCallback != null && mShown) mCallback.onDrag((int) translationY);
    }

    /** Slides the sheet out of sight, then tells the callback. */
    public void dismiss() {
        if (mDismissing) return;
        mDismissing = true;
        slideTo(getHeight(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCallback != null) mCallback.onDismiss();
            }
        });
    }

    private void slideTo(float translationY, Animator.AnimatorListener listener) {
        animate().cancel();
        animate().translationY(translationY).setDuration(250)
                .setUpdateListener(a -> setTranslationY(getTranslationY()))
                .setListener(listener).start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
            mDownTranslationY = getTranslationY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            // A drag of the sheet itself: downwards, or upwards while it is not at the top yet.
            float dy = ev.getRawY() - mDownY;
            mDragging = Math.abs(dy) > mTouchSlop && (dy > 0 ? !canScrollUp(this) : getTranslationY() > 0);
        }
        return mDragging;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDismissing) return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mDownTranslationY = getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                animate().cancel();
                setTranslationY(Math.max(0, mDownTranslationY + ev.getRawY() - mDownY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (getTranslationY() > getHeight() / 3f) {
                    dismiss();
                } else {
                    slideTo(getTranslationY() < mInitTranslationY / 2f ? 0 : mInitTranslationY, null);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
