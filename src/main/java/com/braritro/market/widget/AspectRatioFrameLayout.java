/*
 * Caps the frame's width at maxWidth, then sets its height exactly from that width and the aspect
 * ratio. Each setter stores its value and requests a layout, so onMeasure picks it up on the next
 * pass.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width by an aspect ratio (width / height; none when cleared),
 * at most maxWidth wide.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;
    private int maxWidth = Integer.MAX_VALUE;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    public void clearAspectRatio() {
        setAspectRatio(0);
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width has no size to cap, so only AT_MOST or EXACTLY specs wider than
        // maxWidth are forced to exactly maxWidth.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED && width > maxWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.EXACTLY);
            width = maxWidth;
        }
        // A cleared ratio of 0 or a zero width leaves the height spec as given; otherwise width
        // 1080 at ratio 1.5 gives a height of exactly 720.
        if (aspectRatio > 0 && width > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Math.round(width / aspectRatio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
