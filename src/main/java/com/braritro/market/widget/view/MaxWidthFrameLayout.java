package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A frame that is never wider than its maximum width, e.g. a centred column on a tablet. */
public class MaxWidthFrameLayout extends FrameLayout {

    private int mMaxWidth;

    public MaxWidthFrameLayout(Context context) {
        super(context);
    }

    public MaxWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In pixels; 0 leaves the width unbounded. */
    public void setMaxWidth(int maxWidth) {
        mMaxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxWidth > 0 && View.MeasureSpec.getSize(widthMeasureSpec) > mMaxWidth) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.getMode(widthMeasureSpec));
        }
        if (mOnMeasureWidth != null) mOnMeasureWidth.accept(View.MeasureSpec.getSize(widthMeasureSpec));
        if (mAspectRatio > 0 && View.MeasureSpec.getSize(widthMeasureSpec) > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    (int) (View.MeasureSpec.getSize(widthMeasureSpec) / mAspectRatio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float mAspectRatio;

    /** Width over height: the frame is as high as its width gives; 0 leaves the height to its children. */
    public float getAspectRatio() {
        return mAspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    private java.util.function.IntConsumer mOnMeasureWidth;

    /** Tells the width that the layout is measured at, before its children are measured. */
    public void setOnMeasureWidth(java.util.function.IntConsumer onMeasureWidth) {
        mOnMeasureWidth = onMeasureWidth;
        requestLayout();
    }
}
