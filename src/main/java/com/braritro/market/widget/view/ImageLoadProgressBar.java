package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ProgressBar;

/** The progress of an image that loads. */
public class ImageLoadProgressBar extends ProgressBar {

    public ImageLoadProgressBar(Context context) {
        super(context);
    }

    public ImageLoadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The image is whole: the progress goes. */
    public void onDownloaded() {
        setVisibility(GONE);
    }
}
