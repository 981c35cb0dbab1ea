package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

/** The tab strip of the tabbed pages, in the colours of the app's theme. */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAppTheme();
    }

    /** Selected tab and indicator in the accent colour. */
    public void applyAppTheme() {
        TypedValue accent = new TypedValue();
        if (getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, accent, true)) {
            setSelectedTabIndicatorColor(accent.data);
            setTabTextColors(getTabTextColors() == null ? 0xFF757575 : getTabTextColors().getDefaultColor(), accent.data);
        }
    }
}
