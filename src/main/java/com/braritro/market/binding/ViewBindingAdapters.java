package com.braritro.market.binding;

import android.view.View;

import bindingadapter.ViewBindingAdapter2;

/**
 * Binding adapters of the older layouts' view attributes: a click listener, and a clip shape
 * ("capsule", "oval") or corner radius in dp, as ViewBindingAdapter2 applies them.
 */
public class ViewBindingAdapters {

    /** The flag of the older layouts is never set; the listener alone counts. */
    public static void clickListener(View view, View.OnClickListener listener, Boolean clickFlag) {
        view.setOnClickListener(listener);
    }

    public static void clipView(View view, String shape, Number radiusDp) {
        ViewBindingAdapter2.setClipShape(view, shape, radiusDp == null ? null : radiusDp.intValue());
    }
}
