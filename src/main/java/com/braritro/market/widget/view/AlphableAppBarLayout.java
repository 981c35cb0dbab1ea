package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

/** An app bar that fades in as the page scrolls. */
public class AlphableAppBarLayout extends AppBarLayout {

    public AlphableAppBarLayout(Context context) {
        super(context);
    }

    public AlphableAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lifts the bar over the content below it with a shadow, or lays it flat. */
    public void setElevationVisible(boolean visible) {
        setElevation(visible ? 4 * getResources().getDisplayMetrics().density : 0);
    }
}
