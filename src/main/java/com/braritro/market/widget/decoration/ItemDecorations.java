package com.braritro.market.widget.decoration;

import android.content.Context;

/** Starts the item decorations of the lists. */
public class ItemDecorations {

    public static VerticalItemDecoration.Builder vertical(Context context) {
        return new VerticalItemDecoration.Builder(context);
    }
}
