package com.braritro.market.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can refuse to scroll by itself when a child asks to be brought on screen
 * (for example when it takes focus), so that the list stays where the user left it.
 */
public class PreventAutoScrollRecyclerView extends RecyclerView {
    private boolean mPreventAutoScroll;

    public PreventAutoScrollRecyclerView(Context context) {
        super(context);
    }

    public PreventAutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreventAutoScroll(boolean prevent) {
        mPreventAutoScroll = prevent;
    }

    public boolean isPreventAutoScroll() {
        return mPreventAutoScroll;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return !mPreventAutoScroll && super.requestChildRectangleOnScreen(child, rect, immediate);
    }
}
