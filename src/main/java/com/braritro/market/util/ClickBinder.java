package com.braritro.market.util;

import android.view.View;

/** Click listeners bound to views in one call. */
public class ClickBinder {

    /** A click callback that tells whether it took the click. */
    public interface ClickCallback {
        boolean onClick(View v);
    }

    public static void bind(View view, View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
    }

    public static void bindClick(View view, View.OnClickListener listener) {
        bind(view, listener);
    }

    public static void bindCallback(View view, final ClickCallback callback) {
        bind(view, callback::onClick);
    }
}
