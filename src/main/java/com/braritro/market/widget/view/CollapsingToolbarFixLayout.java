/*
 * A CollapsingToolbarLayout that adds no behaviour: both constructors pass straight to the
 * material library's layout, so it collapses and expands as that layout does.
 */
package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/** The collapsing toolbar of the node pages. */
public class CollapsingToolbarFixLayout extends CollapsingToolbarLayout {

    public CollapsingToolbarFixLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarFixLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
