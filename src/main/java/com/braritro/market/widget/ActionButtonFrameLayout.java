/*
 * A FrameLayout that adds nothing beyond its two constructors.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** The frame around an item's action button. */
public class ActionButtonFrameLayout extends FrameLayout {

    public ActionButtonFrameLayout(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from XML.
     */
    public ActionButtonFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
