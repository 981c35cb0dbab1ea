package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/** The star rating bar of ratings. */
public class BadBadRatingBar extends AppCompatRatingBar {

    public BadBadRatingBar(Context context) {
        super(context);
    }

    public BadBadRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stars drawn size pixels high (the goods composer's hearts). */
    public void setHeartShapeProgressBar(int size) {
        setMinimumHeight(size);
        requestLayout();
    }
}
