/*
 * A FrameLayout that adds nothing: both constructors pass straight to the superclass, so children
 * are laid out and drawn as in any FrameLayout.
 */
package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.FrameLayout;

/** A frame whose edges fade out. */
public class EdgeTransparentView extends FrameLayout {

    public EdgeTransparentView(Context context) {
        super(context);
    }

    public EdgeTransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
