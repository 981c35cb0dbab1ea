package com.braritro.market.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import android.view.View;

/** The bar that compares two counts. */
public class CountCompareView extends View {

    public CountCompareView(Context context) {
        super(context);
    }

    public CountCompareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
