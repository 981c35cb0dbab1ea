package com.braritro.market.util;

import android.view.View;

/**
 * Helpers for the app's views.
 */
public class ViewUtils {

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
