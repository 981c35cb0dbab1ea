/*
 * A window-insets listener stores the system bars' insets in mInsets and pushes a copy to every
 * listener in mListeners. A newly added listener is called at once with the last stored insets.
 * setOnInsetsChangedListener keeps one replaceable listener inside that same list. Every child is
 * given this class's LayoutParams, which carry the ignoreInsets flag.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame whose content is drawn under the system bars; it tells its listeners the bars' insets
 * whenever they change, so that they can keep their views clear of them.
 */
public class DrawSystemBarFrameLayout extends FrameLayout {

    public interface OnInsetChangeListener {
        void onInsetChange(Rect insets);
    }

    private final List<OnInsetChangeListener> mListeners = new ArrayList<>();
    /**
     * Stays all zero until the first insets dispatch, so a listener added before then first
     * receives an empty Rect.
     */
    private final Rect mInsets = new Rect();

    public DrawSystemBarFrameLayout(Context context) {
        this(context, null);
    }

    public DrawSystemBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, windowInsets) -> {
            Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            mInsets.set(bars.left, bars.top, bars.right, bars.bottom);
            // Each listener gets its own copy, so a listener that edits its Rect changes neither
            // mInsets nor what the other listeners see.
            for (OnInsetChangeListener listener : mListeners) listener.onInsetChange(new Rect(mInsets));
            // Returning the insets unconsumed lets the frame's children still receive them.
            return windowInsets;
        });
    }

    /** A child's place: ignoreInsets keeps it where it is (it handles the system bars itself). */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean ignoreInsets;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * FrameLayout.LayoutParams' constructor from plain ViewGroup.LayoutParams keeps only width
         * and height, so margins and gravity are copied here by hand; ignoreInsets starts false.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
                leftMargin = m.leftMargin;
                topMargin = m.topMargin;
                rightMargin = m.rightMargin;
                bottomMargin = m.bottomMargin;
            }
            if (source instanceof FrameLayout.LayoutParams) {
                gravity = ((FrameLayout.LayoutParams) source).gravity;
            }
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the whole frame.
        return new LayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type fails this check, so ViewGroup converts it through
        // generateLayoutParams(lp) and every child ends up with this class's LayoutParams.
        return p instanceof LayoutParams;
    }

    public void addOnInsetChangeListener(OnInsetChangeListener listener) {
        mListeners.add(listener);
        // The list allows duplicates, so a listener added twice is also called twice on each
        // change.
        listener.onInsetChange(new Rect(mInsets));
    }

    public void removeOnInsetChangeListener(OnInsetChangeListener listener) {
        mListeners.remove(listener);
    }

    private OnInsetChangeListener mInsetsChangedListener;

    /** The one listener that a screen sets (a later call replaces it), beside the added ones. */
    public void setOnInsetsChangedListener(OnInsetChangeListener listener) {
        // The previous slot listener leaves the list before the new one joins, and null simply
        // clears the slot.
        if (mInsetsChangedListener != null) mListeners.remove(mInsetsChangedListener);
        mInsetsChangedListener = listener;
        if (listener != null) addOnInsetChangeListener(listener);
    }

    /** The system bars' insets last applied. */
    public Rect getInsets() {
        return new Rect(mInsets);
    }

    /**
     * Another name for setOnInsetsChangedListener, sharing its single slot.
     */
    public void setInsetsListener(OnInsetChangeListener listener) {
        setOnInsetsChangedListener(listener);
    }
}
