/*
 * A View that draws nothing of its own and passes each size change to one optional listener, new
 * width and height first and then the old ones, in pixels.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view that reports its size changes.
 */
public class SimpleView extends View {

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    /**
     * Only one listener is held: setting another replaces it, and setting null stops the calls.
     */
    private OnSizeChangeListener mOnSizeChangeListener;

    public SimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        mOnSizeChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangeListener != null) mOnSizeChangeListener.onSizeChanged(w, h, oldw, oldh);
    }
}
