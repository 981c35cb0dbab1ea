package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.LinearLayout;

/** The page dots of a picture pager. */
public class IndicatorView extends LinearLayout {

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int selected;

    /** Makes a dot for each page. */
    public void setTotalIndicatorCount(int count) {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            android.view.View dot = new android.view.View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setSelectedIndex(selected);
    }

    /** The dot of the page shown is solid, the others faint. */
    public void setSelectedIndex(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == index ? 0xFFFFFFFF : 0x66FFFFFF);
        }
    }

    public int getSelectedIndex() {
        return selected;
    }
}
