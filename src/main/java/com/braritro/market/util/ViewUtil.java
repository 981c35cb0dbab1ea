package com.braritro.market.util;

import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Double taps on views: the listener gets a second tap that follows the first within the system's
 * double-tap time.
 */
public class ViewUtil {

    public interface OnDoubleClickListener {
        /** Answers whether the double tap was handled. */
        boolean onDoubleClick(View v);
    }

    /** Sets the view's click listener. */
    public static void clickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Listens for double taps on the view, which keeps its own click listener. */
    public static void doubleClickListener(View view, OnDoubleClickListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            private long lastTap;

            @Override
            public boolean onTouch(View v, android.view.MotionEvent event) {
                if (event.getActionMasked() != android.view.MotionEvent.ACTION_UP) return false;
                long now = event.getEventTime();
                boolean isDouble = now - lastTap <= ViewConfiguration.getDoubleTapTimeout();
                lastTap = isDouble ? 0 : now;
                return isDouble && listener.onDoubleClick(v);
            }
        });
    }

    /** Listens for double taps on each child of the group (the tabs of a tab strip). */
    public static void setChildViewDoubleClickListener(View parent, OnDoubleClickListener listener) {
        if (!(parent instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) parent;
        for (int i = 0; i < group.getChildCount(); i++) doubleClickListener(group.getChildAt(i), listener);
    }

    /** Puts a view in the place of another (same parent, index and layout params). */
    public static void replaceView(View old, View replacement) {
        android.view.ViewGroup parent = (android.view.ViewGroup) old.getParent();
        if (parent == null) return;
        int index = parent.indexOfChild(old);
        parent.removeViewAt(index);
        if (replacement.getParent() != null) ((android.view.ViewGroup) replacement.getParent()).removeView(replacement);
        parent.addView(replacement, index, old.getLayoutParams());
    }
}
