/*
 * A NestedScrollView whose two constructors only pass their arguments to the parent class.
 */
package com.braritro.market.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** A scroll view inside the coordinated page layouts. */
public class ControlScrollerView extends NestedScrollView {

    public ControlScrollerView(Context context) {
        super(context);
    }

    public ControlScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
