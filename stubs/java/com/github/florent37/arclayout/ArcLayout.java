/*
 * Stand-in for florent37's ArcLayout (com.github.florent37.arclayout), which no registry serves:
 * the frame that the topic header's content sits in (the library bends its edge into an arc; this
 * one is a plain frame).
 */
package com.github.florent37.arclayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ArcLayout extends FrameLayout {
    public ArcLayout(Context context) {
        this(context, null);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
